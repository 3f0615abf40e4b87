/*
 * Buys credits. Six option views each set the amount in total_money and highlight themselves, and
 * the pay button asks BuildOrderTask for an order. When the order number comes back, a WeiXinPay
 * is started with it, and a broadcast receiver registered just beforehand closes the screen on a
 * success broadcast. Every onResume queues a GetUserDetailTask whose result overwrites the
 * displayed balance. A single MyListener class serves both tasks and tells them apart by comparing
 * the callback's task id with orderTaskId and detailTaskId.
 */
package com.torleren.diyiketang.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.WeiXinPay;

public class ChongzhiXuefenActivity extends BaseActivity implements View.OnClickListener{
	private TextView chongzhi_xuefen;
	private TextView back;
	
	/**
	 * Id returned by the task manager for the latest order request; -1 until the first one is
	 * queued.
	 */
	private int orderTaskId=-1;
	private TextView xuefen1,xuefen2,xuefen3,xuefen4,xuefen5,xuefen6;
	private Button chingzhi;
	/**
	 * Used to check that the payment app is installed and supports the API, and handed to
	 * WeiXinPay.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private String orderTitle = "第一课堂";
	private String orderBody = "第一课堂";
	/**
	 * Amount as a string, sent both to the order task and to the payment. The default "6" matches
	 * the first option; only option clicks change it.
	 */
	private String total_money ="6";
	/**
	 * Set from the OrderInfo when the order task completes, and read by doWeixinPay right after.
	 */
	private String orderNo; // 订单号
	private ProgressDialog mProgress;
	/**
	 * Non-null exactly while the receiver is registered. Both onDestroy and the receiver itself
	 * check it before unregistering and null it afterwards, so it is never unregistered twice.
	 */
	private WeixinReceive mWeiXinReceive;
	private String zongzichan_inte;
	/**
	 * Id of the latest user-detail request, matched in MyListener like orderTaskId.
	 */
	private int detailTaskId=-1;
	private EatShowUserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_chongzhi_xuefen);
		initUI();

	}
	@Override
	protected void onDestroy() {
		if (mWeiXinReceive != null) {
			unregisterReceiver(mWeiXinReceive);
			mWeiXinReceive = null;
		}
		super.onDestroy();
	}
	private void initUI() {
		chongzhi_xuefen=(TextView) findViewById(R.id.chongzhi_xuefen);
		back = (TextView) findViewById(R.id.zhuanyun_back);
		back.setOnClickListener(this);
		
		xuefen1 =(TextView) findViewById(R.id.chongzhi_xuefen1);
		xuefen1.setOnClickListener(this);
		xuefen2=(TextView) findViewById(R.id.chongzhi_xuefen2);
		xuefen2.setOnClickListener(this);
		xuefen3=(TextView) findViewById(R.id.chongzhi_xuefen3);
		xuefen3.setOnClickListener(this);
		xuefen4=(TextView) findViewById(R.id.chongzhi_xuefen4);
		xuefen4.setOnClickListener(this);
		xuefen5=(TextView) findViewById(R.id.chongzhi_xuefen5);
		xuefen5.setOnClickListener(this);
		xuefen6=(TextView) findViewById(R.id.chongzhi_xuefen6);
		xuefen6.setOnClickListener(this);
		chingzhi=(Button) findViewById(R.id.live_prepare_btn);
		chingzhi.setOnClickListener(this);

		Intent in = getIntent();
		// Shows the balance passed by the caller under the "zongzochan" extra at once. onResume's
		// detail query replaces it once that query returns.
		if(null != in.getStringExtra("zongzochan")) {
			zongzichan_inte= in.getStringExtra("zongzochan");
			chongzhi_xuefen.setText(zongzichan_inte);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen, for example after leaving for the payment app, so
		// the balance shown is re-queried each time.
		getUserDetail();
	}
	
	
	private void getOrder() {
		// Only total_money varies between calls here, so the order uses whichever option was
		// selected when the pay button was tapped.
		BuildOrderTask orderTask = new BuildOrderTask(null,"0", total_money, null, null,null,null,null,null,null,null,null,"","");
		orderTask.addListener(new MyListener(mContext));
		orderTaskId = getEatShowApp().getTaskManager().addTask(orderTask);
		
	}
	
	/**
	 * 查询用户详情
	 */
	private void getUserDetail() {
		GetUserDetailTask task = new GetUserDetailTask();
		task.addListener(new MyListener(mContext));
		detailTaskId = getEatShowApp().getTaskManager().addTask(task);
	}
	/**
	 * 发起支付
	 */
	private void doWeixinPay() {
		// Both checks must pass; otherwise a toast asks for the app and no order payment starts.
		boolean isPaySupported = msgApi.isWXAppSupportAPI()
				&& msgApi.isWXAppInstalled();
		if (isPaySupported) {
			// Registered once and reused across attempts while still registered. The broadcaster
			// permission means only senders holding WeiXinPay.PAY_RESULT_PERMISSION can deliver
			// the success action.
			if (mWeiXinReceive == null) {
				mWeiXinReceive = new WeixinReceive();
				IntentFilter filter = new IntentFilter();
				filter.addAction("weixin_pay_success_action");
				registerReceiver(mWeiXinReceive, filter, WeiXinPay.PAY_RESULT_PERMISSION, null);
			}
			// The WeiXinPay instance is built with the current order number, body and amount and
			// is not kept in a field.
			new WeiXinPay(msgApi, this, orderNo, orderBody, total_money);

		} else {
			ToastUtil.showMessage(mContext, R.string.need_weixin_app);
		}
	}
	/**
	 * Reads the success flag, defaulting to false when it is absent, and finishes the screen only
	 * when it is true. It unregisters itself in every case, so a failed payment re-registers on
	 * the next doWeixinPay through the null check there.
	 */
	class WeixinReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			boolean isSuccess = intent.getBooleanExtra("weixinpay_success",
					false);
			if (isSuccess) {
				ChongzhiXuefenActivity.this.finish();
			}
			if (mWeiXinReceive != null) {
				unregisterReceiver(mWeiXinReceive);
				mWeiXinReceive = null;
			}
		}
	}
	/**
	 * dismissDialog
	 */
	private void dismissDialog() {
		// Acts only when a dialog exists and is showing, then drops the reference.
		if (null != mProgress && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;

		}
	}
        	/**
        	 * Handles completions for both the order task and the detail task; any other task id
        	 * is ignored after the base class handling.
        	 */
        	class MyListener extends ShowToastTaskEventListener {

    		public MyListener(Context context) {
    			super(context);
    		}

    		@Override
    		public void handleTaskCompleted(int taskId, int result, Object data) {
    			super.handleTaskCompleted(taskId, result, data);
    			// Order branch: a null result does nothing. Otherwise orderNo must be set before
    			// doWeixinPay, because that method reads the field.
    			if(orderTaskId == taskId) {
    				if (null != data) {
    					OrderInfo orderInfo = (OrderInfo) data;
    					dismissDialog();
    					if(null != orderInfo) {
    						orderNo=orderInfo.getOrderNo();
    						doWeixinPay();

    					}
    				}
    			}else if(detailTaskId == taskId) {
    				if(null != data) {
    					// Detail branch: the unlocked-credit value replaces the balance text with
    					// a suffix appended; the whole user object is kept in userInfo.
    					userInfo =(EatShowUserInfo) data;
    					String unLockFlower= userInfo.getUnLockFlower();
    					chongzhi_xuefen.setText(unLockFlower+" 学分");
    				}
    			}

    		}
    		@Override
    		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
    			super.handleTaskError(taskId, errorCode, errorMsg);
    		}

    		@Override
    		public void handleTaskMessage(int what, Object data) {
    			super.handleTaskMessage(what, data);
    		}
    	}
	@Override
	public void onClick(View v) {
		// Each option case sets total_money and the button label to the same amount, then gives
		// the tapped view white text and the selected background and resets the other five.
		// Example: tapping the third option sets total_money to "98" and the label to the pay
		// prefix plus "98.00".
		switch (v.getId()) {
		case R.id.zhuanyun_back:
			ChongzhiXuefenActivity.this.finish();
			break;
		case R.id.chongzhi_xuefen1:
			total_money = "6";
			chingzhi.setText("立即支付"+"6.00"+"元");
			xuefen1.setTextColor(getResources().getColor(R.color.white));
			xuefen2.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen3.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen4.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen5.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen6.setTextColor(getResources().getColor(R.color.zhuanyun_tv));

			xuefen1.setBackgroundResource(R.drawable.zhibo_sey_btn_xuanzhong);
			xuefen2.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen3.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen4.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen5.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen6.setBackgroundResource(R.drawable.chazhao_pop_btn);
			break;
		case R.id.chongzhi_xuefen2:
			total_money = "30";
			chingzhi.setText("立即支付"+"30.00"+"元");

			xuefen1.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen2.setTextColor(getResources().getColor(R.color.white));
			xuefen3.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen4.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen5.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen6.setTextColor(getResources().getColor(R.color.zhuanyun_tv));

			xuefen1.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen2.setBackgroundResource(R.drawable.zhibo_sey_btn_xuanzhong);
			xuefen3.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen4.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen5.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen6.setBackgroundResource(R.drawable.chazhao_pop_btn);
			break;
		case R.id.chongzhi_xuefen3:
			total_money = "98";
			chingzhi.setText("立即支付"+"98.00"+"元");

			xuefen1.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen2.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen3.setTextColor(getResources().getColor(R.color.white));
			xuefen4.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen5.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen6.setTextColor(getResources().getColor(R.color.zhuanyun_tv));

			xuefen1.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen2.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen3.setBackgroundResource(R.drawable.zhibo_sey_btn_xuanzhong);
			xuefen4.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen5.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen6.setBackgroundResource(R.drawable.chazhao_pop_btn);
			break;
		case R.id.chongzhi_xuefen4:
			total_money = "298";
			chingzhi.setText("立即支付"+"298.00"+"元");

			xuefen1.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen2.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen3.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen4.setTextColor(getResources().getColor(R.color.white));
			xuefen5.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen6.setTextColor(getResources().getColor(R.color.zhuanyun_tv));

			xuefen1.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen2.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen3.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen4.setBackgroundResource(R.drawable.zhibo_sey_btn_xuanzhong);
			xuefen5.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen6.setBackgroundResource(R.drawable.chazhao_pop_btn);
			break;
		case R.id.chongzhi_xuefen5:
			total_money = "588";
			chingzhi.setText("立即支付"+"588.00"+"元");

			xuefen1.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen2.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen3.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen4.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen5.setTextColor(getResources().getColor(R.color.white));
			xuefen6.setTextColor(getResources().getColor(R.color.zhuanyun_tv));

			xuefen1.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen2.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen3.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen4.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen5.setBackgroundResource(R.drawable.zhibo_sey_btn_xuanzhong);
			xuefen6.setBackgroundResource(R.drawable.chazhao_pop_btn);
			break;
		case R.id.chongzhi_xuefen6:
			total_money = "1598";
			chingzhi.setText("立即支付"+"1598.00"+"元");

			xuefen1.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen2.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen3.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen4.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen5.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
			xuefen6.setTextColor(getResources().getColor(R.color.white));

			xuefen1.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen2.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen3.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen4.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen5.setBackgroundResource(R.drawable.chazhao_pop_btn);
			xuefen6.setBackgroundResource(R.drawable.zhibo_sey_btn_xuanzhong);
			break;
		case R.id.live_prepare_btn:
			// Every tap builds a fresh order with the current total_money; earlier order numbers
			// are overwritten when the new one arrives.
			getOrder();
			break;

		default:
			break;
		}
		
	}
	

}
