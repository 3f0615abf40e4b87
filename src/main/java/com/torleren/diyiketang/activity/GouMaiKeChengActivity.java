/*
 * A checkout screen that buys a course (From 0) or a live session (From 1) with either WeChat Pay
 * or the 零钱 option, starting from Intent extras that name the item, price and teacher. The confirm
 * button sends 零钱 payments straight to a YueZhiFuTask. For WeChat it first builds an order, then
 * starts a WeChat payment with the returned order number and waits for a result broadcast. A
 * successful live purchase is then rechecked with SureOrderStateTask before the player opens.
 * Every task result goes to one listener class, which tells the tasks apart by the ids kept in the
 * yuezhifuTaskId, orderTaskId and confirmOrderTaskId fields.
 */
package com.torleren.diyiketang.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.SureOrderStateTask;
import com.torleren.diyiketang.task.YueZhiFuTask;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.WeiXinPay;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GouMaiKeChengActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private TextView biaotiText;
	private ImageButton zhifuBtn;//确认
	private TextView titleText;
	private TextView teacherText;
	private String titleString;
	private String teacherString;
	private String objectId;
	private String zhibo_play;
	
	private TextView feeText;
	private TextView topfeeText;
	private String feeString;
	private int mZhifuType = 1;
	private RelativeLayout lingqianLayout;
	private RelativeLayout weixinLayout;
	private ImageView lingqian_check;
	private ImageView weixin_check;
	
	/**
	 * -1 means no 零钱 payment is pending; doYueZhifu only submits while it is -1, and only
	 * handleTaskError sets it back.
	 */
	private int yuezhifuTaskId = -1;
	private String buyType;
	private String liveState;
	private ProgressDialog mProgressDialog;
	private int from;//0表示课程 1表示直播
	private int type = 1;// 支付方式    1：微信   2：零钱
	private String orderNo;
	private int orderTaskId = -1;
	private IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private BroadcastReceiver mWeiXinReceive;
	private String orderBody = "购买课程";
	
	private int confirmOrderTaskId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goumaikecheng);
		mContext = this;
		msgApi.registerApp("YOUR_WX_APP_ID");
		
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// The receiver stays registered if the screen closes before a WeChat result arrives, so it
		// is unregistered here to avoid leaking it.
		if (mWeiXinReceive != null) {
			unregisterReceiver(mWeiXinReceive);
			mWeiXinReceive = null;
		}
		super.onDestroy();
	}
	
	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing "From" extra defaults to 0, so it is treated as a course purchase.
			from = intent.getIntExtra("From", 0);
			try {
				if (intent.getStringExtra("TITLE") != null) {
					// The title arrives URL-encoded and is decoded as UTF-8; if the extra is
					// absent, titleString stays null.
					titleString = URLDecoder.decode(
							intent.getStringExtra("TITLE"), "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			liveState = intent.getStringExtra("live_state");
			zhibo_play = intent.getStringExtra("zhibo_play");
			teacherString = intent.getStringExtra("ZUOZHE");
			feeString = intent.getStringExtra("FEE");
			// From 0 gives buyType "1" with the id from "videoid", and From 1 gives buyType "3"
			// with the id from "extra_video_id"; any other value leaves buyType and objectId null.
			if (from == 0) {
				buyType = "1";
				orderBody = "购买课程";
				objectId = intent.getStringExtra("videoid");
			} else if(from == 1) {
				buyType = "3";
				objectId = intent.getStringExtra("extra_video_id");
				orderBody = "购买直播课程";
			}
		}
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		biaotiText = (TextView) findViewById(R.id.gameName);
		if(from == 0){
			biaotiText.setText("购买课程");
		}else if(from == 1){
			biaotiText.setText("直播付费");
		}
		titleText = (TextView) findViewById(R.id.kecheng_name);
		titleText.setText(titleString);
		topfeeText = (TextView) findViewById(R.id.topfee);
		topfeeText.setText(feeString);
		teacherText = (TextView) findViewById(R.id.teacher_name);
		try {
			teacherString = URLDecoder.decode(teacherString, "utf-8");
			teacherText.setText("授课教师："+teacherString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		feeText = (TextView) findViewById(R.id.fee);
		feeText.setText(feeString);
		
		lingqianLayout = (RelativeLayout) findViewById(R.id.lingqian_layout);
		lingqianLayout.setOnClickListener(this);
		lingqian_check = (ImageView) findViewById(R.id.lingqian_check);
		
		weixinLayout = (RelativeLayout) findViewById(R.id.weixin_layout);
		weixinLayout.setOnClickListener(this);
		weixin_check = (ImageView) findViewById(R.id.weixin_check);
		
		zhifuBtn = (ImageButton) findViewById(R.id.baoming_btn);
		zhifuBtn.setOnClickListener(this);
		

		// WeChat is the selected method until the 零钱 row is tapped.
		type = 1;

	}
	/**
	 * The id guard stops repeated taps from queueing a second 零钱 payment while one is outstanding.
	 */
	private void doYueZhifu() {
		if (yuezhifuTaskId == -1) {
			YueZhiFuTask task = new YueZhiFuTask(objectId, buyType, feeString, null);
			task.addListener(new ZhiFuTaskEventListener(mContext));
			yuezhifuTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	/**
	 * A new instance is attached to each submitted task, but each instance checks the taskId
	 * against all three stored ids, so it routes results by id rather than by which task it was
	 * attached to.
	 */
	class ZhiFuTaskEventListener extends ShowToastTaskEventListener {
		public ZhiFuTaskEventListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int actionId, Object param) {
			super.handleTaskCompleted(taskId, actionId, param);
			// A non-null result counts as a successful purchase; a live purchase then opens the
			// player, with "type" set to "goumai", before this screen finishes.
			if (yuezhifuTaskId == taskId) {
				if (param!=null) {
					ToastUtil.showMessage(mContext, "购买成功!");
					if (from == 1) {
						Intent intent = new Intent(mContext,
								NEVideoPlayerActivity.class);
						intent.putExtra("extra_video_id", objectId);
						intent.putExtra("live_state", liveState);
						intent.putExtra("zhibo_play", zhibo_play);
						intent.putExtra("type","goumai");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
					finish();
				}
			} else if (orderTaskId == taskId) {
				// The created order's number is kept in orderNo because confirmOrderStatus later
				// queries the order state with it.
				dismissDialog();
				if (param != null) {
					OrderInfo info = (OrderInfo) param;
					if (info != null) {
						orderNo = info.getOrderNo();
						doWeixinPay();
					}
				}
			} else if(taskId == confirmOrderTaskId){
				dismissDialog();
				if(param!=null){
					String strsucc = (String) param;
					// Only the string "1" opens the player; any other answer leaves the user on
					// this screen with the dialog dismissed.
					if (strsucc.equals("1")) {// 成功
						Intent intent = new Intent(mContext,
								NEVideoPlayerActivity.class);
						intent.putExtra("extra_video_id", objectId);
						intent.putExtra("live_state", liveState);
						intent.putExtra("zhibo_play", zhibo_play);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int error, String errorMessage) {
			super.handleTaskError(taskId, error, errorMessage);
			// Any error resets yuezhifuTaskId so the confirm button can retry a 零钱 payment; the
			// order and confirm ids are left unchanged.
			dismissDialog();
			yuezhifuTaskId = -1;

		}

		@Override
		public void handleTaskMessage(int taskId, Object msg) {
			super.handleTaskMessage(taskId, msg);
		}
	}

	private boolean checkInput() {
		boolean result = false;
		if (mZhifuType == -1) {
			Toast.makeText(mContext, R.string.no_check_pay, Toast.LENGTH_SHORT)
					.show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		case R.id.baoming_btn:// 确定
			// For 零钱 the payment goes out directly; for WeChat the order must exist first, so
			// getOrder only creates it and doWeixinPay runs after the order task returns.
			if (type == 2) {
				doYueZhifu();
				return;
			}
			if (type == 1) {
				getOrder();
			}
			break;
			
		case R.id.lingqian_layout:// 零钱
			// The two check marks are toggled together so that exactly one method looks selected,
			// matching type.
			type = 2;
			lingqian_check.setVisibility(View.VISIBLE);
			weixin_check.setVisibility(View.GONE);

			break;

		case R.id.weixin_layout:// 微信支付
			type = 1;
			weixin_check.setVisibility(View.VISIBLE);
			lingqian_check.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void getOrder() {
		showProgressDialog();
		// Only the item id, buy type and fee are filled in; every other order field is passed as
		// null or an empty string.
		BuildOrderTask orderTask = new BuildOrderTask(objectId, buyType, feeString, null, null, null, null, null, 
				null, null, null, null, "", "");
		orderTask.addListener(new ZhiFuTaskEventListener(mContext));
		orderTaskId = getEatShowApp().getTaskManager().addTask(orderTask);
	}

	private void confirmOrderStatus(){
		showProgressDialog();
		SureOrderStateTask confirmOrderTask = new SureOrderStateTask(orderNo);
		confirmOrderTask.addListener(new ZhiFuTaskEventListener(mContext));
		confirmOrderTaskId = getEatShowApp().getTaskManager().addTask(confirmOrderTask);
	}
	private void showProgressDialog() {
		// The dialog is created only when none is held, and cancelling it cancels whatever task id
		// is currently stored in orderTaskId.
		if (mProgressDialog == null) {
			mProgressDialog = DialogUtil.showProgressDialog(mContext,
					getString(R.string.get_ordering), new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							getEatShowApp().getTaskManager().cancelTask(
									orderTaskId);
						}
					});
		}
	}

	private void dismissDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				// The reference is cleared after dismissal so that the next showProgressDialog
				// call builds a new dialog.
				mProgressDialog = null;
			}
		}
	}

	private void doWeixinPay() {
		// WeChat must be installed and support the API; otherwise the user only sees a toast and
		// no payment starts.
		if (msgApi.isWXAppSupportAPI() && msgApi.isWXAppInstalled()) {
			if (mWeiXinReceive == null) {
				mWeiXinReceive = new WeixinReceive();
				IntentFilter filter = new IntentFilter();
				filter.addAction("weixin_pay_success_action");
				// The receiver is registered with WeiXinPay.PAY_RESULT_PERMISSION, so only senders
				// holding that permission can deliver the result broadcast.
				registerReceiver(mWeiXinReceive, filter, WeiXinPay.PAY_RESULT_PERMISSION, null);
			}
			new WeiXinPay(msgApi, this,orderNo,orderBody,feeString);
		} else {
			ToastUtil.showMessage(mContext, R.string.need_weixin_app);
		}
	}

	/**
	 * 接收微信支付结果的广播
	 */
	class WeixinReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "weixinpay_success" extra counts as a failure.
			boolean isSuccess = intent.getBooleanExtra(
					"weixinpay_success", false);
			if (isSuccess) {
				// A course purchase finishes right away, while a live purchase asks the server to
				// confirm the order before the player opens.
				if (from == 0) {
					ToastUtil.showMessage(mContext, "购买成功");
					finish();
				}else if (from == 1) {
					confirmOrderStatus();
				}
			}
			// The receiver unregisters itself after any result, success or failure, so the next
			// doWeixinPay call registers a fresh one.
			if (mWeiXinReceive != null) {
				unregisterReceiver(mWeiXinReceive);
				mWeiXinReceive = null;
			}
		}
	}

}
