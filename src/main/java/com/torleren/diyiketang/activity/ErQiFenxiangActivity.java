/*
 * Builds a share link from the cached user id and an optional quota id chosen by the "type" extra,
 * and shows the cached invite code. A popup lets the user send the link to a WeChat chat, the
 * WeChat timeline or QQ. onCreate creates the Tencent and WeChat API clients before initUI and
 * initPopWindow, so the link, the clients and the popup all exist before any click. Opening the
 * popup dims the window to alpha 0.5, and the popup's dismiss listener sets it back to 1. A WeChat
 * share registers a broadcast receiver for a success action, and that receiver unregisters itself
 * on its first broadcast.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.WeixinShareUtil;

public class ErQiFenxiangActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView zhuanyun_back;
	private TextView zhaunqian_btn;
	private TextView fenxiang_btn;
	private TextView yaoqingma;

	// 彈出的分享框的功能模塊
	private ImageView pengyouquan;
	private ImageView wenxin;
	private ImageView qq;

	private PopupWindow popWindow;

	private String quotaId;
	/**
	 * Static, so each onCreate replaces the instance shared by all instances of this activity.
	 */
	public static Tencent mTencent;

	private String share_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_er_qi_fenxiang);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");

		initUI();

		initPopWindow();
	}

	@Override
	protected void onDestroy() {
		// The receiver may already have unregistered itself after a broadcast. The null check
		// avoids a second unregisterReceiver call, which Android rejects with an
		// IllegalArgumentException.
		if (mWeixinShareReceive != null) {
			unregisterReceiver(mWeixinShareReceive);
			mWeixinShareReceive = null;
		}
		if (popWindow != null) {
			popWindow.dismiss();
		}
		super.onDestroy();
	}

	private void initUI() {

		zhuanyun_back = (TextView) this.findViewById(R.id.zhuanyun_back);
		zhaunqian_btn = (TextView) this.findViewById(R.id.zhaunqian_btn);
		fenxiang_btn = (TextView) this.findViewById(R.id.fenxiang_btn);
		yaoqingma = (TextView) this.findViewById(R.id.yaoqingma);

		zhuanyun_back.setOnClickListener(this);
		zhaunqian_btn.setOnClickListener(this);
		fenxiang_btn.setOnClickListener(this);

		// 取出被存储在ACache里面的 userId
		String userId = EatShowApp.getACache().getAsString("user_id");
		// 取出新增的属性vip_code
		String vip_code = EatShowApp.getACache().getAsString("vip_code");

		// If the cache has no vip_code, string concatenation shows the word "null".
		yaoqingma.setText("您的邀请码为： " + vip_code);

		Intent intent = getIntent();
		// quotaId is set only for "parent_two" and "caokun"; any other or absent type leaves it
		// null.
		if (intent.getStringExtra("type") != null) {
			String type = intent.getStringExtra("type");

			if (type != null && type.equals("parent_two")) {
				quotaId = "fcdb42bf61004bf0ac88300f212e7650";
			} else if (type != null && type.equals("caokun")) {
				quotaId = "4930c9cdd85440668fb9a98ae3907e1a";
			}
		}
		// Built once at startup. A null userId or quotaId becomes the literal "null", e.g.
		// "...shareMoney.html?userId=null&quotaId=null&phoneSystem=Android".
		share_path = AppMetaData.HOST_BASE_URL + "shareMoney.html?userId="
				+ userId + "&quotaId=" + quotaId + "&phoneSystem=Android";
	}

	/**
	 * The popup's icons send clicks to the same onClick as the main buttons, which dispatches on
	 * view id.
	 */
	private void initPopWindow() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.share_pop,
				null);

		// 分享到朋友圈
		pengyouquan = (ImageView) view.findViewById(R.id.share_to_timeline);
		pengyouquan.setOnClickListener(this);

		// 分享到微信好友
		wenxin = (ImageView) view.findViewById(R.id.share_to_weixinfriend);
		wenxin.setOnClickListener(this);

		// 分享到qq
		qq = (ImageView) view.findViewById(R.id.share_to_qq);
		qq.setOnClickListener(this);

		popWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		// A background drawable, focus and outside-touchable together let a tap outside the popup
		// or the back key dismiss it. Dismissing it runs the listener below, which undoes the
		// dimming.
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		// 添加当点击分享之后，其他区域恢复原状
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}
	
	// 微信分享类型
		private String weixinsharetype;
	
	// 分享时会用到的参数
	private WeixinShareReceive mWeixinShareReceive;
	/**
	 * Thumbnail bytes made on the most recent WeChat share.
	 */
	private byte[] weixinshareByte;
	private String weixinuseropenid;
	
	private IWXAPI api;

	// 分享网页到微信好友或朋友圈
	private void shareToWeiXin(String shareUrl, boolean isTimeLine) {

		// If WeChat is missing or doesn't support the API, the method shows a toast and returns
		// before any receiver is registered.
		if (!(api.isWXAppSupportAPI() && api.isWXAppInstalled())) {
			Toast.makeText(mContext, R.string.need_weixin_app,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Any earlier receiver is dropped first, so at most one WeChat receiver is ever
		// registered, even after repeated shares.
		if (mWeixinShareReceive != null) {
			ErQiFenxiangActivity.this.unregisterReceiver(mWeixinShareReceive);
			mWeixinShareReceive = null;
		}

		if (mWeixinShareReceive == null) {
			mWeixinShareReceive = new WeixinShareReceive();
			IntentFilter filter = new IntentFilter();
			filter.addAction("weixin_share_success_action");
			registerReceiver(mWeixinShareReceive, filter);
		}

		// 通过检查，说明手机已安装 微信APP ，然后进行操作（相当于调用第三方plug inn的api）
		WXWebpageObject webPage = new WXWebpageObject();
		// 分享的链接
		webPage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webPage);

		// A timeline share uses the slogan as its title, while a chat share uses the short app
		// title. The description is the slogan in both cases.
		if (isTimeLine) {
			msg.title = "要颜值更要有才华，要劲爆更要超有料，我在第一课堂，快来和我一起学习吧。";
		} else {
			msg.title = "《第一课堂》";
		}
		msg.description = "要颜值更要有才华，要劲爆更要超有料，我在第一课堂，快来和我一起学习吧。";

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.app_icon);

		weixinshareByte = WeixinShareUtil.bmpToByteArray(bmp, true);
		// The thumbnail is attached only when the conversion gave a non-null, non-empty array.
		// Otherwise the message goes out without one.
		if (weixinshareByte != null && weixinshareByte.length != 0) {
			msg.thumbData = weixinshareByte;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	/**
	 * Gives "webpage" followed by the current milliseconds, or just the milliseconds when type is
	 * null. This makes each request's transaction tag distinct.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	

	/**
	 * Stores the "weixin_openId" extra whatever the action is. It then unregisters itself, so each
	 * share handles at most one broadcast.
	 */
	class WeixinShareReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(intent.getAction());
			weixinuseropenid = intent.getStringExtra("weixin_openId");

			if (intent.getAction().equalsIgnoreCase("weixin_share_success_action")) {
				
			} else if (intent.getAction().equalsIgnoreCase(
					"weibo_share_success_action")) {
			}
			if (mWeixinShareReceive != null) {
				ErQiFenxiangActivity.this.unregisterReceiver(mWeixinShareReceive);
				mWeixinShareReceive = null;
			}
		}

	}

	// 使用qq分享的时候要的匿名内部类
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
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.zhuanyun_back:
			finish();
			break;
		// Dims the activity window behind the popup before showing it centred on the screen.
		case R.id.fenxiang_btn:
			// 关键:将背景变暗
			// 设置窗口透明度
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// 太透了会影响用户体验,太不透不利于突出pop的内容
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.zhaunqian_btn:
			Bundle bundle=new Bundle();
			bundle.putString("type", "yongjin");
			JumperUtils.JumpTo(ErQiFenxiangActivity.this, XueyuanjieshaoActivity.class,bundle);
			break;
		case R.id.jiesuo_guize:
			JumperUtils.JumpTo(ErQiFenxiangActivity.this, JiesuoGuizeActivity.class);
			break;
			
		//第三方的分享
		case R.id.share_to_weixinfriend:

			weixinsharetype = "sharefriend";
			// 进行分享
			shareToWeiXin(share_path, false);

			popWindow.dismiss();
			break;
		case R.id.share_to_qq:

			// Shares the same share_path link as the WeChat options, with a fixed title, summary
			// and remote icon URL. Results go to qqShareListener.
			final Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, "《第一课堂》");
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY,
					"要颜值更要有才华，要劲爆更要超有料，我在第一课堂，快来和我一起学习吧。");
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
					"http://www.share-images.example/diyiketangImage/diyiketang_icon.png");
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, share_path);
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "第一课堂");

			mTencent.shareToQQ(ErQiFenxiangActivity.this, params, qqShareListener);

			// Dismissing the popup after every share option triggers its listener, which brings
			// the window back to full opacity.
			popWindow.dismiss();
			break;
		case R.id.share_to_timeline:
			weixinsharetype = "sharefriends";
			// 进行分享
			shareToWeiXin(share_path, true);

			popWindow.dismiss();
			break;
		}
	}
}
