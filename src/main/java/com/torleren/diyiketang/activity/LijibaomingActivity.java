/*
 * Lets the user confirm a HuoDongInfo passed in the starting intent, optionally add a fixed extra
 * amount to its fee, check a phone number (plus an SMS code when none is bound), and pay by one of
 * two routes. Work runs as tasks queued on the app's task manager. A single inner listener routes
 * each result by comparing its task id with ids kept in fields, which hold -1 when nothing is
 * pending. The mZhifuType 0 route first builds an order, then hands its number to WeiXinPay and
 * waits for a broadcast. Both routes end by opening BaoMingChengGongActivity with the order number
 * and fee.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.GetVerifyCodeTask;
import com.torleren.diyiketang.task.YueZhiFuTask;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.util.WeiXinPay;

public class LijibaomingActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	/**
	 * String.matches must cover the whole string: a "1", then one of 3, 4, 5, 7 or 8, then nine
	 * digits, so "13812345678" passes and "12812345678" fails.
	 */
	private static final String PHONE_REGEX = "1[34578]\\d{9}";
	private static final int PHONE_LENGTH = 11;
	private static final int CODE_LENGTH = 6;
	/**
	 * Holds the code request's id so handleTaskError can tell its failure apart from the other
	 * tasks'.
	 */
	private int getCodeTaskId = -1;
	private Context mContext;
	private TimeCount time;
	private TextView codeBtn;
	private Button money1;
	private Button money6;
	private Button money30;
	private Button money68;
	private Button money198;
	private ImageButton zhifuBtn;
	String mPhone;
	private String code;
	private EditText codeEdit;
	private EditText hdPhoneText;
	private TextView feeText;
	private RelativeLayout lingqianLayout;
	private RelativeLayout weixinLayout;
	/**
	 * 0 selects the order-then-WeiXinPay route and 2 the direct task route; initView sets 0, and
	 * onClick ignores any other value.
	 */
	private int mZhifuType = -1;
	private ImageView lingqian_check;
	private ImageView weixin_check;
	private OrderInfo odinfo;
	private WeixinReceive mWeiXinReceive;
	/**
	 * Always the base fee plus the extra picked last, kept as text because the tasks and WeiXinPay
	 * take it that way.
	 */
	private String mMoney;
	private String mOrderNo;
	private String mObjectId;
	private HuoDongInfo hdInfo;
	private int yuezhifuTaskId = -1;
	private int orderTaskId = -1;
	/**
	 * Created with this activity as context and registered in onCreate, so it is ready before any
	 * payment click.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(LijibaomingActivity.this,
			null);
	private TextView hdNameText;
	private TextView hdPriceText;
	private TextView hdTimeText;
	private String orderBody = "第一课堂";
	private LinearLayout codeLayout;
	private ImageView codeLineImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lijibaoming);
		mContext = this;
		// Counts down 90 seconds in one-second ticks; it is only started by getPhoneCode.
		time = new TimeCount(90000, 1000);
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			hdInfo = (HuoDongInfo) intent.getSerializableExtra("HUODONGINFO");
		}
		// Without a HuoDongInfo the activity closes before any view gets a listener.
		if (hdInfo == null) {
			finish();
		} else {
			mMoney = hdInfo.getFee();
			mObjectId = hdInfo.getActivityId();
			// 返回
			findViewById(R.id.back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			// 课程信息
			hdNameText = (TextView) findViewById(R.id.huodong_name);
			hdNameText.setText(hdInfo.getActivityTitle());
			hdPriceText = (TextView) findViewById(R.id.huodong_price);
			feeText = (TextView) findViewById(R.id.fee);
			hdPriceText.setText(hdInfo.getFee() + "元");
			feeText.setText(hdInfo.getFee());
			hdTimeText = (TextView) findViewById(R.id.huodong_time);
			hdTimeText.setText(hdInfo.getStartTime());
			// 课程预约
			hdPhoneText = (EditText) findViewById(R.id.huodong_phone);
			codeLayout = (LinearLayout) findViewById(R.id.code_layout);
			codeEdit = (EditText) findViewById(R.id.forget_code);
			codeBtn = (TextView) findViewById(R.id.forget_code_button);
			codeBtn.setOnClickListener(this);
			codeLineImage = (ImageView) findViewById(R.id.phone_line);
			// 做一下处理，看手机号是否为登录绑定的手机号
			String phone = hdInfo.getPhoneNum();
			// A phone on hdInfo means the number is already bound: the code row is hidden and the
			// field locked, and checkInput then skips the code check because it tests the row's
			// visibility.
			if (!ViewUtil.isNull(phone)) {
				// 已经登录过的
				codeLayout.setVisibility(View.GONE);
				hdPhoneText.setText(phone);
				hdPhoneText.setEnabled(false);
				hdPhoneText.setFocusable(false);
				hdPhoneText.setFocusableInTouchMode(false);
				codeLineImage.setVisibility(View.GONE);
			} else {
				// 第一次使用的
				hdPhoneText.setEnabled(true);
				codeLayout.setVisibility(View.VISIBLE);
				codeLayout.setVisibility(View.VISIBLE);
			}
			lingqian_check = (ImageView) findViewById(R.id.lingqian_check);
			lingqianLayout = (RelativeLayout) findViewById(R.id.lingqian_layout);
			lingqianLayout.setOnClickListener(this);
			weixin_check = (ImageView) findViewById(R.id.weixin_check);
			weixinLayout = (RelativeLayout) findViewById(R.id.weixin_layout);
			weixinLayout.setOnClickListener(this);
			zhifuBtn = (ImageButton) findViewById(R.id.baoming_btn);
			zhifuBtn.setOnClickListener(this);
			// 默认选中微信支付
			mZhifuType = 0;
			weixin_check.setVisibility(View.VISIBLE);
			lingqian_check.setVisibility(View.GONE);
			// 打赏
			money1 = (Button) findViewById(R.id.money1_btn);
			money1.setOnClickListener(this);
			money6 = (Button) findViewById(R.id.money6_btn);
			money6.setOnClickListener(this);
			money30 = (Button) findViewById(R.id.money30_btn);
			money30.setOnClickListener(this);
			money68 = (Button) findViewById(R.id.money68_btn);
			money68.setOnClickListener(this);
			money198 = (Button) findViewById(R.id.money198_btn);
			money198.setOnClickListener(this);
		}
	}

	/*
	 * 微信支付
	 */
	private void doWeixinPay() {
		if (msgApi.isWXAppSupportAPI() && msgApi.isWXAppInstalled()) {
			// The receiver is registered once and reused; only senders holding
			// WeiXinPay.PAY_RESULT_PERMISSION can deliver to it.
			if (mWeiXinReceive == null) {
				mWeiXinReceive = new WeixinReceive();
				IntentFilter filter = new IntentFilter();
				filter.addAction("weixin_pay_success_action");
				registerReceiver(mWeiXinReceive, filter, WeiXinPay.PAY_RESULT_PERMISSION, null);
			}
			// The instance is not kept; this activity learns of success only through
			// WeixinReceive.
			new WeiXinPay(msgApi, LijibaomingActivity.this, mOrderNo, orderBody,
					mMoney);
		} else {
			ToastUtil.showMessage(mContext, R.string.need_weixin_app);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the code button after the views are
		// gone.
		time.cancel();
		if (mWeiXinReceive != null) {
			unregisterReceiver(mWeiXinReceive);
			mWeiXinReceive = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_code_button:
			// A code request needs only a valid phone, which this check also copies into mPhone
			// for getPhoneCode.
			if (checkInputBeforeSMS()) {
				getPhoneCode();
			}
			break;
		case R.id.baoming_btn:
			PalLog.e(TAG, "点击支付");
			if (checkInput()) {
				// 2 pays at once through doYueZhifu; 0 first builds an order, whose completion
				// leads to doWeixinPay.
				if (mZhifuType == 2) {
					// 余额支付
					doYueZhifu();
				} else if (mZhifuType == 0) {
					getOrder();
				}
			}
			break;
		case R.id.lingqian_layout:
			mZhifuType = 2;
			lingqian_check.setVisibility(View.VISIBLE);
			weixin_check.setVisibility(View.GONE);
			break;
		case R.id.weixin_layout:
			mZhifuType = 0;
			weixin_check.setVisibility(View.VISIBLE);
			lingqian_check.setVisibility(View.GONE);
			break;
		// 报名费用选择
		case R.id.money1_btn:
			// The disabled button marks the current choice, so exactly one extra button is
			// disabled after any pick.
			money1.setEnabled(false);
			money6.setEnabled(true);
			money30.setEnabled(true);
			money68.setEnabled(true);
			money198.setEnabled(true);
			// The sum restarts from the base fee, so extras never add up: with fee "20", picking 6
			// gives "26", and then picking 30 gives "50", not "56". The fee must be an integer
			// string for parseInt.
			mMoney = hdInfo.getFee();
			mMoney = String.valueOf(Integer.parseInt(mMoney) + 1);
			feeText.setText(mMoney);
			break;
		case R.id.money6_btn:
			money1.setEnabled(true);
			money6.setEnabled(false);
			money30.setEnabled(true);
			money68.setEnabled(true);
			money198.setEnabled(true);
			mMoney = hdInfo.getFee();
			mMoney = String.valueOf(Integer.parseInt(mMoney) + 6);
			feeText.setText(mMoney);
			break;
		case R.id.money30_btn:
			money1.setEnabled(true);
			money6.setEnabled(true);
			money30.setEnabled(false);
			money68.setEnabled(true);
			money198.setEnabled(true);
			mMoney = hdInfo.getFee();
			mMoney = String.valueOf(Integer.parseInt(mMoney) + 30);
			feeText.setText(mMoney);
			break;
		case R.id.money68_btn:
			money1.setEnabled(true);
			money6.setEnabled(true);
			money30.setEnabled(true);
			money68.setEnabled(false);
			money198.setEnabled(true);
			mMoney = hdInfo.getFee();
			mMoney = String.valueOf(Integer.parseInt(mMoney) + 68);
			feeText.setText(mMoney);
			break;
		case R.id.money198_btn:
			money1.setEnabled(true);
			money6.setEnabled(true);
			money30.setEnabled(true);
			money68.setEnabled(true);
			money198.setEnabled(false);
			mMoney = hdInfo.getFee();
			mMoney = String.valueOf(Integer.parseInt(mMoney) + 198);
			feeText.setText(mMoney);
			break;
		}
	}

	/*
	 * 余额支付
	 */
	private void doYueZhifu() {
		// Blocks a second direct payment while one is pending; the id returns to -1 only on error,
		// since success closes the activity.
		if (yuezhifuTaskId == -1) {
			YueZhiFuTask task = new YueZhiFuTask(mObjectId, "1", mMoney, null);
			task.addListener(new ForgetPswTaskEventListener(mContext));
			yuezhifuTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	/*
	 * 生成订单
	 */
	private void getOrder() {
		// The payment type is passed as text, which is "0" here because only that branch calls
		// this method.
		BuildOrderTask task = new BuildOrderTask(mObjectId, "1", mMoney, String.valueOf(mZhifuType), null,
				null, null, null, null, null, null, null, "", "");
		task.addListener(new ForgetPswTaskEventListener(mContext));
		orderTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	private boolean checkInput() {
		boolean isCheck = true;
		if (!checkInputBeforeSMS()) {
			isCheck = false;
		} else {
			// The code is demanded only while its row is shown; with a bound phone the payment
			// choice is checked instead.
			if (codeLayout.getVisibility() == View.VISIBLE) {
				code = codeEdit.getText().toString();
				// The code must be exactly six characters.
				if (ViewUtil.isNull(code) || code.length() != CODE_LENGTH) {
					Toast.makeText(mContext, R.string.no_code,
							Toast.LENGTH_SHORT).show();
					isCheck = false;
				}
			} else {
				if (mZhifuType == -1) {
					Toast.makeText(mContext, R.string.no_check_pay,
							Toast.LENGTH_SHORT).show();
					isCheck = false;
				}
			}
		}
		return isCheck;
	}

	private boolean checkInputBeforeSMS() {
		boolean isCheck = true;
		// Stores the phone in mPhone, which getPhoneCode sends, so this check has to run before
		// the request.
		mPhone = hdPhoneText.getText().toString();
		if (TextUtils.isEmpty(mPhone) || mPhone.length() != PHONE_LENGTH
				|| !mPhone.matches(PHONE_REGEX)) {
			Toast.makeText(mContext, R.string.no_phone, Toast.LENGTH_SHORT)
					.show();
			isCheck = false;
		}
		return isCheck;
	}

	private void getPhoneCode() {
		GetVerifyCodeTask task = new GetVerifyCodeTask(mPhone, "2", "", "");
		task.addListener(new ForgetPswTaskEventListener(mContext));
		getCodeTaskId = getEatShowApp().getTaskManager().addTask(task);
		// The countdown starts at once rather than on success; a failed request cancels it through
		// handleTaskError.
		time.start();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			codeBtn.setText(mContext.getString(R.string.get_vfcode));
			codeBtn.setClickable(true);
			codeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick locks the button and shows whole seconds left, e.g. 45300 ms shows 45.
			codeBtn.setClickable(false);
			codeBtn.setEnabled(false);
			codeBtn.setText(String.format(
					mContext.getString(R.string.get_vfcode_new),
					millisUntilFinished / 1000));
		}

		/**
		 * Stops the outer timer, the same instance as this one, and restores the button at once
		 * instead of waiting for onFinish.
		 */
		public void cancelTime() {
			time.cancel();
			codeBtn.setText(mContext.getString(R.string.get_vfcode));
			codeBtn.setClickable(true);
			codeBtn.setEnabled(true);
		}
	}

	/**
	 * Shared by all three tasks; each callback runs the base class first, then picks the task by
	 * id.
	 */
	class ForgetPswTaskEventListener extends ShowToastTaskEventListener {
		public ForgetPswTaskEventListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int requestType, Object data) {
			super.handleTaskCompleted(taskId, requestType, data);
			// The id resets first so a later order can be matched; the order number then feeds
			// doWeixinPay.
			if (orderTaskId == taskId) {
				// 订单生成
				orderTaskId = -1;
				if (data != null) {
					odinfo = (OrderInfo) data;
				}
				mOrderNo = odinfo.getOrderNo();
				doWeixinPay();
			} else if (yuezhifuTaskId == taskId) {
				// 余额支付
				if (data != null) {
					odinfo = (OrderInfo) data;
					mOrderNo = odinfo.getOrderNo();
					Intent intent = new Intent(mContext,
							BaoMingChengGongActivity.class);
					intent.putExtra("ORDERNO", mOrderNo);
					intent.putExtra("FEE", mMoney);
					startActivity(intent);
					finish();
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Cancelling the countdown lets the user ask for a new code at once.
			if (taskId == getCodeTaskId) {
				getCodeTaskId = -1;
				time.cancelTime();
			} else if (taskId == yuezhifuTaskId) {
				yuezhifuTaskId = -1;
			}
		}
	}

	private Handler alipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/*
	 * 微信支付结果
	 */
	class WeixinReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as failure, so the user stays on this screen.
			boolean isSuccess = intent.getBooleanExtra("weixinpay_success",
					false);
			if (isSuccess) {
				Intent wintent = new Intent(mContext,
						BaoMingChengGongActivity.class);
				wintent.putExtra("ORDERNO", mOrderNo);
				wintent.putExtra("FEE", mMoney);
				startActivity(wintent);
				finish();
			}
			// The receiver removes itself after any result, so the next doWeixinPay registers a
			// fresh one.
			if (mWeiXinReceive != null) {
				unregisterReceiver(mWeiXinReceive);
				mWeiXinReceive = null;
			}
		}
	}
}
