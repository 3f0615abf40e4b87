/*
 * Lets the user pick a membership tier and a payment channel, then buys that tier through an order
 * created by a server task. onCreate wires the views and builds the credit-payment confirmation
 * popup, and onResume fetches the user profile each time the screen returns. Pressing pay runs
 * BuildOrderTask. When MyListener receives the order number, the channel chosen in onClick decides
 * between two paths: doWeixinPay starts the WeChat SDK payment, or the popup asks for confirmation
 * before XuefenPayTask runs. All task results arrive at MyListener, which tells them apart by
 * comparing the task id with detailTaskId, paytaskid and xuefenTask. Both successful paths open
 * ErqiBuySuccessActivity with the tier, nickname and avatar.
 */
package com.torleren.diyiketang.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.XuefenPayTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.util.WeiXinPay;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HuiyuanCenterActivity extends BaseActivity implements View.OnClickListener{

	private ImageView head_img;
	private String head_url;
	private TextView nick_name;
	private TextView phone;
	private EditText vip_code;
	private TextView huiyuan_level;
	private TextView back;
	private TextView xiaohongdian;
	private RelativeLayout putong_huiyuan_rl;
	private RelativeLayout rongyao_huiyuan_rl;
	private ImageView zhifubao_check;
	private ImageView weixin_check;
	private TextView pay_money;
	private TextView pay_money_btn;
	private ProgressDialog mProgress;//加载对话框
	
	private TextView vip_code_tv;
	
	private RelativeLayout weixinpay_layout;
	private RelativeLayout xuefen_Layout;
	private TextView xieyi;
	
	private String identity;
	private String quotaId;
	private String money;
	private String channelType;// 支付渠道（0：微信，2：学分）
	private String yaoqingma;
	private String mCollege;
	private String type;
	
	/**
	 * Ids returned by the task manager, which let MyListener match each result to its request; -1
	 * means no task of that kind is being tracked.
	 */
	private int detailTaskId = -1;
	/**
	 * Also guards the pay button: while it is not -1 an order build is pending, and a second press
	 * only shows a toast.
	 */
	private int paytaskid = -1;
	private int xuefenTask = -1;
	private String nickName;
	private String orderTitle = "第一课堂";
	private String orderNo;
	private String orderBody = "第一课堂";
	
	private PopupWindow qidaiPop;
	private View inflate;
	private TextView ok_btn;
	private TextView title;
	private TextView neirong;
	private LinearLayout linearLayout_guankan;
	private TextView cancle;
	private TextView guankanquan;
	
	private WindowManager.LayoutParams lp;
	
	/**
	 * Created during field initialisation with this activity as context and a null app id;
	 * doWeixinPay uses it to check that the WeChat app is installed and supports the API before
	 * paying.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private WeixinReceive mWeiXinReceive;
	/**
	 * Last avatar URL loaded into head_img, so the profile fetch in every onResume skips reloading
	 * an unchanged image.
	 */
	private String old_url;
	/**
	 * The two values stored in channelType; the one named ALIPAY_TYPE is what the credit (xuefen)
	 * option sets.
	 */
	private static final String ALIPAY_TYPE = "2";
	private static final String WEIXINPAY_TYPE = "0";
	
	private InputMethodManager im;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huiyuan_center);
		im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		initUI();
		getPopwindow();
	}
	
	@Override
	protected void onResume() {
		//获取个人信息
		super.onResume();
		getUserDetail();
	}
	
	@Override
	protected void onDestroy() {
		// The receiver unregisters itself after a result, so it is only still registered here if
		// the activity closes before any payment broadcast arrives.
		if(mWeiXinReceive != null){
			unregisterReceiver(mWeiXinReceive);
			mWeiXinReceive = null;
		}
		if(qidaiPop != null){
			qidaiPop.dismiss();
		}
		super.onDestroy();
	}
	

	private void initUI() {
		
		// Kept so the 0.5 dim applied before showing the credit popup is set on this same
		// attributes object.
		lp = getWindow().getAttributes();
		
		head_img = (ImageView)findViewById(R.id.head_img);
		nick_name = (TextView)findViewById(R.id.nick_name);
		phone = (TextView)findViewById(R.id.phone);
		vip_code = (EditText)findViewById(R.id.vip_code);
		huiyuan_level = (TextView)findViewById(R.id.huiyuan_level);
		back = (TextView)findViewById(R.id.zhuanyun_back);
		back.setOnClickListener(this);
		
		xiaohongdian = (TextView)findViewById(R.id.xiaohongdian);
		xiaohongdian.setOnClickListener(this);
		vip_code_tv = (TextView)findViewById(R.id.vip_code_tv);
	
		rongyao_huiyuan_rl = (RelativeLayout)findViewById(R.id.rongyao_huiyuan_rl);
		rongyao_huiyuan_rl.setOnClickListener(this);
		putong_huiyuan_rl = (RelativeLayout)findViewById(R.id.putong_huiyuan_rl);
		putong_huiyuan_rl.setOnClickListener(this);
		weixinpay_layout = (RelativeLayout)findViewById(R.id.weixinpay_layout);
		xuefen_Layout = (RelativeLayout)findViewById(R.id.xuefen_Layout);
		xuefen_Layout.setOnClickListener(this);
		weixinpay_layout.setOnClickListener(this);
		weixin_check = (ImageView)findViewById(R.id.weixin_check);
		zhifubao_check = (ImageView)findViewById(R.id.zhifubao_check);
		pay_money = (TextView)findViewById(R.id.pay_money);
		xieyi = (TextView)findViewById(R.id.xieyi);
		xieyi.setOnClickListener(this);
		pay_money_btn = (TextView)findViewById(R.id.pay_money_btn);
		pay_money_btn.setOnClickListener(this);
		
		// The default selection matches the higher tier (identity "0", 10000) with the WeChat
		// channel, the same values a click on rongyao_huiyuan_rl sets.
		channelType = WEIXINPAY_TYPE;
		identity = "0";
		money = "10000";
		pay_money.setText("¥  " + money);
		
		Intent intent = getIntent();
		// The caller's type extra picks quotaId and mCollege for the order. Any other value, or no
		// extra, leaves quotaId null, and zhifu then refuses to build an order. type is also
		// forwarded to the success screen.
		if(intent.getStringExtra("type") != null){
			type = intent.getStringExtra("type");
			if(type.equals("parent")){
				quotaId = "2737f7a418bf41c998728e6a0f9f253d";
				mCollege = "1";
			}else if(type.equals("caokun")){
				quotaId = "4930c9cdd85440668fb9a98ae3907e1a";
				mCollege = "2";
			}else if(type.equals("parent_two")){
				quotaId = "fcdb42bf61004bf0ac88300f212e7650";
				mCollege = "1";
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.zhuanyun_back :
			finish();
			break;
		case R.id.xiaohongdian :
			Bundle bundle = new Bundle();
			bundle.putString("type", "yongjin");
			JumperUtils.JumpTo(mContext, XueyuanjieshaoActivity.class, bundle);
			break;
		case R.id.weixinpay_layout :
			zhifubao_check.setImageResource(R.drawable.pay_weizhifu);
			weixin_check.setImageResource(R.drawable.pay_yizhifu);
			channelType = WEIXINPAY_TYPE;
			// Both branches print the same yuan text; money only ever holds 399 or 10000 in this
			// class.
			if(money.equals("399")){
				pay_money.setText("¥  " + money);
			}else if(money.equals("10000")){
				pay_money.setText("¥  " + money);
			}
			break;
		case R.id.rongyao_huiyuan_rl :
			rongyao_huiyuan_rl.setBackgroundResource(R.drawable.huiyuan_buy_bg);
			putong_huiyuan_rl.setBackgroundResource(R.drawable.huiyuan_buy_no);
			
			identity = "0";
			money = "10000";
			// Credits are displayed at ten times the yuan price (10000 → 100000, 399 → 3990), but
			// only as text; money stays in yuan and is what both payment tasks receive.
			if(channelType.equals("0")){
				pay_money.setText("¥  " + money);
			}else{
				pay_money.setText("100000" + "  学分");
			}
			break;
		case R.id.putong_huiyuan_rl :
			putong_huiyuan_rl.setBackgroundResource(R.drawable.huiyuan_buy_bg);
			rongyao_huiyuan_rl.setBackgroundResource(R.drawable.huiyuan_buy_no);
			
			identity = "1";
			money = "399";
			if(channelType.equals("0")){
				pay_money.setText("¥  " + money);
			}else{
				pay_money.setText("3990" + "  学分");
			}
			break;
		case R.id.xuefen_Layout :
			zhifubao_check.setImageResource(R.drawable.pay_yizhifu);
			weixin_check.setImageResource(R.drawable.pay_weizhifu);
			channelType = ALIPAY_TYPE;
			if(money.equals("399")){
				pay_money.setText("3990" + "  学分");
			}else if(money.equals("10000")){
				pay_money.setText("100000" + "  学分");
			}
			break;
		case R.id.xieyi :
			Bundle bundle1 = new Bundle();
			bundle1.putString("type", "fufei");
			JumperUtils.JumpTo(mContext, XueyuanjieshaoActivity.class, bundle1);
			break;
		case R.id.pay_money_btn :
			// paytaskid is reset to -1 when the order task completes or fails, which re-enables
			// this button.
			if(paytaskid == -1){
				zhifu();
			}else{
				ToastUtil.showMessage(mContext, "您操作太频繁了，我要受不了了");
			}
			break;
		// The popup's buttons: use_guankanquan is labelled cancel and only closes the popup.
		// nouse_guankanquan is labelled confirm and pays with credits using the orderNo from the
		// last built order.
		case R.id.use_guankanquan :
			if(qidaiPop != null){
				qidaiPop.dismiss();
			}
			break;
		case R.id.nouse_guankanquan :
			if(qidaiPop != null){
				qidaiPop.dismiss();
			}
			doXuefenPay();
			break;
		}
		
	}
	
	/*获取个人信息*/
	private void getUserDetail(){
		GetUserDetailTask task = new GetUserDetailTask();
		task.addListener(new MyListener(mContext));
		// Each onResume replaces the stored id, so only the latest fetch is recognised and updates
		// the views.
		detailTaskId = getEatShowApp().getTaskManager().addTask(task);
	}
	/*支付接口*/
	private void zhifu(){
		if(identity == null){
			ToastUtil.showMessage(HuiyuanCenterActivity.this, "参数有误，请退出重新登录");
			return;
		}
		if(money == null){
			ToastUtil.showMessage(HuiyuanCenterActivity.this, "参数有误，请退出重新登录");
			return;
		}
		// A missing invitation code is sent as an empty string rather than null.
		if(vip_code.getText() == null){
			yaoqingma = "";
		}else{
			yaoqingma = vip_code.getText().toString();
		}
		if(quotaId == null){
			ToastUtil.showMessage(HuiyuanCenterActivity.this, "参数有误，请退出重新登录");
			return;
		}
			// Builds the order from the selected identity, money, mCollege, quotaId and invitation
			// code; the fixed "4" and the nulls are passed as they stand. The OrderInfo result
			// reaches MyListener under paytaskid.
			BuildOrderTask task = new BuildOrderTask(null, "4", money, yaoqingma, null, mCollege, identity, quotaId, null, null, null, null,"","");
			task.addListener(new MyListener(mContext));
			paytaskid = getEatShowApp().getTaskManager().addTask(task);
	}
	
	/**
	 * 学分支付接口
	 */
	private void doXuefenPay() {
		// Pays an already built order with credits. orderNo is only set by the BuildOrderTask
		// result, so this call has to follow a completed order build.
		XuefenPayTask xuefenPayTask = new XuefenPayTask(orderNo, money, channelType);
		xuefenPayTask.addListener(new MyListener(mContext));
		xuefenTask = getEatShowApp().getTaskManager().addTask(xuefenPayTask);
	}
	
	private void dismissDialog() {

		// mProgress is set to null after dismissal, so a second call does nothing.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	private void doWeixinPay() {
		// Registers the result receiver before starting the payment so the
		// weixin_pay_success_action broadcast is not missed; the permission argument limits which
		// senders it accepts. The null check avoids registering twice when pay is pressed again.
		if (msgApi.isWXAppSupportAPI() && msgApi.isWXAppInstalled()) {
			if(null == mWeiXinReceive){
				mWeiXinReceive = new WeixinReceive();
				IntentFilter filter = new IntentFilter();
				filter.addAction("weixin_pay_success_action");
				registerReceiver(mWeiXinReceive, filter, WeiXinPay.PAY_RESULT_PERMISSION, null);
			}
			// Constructing WeiXinPay starts the payment with the order number, the fixed body text
			// and the amount in yuan.
			new WeiXinPay(msgApi, HuiyuanCenterActivity.this, orderNo, orderBody, money);
		} else {
			ToastUtil.showMessage(mContext, R.string.need_weixin_app);
		}

	}

	
	private void getPopwindow(){
		inflate = LayoutInflater.from(this).inflate(R.layout.item_qidai_pop, null);
		ok_btn = (TextView)inflate.findViewById(R.id.ok_btn);
		title = (TextView)inflate.findViewById(R.id.title);
		neirong = (TextView)inflate.findViewById(R.id.neirong);
		
		linearLayout_guankan = (LinearLayout) inflate.findViewById(R.id.guankanquan);
		cancle = (TextView) inflate.findViewById(R.id.use_guankanquan);
		guankanquan = (TextView) inflate.findViewById(R.id.nouse_guankanquan);
		cancle.setOnClickListener(this);
		guankanquan.setOnClickListener(this);
		ok_btn.setVisibility(View.GONE);
		linearLayout_guankan.setVisibility(View.VISIBLE);
		
		title.setText("支付");
		neirong.setText("确认使用学分支付");
		guankanquan.setText("确定");
		cancle.setText("取消");
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// The popup is 60 px narrower than the screen, as tall as its content, and created
		// focusable.
		qidaiPop = new PopupWindow(inflate, width-60, WindowManager.LayoutParams.WRAP_CONTENT,true);
		qidaiPop.setBackgroundDrawable(new ColorDrawable());
		qidaiPop.setTouchable(true);
		qidaiPop.setOutsideTouchable(false);
		qidaiPop.setFocusable(true);
		// Restores full window opacity when the popup closes, undoing the 0.5 alpha set just
		// before it is shown.
		qidaiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp=getWindow().getAttributes();
				lp.alpha=1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * Receives the WeChat payment result broadcast; a missing boolean extra counts as failure. The
	 * tier label dengji comes from money (399 → putong, 10000 → rongyao). The receiver unregisters
	 * itself after the first result, so a later payment registers a fresh one.
	 */
	class WeixinReceive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isSuccess = intent.getBooleanExtra("weixinpay_success", false);
			if(isSuccess){
				//微信支付成功
				Bundle bundle = new Bundle();
				if(money != null && money.equals("399")){
					bundle.putString("dengji", "putong");
				}else if(money != null && money.equals("10000")){
					bundle.putString("dengji", "rongyao");
				}
				
				bundle.putString("type", type);
				bundle.putString("nick_name", nickName);
				bundle.putString("user_logo", head_url);
				JumperUtils.JumpTo(mContext, ErqiBuySuccessActivity.class, bundle);	
			}else{
				ToastUtil.showMessage(HuiyuanCenterActivity.this, "购买身份失败");
			}
			if(mWeiXinReceive != null){
				unregisterReceiver(mWeiXinReceive);
				mWeiXinReceive = null;
			}
		}
	}


	/**
	 * One listener class serves the profile, order and credit-payment tasks; each branch below
	 * handles one of them.
	 */
	class MyListener extends ShowToastTaskEventListener{
		public MyListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			//获取个人数据
			if(detailTaskId == taskId){
				if(null != data){
					EatShowUserInfo userInfo = (EatShowUserInfo)data;
					head_url = userInfo.getUserLogo();
					// The avatar is loaded at 70 dp square only when the URL is non-empty and
					// differs from old_url. The nickname and signature are URL-decoded as UTF-8
					// before display.
					if(head_url!= null && head_url.length()>0){
						if(!head_url.equals(old_url)){
							ImageCache.getInstance(mContext).loadBitmapToView(head_img, head_url, new ViewUtil.Size(ViewUtil.dip2px(mContext, 70), ViewUtil.dip2px(mContext, 70)));
							old_url = head_url;
						}
					}
					try {
						nickName = userInfo.getNickName();
						nick_name.setText(URLDecoder.decode(nickName,"utf-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(!TextUtils.isEmpty(userInfo.getUserSign())){
						try {
							huiyuan_level.setText(URLDecoder.decode(userInfo.getUserSign(),"utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
					// The haveBelong entry at index 2 decides the invitation code. When its
					// isHaveBelong is "1", its vipCode is filled in and the field is locked, so
					// the order is sent with that code.
					if(userInfo.haveBelong.get(2)!= null){
						if(userInfo.haveBelong.get(2).isHaveBelong.equals("1")){
							vip_code.setText(userInfo.haveBelong.get(2).vipCode);
							vip_code.setEnabled(false);
						}
					}
					
				}
				
			}else if(paytaskid == taskId){
				if(null != data){
					//拿到支付的信息，开始支付
					OrderInfo orderInfo = (OrderInfo)data;
					dismissDialog();
					
					if(orderInfo != null){
						orderNo = orderInfo.getOrderNo();
						// WeChat pays at once. The credit channel first dims the window to 0.5 and
						// shows the confirmation popup, whose confirm button calls doXuefenPay.
						if(channelType.equals(WEIXINPAY_TYPE)){
							doWeixinPay();
						}else{
							if(qidaiPop != null){
								lp.alpha = 0.5f;
							}
							getWindow().setAttributes(lp);
							qidaiPop.showAtLocation(inflate, Gravity.CENTER, 0, 0);
						}
					}
				}
				// Cleared whether or not data came back, so the pay button accepts the next press.
				paytaskid = -1;
			}else if(xuefenTask == taskId){
				// Same outcome as a successful WeChat payment in WeixinReceive: the same tier
				// label from money and the same extras for the success screen.
				if(null != data){
					ToastUtil.showMessage(mContext, "支付成功");
					Bundle bundle = new Bundle();
					if(money != null && money.equals("399")){
						bundle.putString("dengji", "putong");
					}else if(money != null && money.equals("10000")){
						bundle.putString("dengji", "rongyao");
					}
					
					bundle.putString("type", type);
					bundle.putString("nick_name", nickName);
					bundle.putString("user_logo", head_url);
					JumperUtils.JumpTo(mContext, ErqiBuySuccessActivity.class, bundle);	
					
				}
			}
		}
	
		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Only the order task id is reset on error, which unblocks the pay button after a
			// failed order build.
			if(paytaskid == taskId){
				paytaskid = -1;
			}
		}
	
		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	}
	
	
}
