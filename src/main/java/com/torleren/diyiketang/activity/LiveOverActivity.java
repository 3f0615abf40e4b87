/*
 * Shows the end-of-live screen with a viewer count from the intent and offers sharing a link built
 * from the video id to WeChat chats, the WeChat timeline or QQ, plus replay and close. WeChat
 * sharing registers a receiver each time, first dropping any earlier one; the receiver unregisters
 * itself on its first broadcast, and onDestroy drops any that remains. Replay reopens
 * NEVideoPlayerActivity with the same id and state.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.WeixinShareUtil;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

public class LiveOverActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private String share_title;
	private String share_path;
	private String mVid;
	private String liveState;
	private int from;
	// weixin
	private WeixinShareReceive mWeixinShareReceive;
	private IWXAPI api;
	private String weixinsharetype;
	private byte[] weixinshareByte;
	private String weixinuseropenid;

	private Button closeBtn;
	private Button againBtn;
	private TextView gksText;
	private String guankanshu;

	/**
	 * Static and reassigned on every onCreate, so all instances share the last one created.
	 */
	public static Tencent mTencent;

	/**
	 * All three callbacks are empty, so the QQ share result is ignored.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveover);
		mContext = this;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		guankanshu = intent.getStringExtra("NUM");
		mVid = intent.getStringExtra("VID");
		liveState = intent.getStringExtra("liveState");
		share_title = intent.getStringExtra("TITLE");
		// The link is built from VID; a missing VID yields "id=null" through string concatenation.
		share_path = "http://app.example/yzb/yzb.html?id=" + mVid;
		// FROM equal to 1 hides the replay button; any other value or none keeps it.
		from = getIntent().getIntExtra("FROM", 0);
		gksText = (TextView) findViewById(R.id.duoshaoren);
		gksText.setText(guankanshu);
		findViewById(R.id.share_to_timeline).setOnClickListener(this);
		findViewById(R.id.share_to_weixinfriend).setOnClickListener(this);
		findViewById(R.id.share_to_qq).setOnClickListener(this);
		againBtn = (Button) findViewById(R.id.zaikanyici);
		againBtn.setOnClickListener(this);
		if (from == 1) {
			againBtn.setVisibility(View.GONE);
		}
		closeBtn = (Button) findViewById(R.id.fanhuishouye);
		closeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_weixinfriend:
			weixinsharetype = "sharefriend";
			shareToWeiXin(share_path, false);
			break;
		case R.id.share_to_timeline:
			weixinsharetype = "sharefriends";
			shareToWeiXin(share_path, true);
			break;
		case R.id.share_to_qq:
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "第一课堂");
			params.putString("summary", share_title);
			params.putString("targetUrl", share_path);
			params.putString("imageUrl",
					"http://images.example:8096/liveshow/images/app_icon.png");
			params.putString("appName", "第一课堂");
			mTencent.shareToQQ(this, params, qqShareListener);
			break;
		// 再看一次
		case R.id.zaikanyici:
			Intent intent = new Intent(mContext,
					NEVideoPlayerActivity.class);
			// The player gets the same video id and state; finishing here keeps Back from
			// returning to this screen.
			intent.putExtra("extra_video_id", mVid);
			intent.putExtra("live_state", liveState);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
		// 关闭
		case R.id.fanhuishouye:
			finish();
			break;
		}
	}

	/*
	 * 微信分享
	 */
	private void shareToWeiXin(String shareUrl, boolean istimeline) {
		if (api.isWXAppSupportAPI() && api.isWXAppInstalled()) {
			// Dropping any earlier receiver before registering a new one keeps at most one
			// registered.
			if (mWeixinShareReceive != null) {
				unregisterReceiver(mWeixinShareReceive);
				mWeixinShareReceive = null;
			}
			if (mWeixinShareReceive == null) {
				mWeixinShareReceive = new WeixinShareReceive();
				IntentFilter filter = new IntentFilter();
				filter.addAction("weixin_share_success_action");
				registerReceiver(mWeixinShareReceive, filter);
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// The timeline uses the share title as heading, while chat shares use the app name and
			// carry the title only in the description.
			if (istimeline) {
				msg.title = share_title;
			} else {
				msg.title = "第一课堂";
			}
			msg.description = share_title;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon);
			weixinshareByte = WeixinShareUtil.bmpToByteArray(bmp, true);
			// The thumbnail is attached only when the bitmap produced bytes.
			if (weixinshareByte != null && weixinshareByte.length != 0) {
				msg.thumbData = weixinshareByte;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = istimeline ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} else {
			Toast.makeText(mContext, R.string.need_weixin_app,
					Toast.LENGTH_SHORT).show();
		}
	}

	private String buildTransaction(final String type) {
		// The transaction is the type followed by the current time in milliseconds; a null type
		// gives the time alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so the receiver does not outlive the activity.
		if (mWeixinShareReceive != null) {
			unregisterReceiver(mWeixinShareReceive);
			mWeixinShareReceive = null;
		}
		super.onDestroy();
	}

	class WeixinShareReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(intent.getAction());
			// The openId is stored whatever the action; both action branches are empty.
			weixinuseropenid = intent.getStringExtra("weixin_openId");
			if (intent.getAction().equalsIgnoreCase(
					"weixin_share_success_action")) {
			} else if (intent.getAction().equalsIgnoreCase(
					"weibo_share_success_action")) {
			}
			// The receiver unregisters after its first broadcast, so a later share registers a
			// fresh one.
			if (mWeixinShareReceive != null) {
				unregisterReceiver(mWeixinShareReceive);
				mWeixinShareReceive = null;
			}
		}
	}
}
