/*
 * Shows the detail page of one meal-gathering event, identified by the "ACTIVEID" intent extra.
 * initView binds the views and then calls getDetail, which queues a YueFanDetailTask on the app's
 * task manager. A single listener receives the results of every task this screen queues and tells
 * them apart by comparing the returned task id with the stored ids. When the detail arrives, it
 * fills the views, hides the bottom bar if the current user posted the event, and then queues the
 * sign-up list task. The click handlers open the sign-up, map, chat and profile screens using
 * fields that stay null until the detail result has arrived.
 */
package com.torleren.diyiketang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.DetailBmrGridAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.YiBaoMingListTask;
import com.torleren.diyiketang.task.YueFanDetailTask;
import com.torleren.diyiketang.task.YueZhiFuTask;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class YuFanDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Comes from the "ACTIVEID" extra and keys both the detail and the sign-up list requests; it
	 * is also forwarded to the full sign-up list screen.
	 */
	private String mActiveId;
	private String mUsrLogo;
	private Context mContex;
	private TextView mTitle;
	private TextView mZhuBoNick;
	private TextView mBaoMingQingKuang;
	private TextView mStartTime;
	private TextView mLastTime;
	private TextView mSexLimit;
	private TextView mFee;
	private RoundImageView userLogo;
	private TextView mJianJie;
	private TextView mAddress;
	private TextView mBangDing;
	private ImageButton mBaoming;
	private LinearLayout mHisZhuYe;
	private String mObjectId;
	/**
	 * The fee taken from the detail result; it is sent to the payment and order tasks and
	 * forwarded as "FEE" to the success screen.
	 */
	private String mMoney;
	/**
	 * The detail result, null until the first successful completion; click handlers and the dial
	 * dialog read it at click time.
	 */
	private HuoDongInfo hdinfo;
	/**
	 * The poster's user id from the detail result; it is compared with the local user id and
	 * passed to the profile and full list screens.
	 */
	private String mfaqirenId;
	private String mType;
	/**
	 * Starts empty and is replaced by the pay channel of an order result, then fed into the next
	 * BuildOrderTask.
	 */
	private String mZhifuType = "";
	private TextView mCaipin;
	private TextView mTishiTime;
	private OrderInfo odinfo;
	private String mOrderNo;
	private TextView mSellerName;
	private LinearLayout mChatTo;
	private TextView mFocusText;
	private ImageView mFocusImg;
	private ImageView mSellerPhone;
	private LinearLayout mBmrLayout;
	private GridView bmrGrid;
	private Button moreBmrBtn;
	private DetailBmrGridAdapter dtfansAdapter;
	private RelativeLayout mWeiZhiLayout;
	private String address;
	private String city;
	private RelativeLayout mButtonRayout;
	private String sellerlogoUrl;
	private ImageView sellerLogo;
	private ProgressDialog mProgress;
	private TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuefandetail);
		mContex = YuFanDetailActivity.this;
		
		initView();
	}
	
	private void initView(){
		Intent intent = getIntent();
		mActiveId = intent.getStringExtra("ACTIVEID");
		mUsrLogo = intent.getStringExtra("LOGO");
		mType = intent.getStringExtra("TYPE");
		sellerlogoUrl = intent.getStringExtra("SELLERLOGO");
		
		mButtonRayout = (RelativeLayout) this.findViewById(R.id.bottom_layout);
		
		// For this type the bottom layout is hidden from the start; later code can also hide it
		// but never shows it again.
		if(mType != null && mType.equals("WANGQI")) {
			mButtonRayout.setVisibility(View.GONE);
		}
		
		back = (TextView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		setProgressBarVisibility(true);
		
		sellerLogo = (ImageView) this.findViewById(R.id.logo);
		// The seller logo is shown only for a non-empty URL, sized from the default big image
		// drawable; otherwise the view is removed from the layout.
		if(sellerlogoUrl != null && sellerlogoUrl.length() > 0) {
			ImageCache.getInstance(mContext).loadBitmapToView(sellerLogo, sellerlogoUrl, ViewUtil.getImageSize(mContext, R.drawable.default_big_image));
			sellerLogo.setVisibility(View.VISIBLE);
		} else {
			sellerLogo.setVisibility(View.GONE);
		}
		
		
		mTitle = (TextView) this.findViewById(R.id.hd_title);
		mZhuBoNick = (TextView) this.findViewById(R.id.zhubo_nick);
		mBaoMingQingKuang = (TextView) this.findViewById(R.id.baomingqingkuang);
		mStartTime = (TextView) this.findViewById(R.id.kaishishijian);
		mLastTime = (TextView) this.findViewById(R.id.jiezhishijian);
		mSexLimit = (TextView) this.findViewById(R.id.shiyongrenqun);
		mFee = (TextView) this.findViewById(R.id.fee);
		mAddress = (TextView) this.findViewById(R.id.dizhi_detail);
		mJianJie = (TextView) this.findViewById(R.id.jianjie);
		mSellerName = (TextView) this.findViewById(R.id.shangjiaming);
		userLogo = (RoundImageView) this.findViewById(R.id.head_img);
		// The user logo is loaded only when one was passed in; otherwise the view keeps whatever
		// the layout gives it.
		if(mUsrLogo != null && mUsrLogo.length() > 0) {
			ImageCache.getInstance(mContext).loadBitmapToView(userLogo, mUsrLogo, null);
		}
		mHisZhuYe = (LinearLayout) this.findViewById(R.id.hiszhuye);
		mHisZhuYe.setOnClickListener(this);
		mBaoming = (ImageButton) this.findViewById(R.id.baoming_btn);//我要报名按钮
		mBaoming.setOnClickListener(this);//点击，跳转到我要报名界面
		
		mCaipin = (TextView) this.findViewById(R.id.cpjieshao);//菜品介绍
		mTishiTime = (TextView) this.findViewById(R.id.tishi_time);//开始时间上面的提示时间
		mChatTo = (LinearLayout) this.findViewById(R.id.hischat);
		mChatTo.setOnClickListener(this);
		mFocusImg = (ImageView) this.findViewById(R.id.isFocusImg);
		mFocusText = (TextView) this.findViewById(R.id.isFocusText);
		mSellerPhone = (ImageView) this.findViewById(R.id.seller_phone);
		
		// 报名人列表
		mBmrLayout = (LinearLayout) this.findViewById(R.id.bmrlist_layout);
		bmrGrid = (GridView) this.findViewById(R.id.bmr_list);
		dtfansAdapter = new DetailBmrGridAdapter(mContext);
		bmrGrid.setAdapter(dtfansAdapter);
		moreBmrBtn = (Button) this.findViewById(R.id.more_bmr_list);
		
		mWeiZhiLayout = (RelativeLayout) this.findViewById(R.id.jucandidian_layout);
		mWeiZhiLayout.setOnClickListener(this);
		
		// Runs last, because the result callback writes into every view bound above.
		getDetail();
	}
	/**
	 * A value of -1 means no request of that kind is pending; the listener matches incoming task
	 * ids against these fields.
	 */
	private int yuefanDetailTaskId = -1;
	private int orderTaskId = -1;
	private int yuezhifuTaskId = -1;
	private int getCodeTaskId = -1;
	private int bdPhoneTaskId = -1;
	private int bmrTaskId = -1;
	
	/**
	 * Shared by every task this screen queues; each branch below must check its own id, because
	 * all results arrive here.
	 */
	private TaskEventListener yuefanDetailTask = new ShowToastTaskEventListener(this) {
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			// Stays null when no one is logged in, which skips the owner check.
			String localUid = null;
			if(getEatShowApp().getmUserInfo() != null) {
				localUid = getEatShowApp().getmUserInfo().getUserId();
			}
			
			// On success yuefanDetailTaskId is left set, so a later getDetail call queues nothing.
			if(taskId == yuefanDetailTaskId){
				hdinfo = (HuoDongInfo) data;
				mfaqirenId = hdinfo.getUserId();
				if(localUid != null && mfaqirenId.equals(localUid)) {
					mButtonRayout.setVisibility(View.GONE);
				}
				mTitle.setText(hdinfo.getActivityTitle());
					mObjectId = hdinfo.getActivityId();
					mMoney = hdinfo.getFee();
					
					String bmNum =  hdinfo.getSignCount();
					String maxNum = hdinfo.getMaxCount();
					
					// The counts are compared as text, so "50" and "50" disable sign-up and show
					// the grey button image.
					if(bmNum.equals(maxNum)) {
						mBaoming.setEnabled(false);
						mBaoming.setImageResource(R.drawable.lijibaoming_hui);
					}
				
				//提示开始时间
				mTishiTime.setText(hdinfo.getStartTime());
				if(hdinfo.getPromiseDish() != null) {
					 String temp = hdinfo.getPromiseDish();
					 // Turns the two-character sequence backslash-n into a real line break, for
					 // example "a\nb" typed as text becomes two lines; the result is written back
					 // so LijibaomingActivity receives it too.
					 String temp1 = temp.replace("\\n", "\n");
					 hdinfo.setPromiseDish(temp1);
					 String caipin = hdinfo.getPromiseDish();
					 mCaipin.setVisibility(View.VISIBLE);
					 mCaipin.setText(caipin);
				} else {
					 mCaipin.setVisibility(View.GONE);
				}
				
				//直播者的名字
				if(hdinfo.getNickName() != null) {
					try {
						// URLDecoder also turns "+" into a space; on failure only the stack trace
						// is printed and the nick text is left unchanged.
						mZhuBoNick.setText(URLDecoder.decode(hdinfo.getNickName(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				//已报名情况:2/50人
				mBaoMingQingKuang.setText(hdinfo.getMaxCount()+"人  已报名:"+hdinfo.getSignCount()+"人");
				//报名进度，仅写入日志
				int c = Integer.parseInt(hdinfo.getSignCount());
				int max = Integer.parseInt(hdinfo.getMaxCount());
				int Jindu = (c*100)/max;
				PalLog.e("参加人数",""+c);
				PalLog.e("最大人数",""+max);
				PalLog.e("进度",""+Jindu);
				//直播开始时间
				mStartTime.setText(hdinfo.getStartTime());
				//直播结束时间
				mLastTime.setText(hdinfo.getLastTime());
				//使用人群判断
				if(hdinfo.getSexLimit()!=null){
					String sexNum =hdinfo.getSexLimit();
					// Codes "0", "1" and "2" map to no limit, men only and women only; any other
					// value leaves the text unchanged.
					if(sexNum.equals("0")){
						mSexLimit.setText("无");
					}else if(sexNum.equals("1")){
						mSexLimit.setText("限男性");
					}else if(sexNum.equals("2")){
						mSexLimit.setText("限女性");
					}
				}	
				//关注
				if(hdinfo.isFocus()==false){
					mFocusText.setText("已关注");
					mFocusImg.setBackgroundResource(R.drawable.yiguanzhu);
				}else{
					mFocusText.setText("未关注");
					mFocusImg.setBackgroundResource(R.drawable.weiguanzhu);
				}
				// The dial listener is attached only when a phone number exists; confirming uses
				// ACTION_DIAL, which opens the dialer with the number without placing the call.
				if(hdinfo.getTelephone() != null) {
					mSellerPhone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtil.createDialog(mContext,
									-1,
									getString(R.string.prompt),
									"请拨打" + hdinfo.getTelephone(),
									getString(R.string.ok),
									getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Intent call_intent = new Intent(
													Intent.ACTION_DIAL,
													Uri.parse("tel:"
															+ hdinfo.getTelephone()));
											startActivity(call_intent);
										}
									}, null);
						}
					});
				}
				//费用，地址，详细地址的显示
				mFee.setText(hdinfo.getFee()+"元");
				mAddress.setText(hdinfo.getAddress());
				address = hdinfo.getAddress();
				city = hdinfo.getCity();
				//简介的显示
				mJianJie.setText(hdinfo.getDescription());
				
				mSellerName.setText(hdinfo.getBusinessName());
				// The sign-up list is requested only after a successful detail result, so the two
				// requests run one after the other.
				getBmrList();
			}else if(taskId == yuezhifuTaskId){
				// A payment result opens the success screen with the order number and fee, then
				// closes this screen.
				if(data != null){
					odinfo = (OrderInfo) data;
					mOrderNo = odinfo.getOrderNo();
					Intent intent = new Intent(mContext, BaoMingChengGongActivity.class);
					intent.putExtra("ORDERNO", mOrderNo);
					intent.putExtra("FEE", mMoney);
					startActivity(intent);
					YuFanDetailActivity.this.finish();
				}
			}else if(taskId == orderTaskId) {
				// Cleared first so another order can be built; when data is null the previous
				// odinfo is read instead.
				orderTaskId = -1;
				if(data != null){
					odinfo = (OrderInfo) data;
				}
				mOrderNo = odinfo.getOrderNo();
				mZhifuType = odinfo.getPayChannel();
			} else if(taskId == bdPhoneTaskId) {
				//绑定手机的结果不做处理
			} else if(taskId == bmrTaskId) {
				// A non-empty list fills the grid and arms the "more" button, an empty list hides
				// the whole section, and null data leaves both untouched.
				if(data != null) {
					List<OrderInfo> list = (List<OrderInfo>) data;
					if(list != null && list.size() > 0) {
						dtfansAdapter.updateData(list);
						
						moreBmrBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent fqIntent = new Intent(mContext, BaoMingRenListActivity.class);
								fqIntent.putExtra("ACTIVEID", mActiveId);
								fqIntent.putExtra("FQRID", mfaqirenId);
								startActivity(fqIntent);
							}
						});
					} else {
						mBmrLayout.setVisibility(View.GONE);
					}
				}
			}
		};
		
		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if(taskId == yuefanDetailTaskId){
				yuefanDetailTaskId = -1;
			}else if(taskId == yuezhifuTaskId){
				yuezhifuTaskId = -1;
			}else if(taskId == orderTaskId) {
				orderTaskId = -1;
			} 
		}
		
		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	};
	
	//获取约饭详情的数据
	private void getDetail(){
		// This guard stops a second detail request while one is pending or after a success.
		if(yuefanDetailTaskId == -1){
			YueFanDetailTask task = new YueFanDetailTask(mActiveId);
			task.addListener(yuefanDetailTask);
			yuefanDetailTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	/**
	 * Has no guard, so each call queues a new task and overwrites bmrTaskId; an earlier task's
	 * result then no longer matches.
	 */
	private void getBmrList() {
		YiBaoMingListTask task = new YiBaoMingListTask(mActiveId);
		task.addListener(yuefanDetailTask);
		bmrTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	private void doYueZhifu(){
		if(yuezhifuTaskId == -1){
			YueZhiFuTask task = new YueZhiFuTask(mObjectId,"1",mMoney,null);
			task.addListener(yuefanDetailTask);
			yuezhifuTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}
	
	private void getOrder() {
		// The pay channel is empty until an earlier order result has set mZhifuType.
		BuildOrderTask task = new BuildOrderTask(mObjectId, "1",mMoney,mZhifuType, null,null,null,null,null,null,null,null,"","");
		task.addListener(yuefanDetailTask);
		orderTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.back:{
				this.finish();
				break;
			}
			
			case R.id.baoming_btn:{
				Intent intent_liji = new Intent(mContext, LijibaomingActivity.class);
				// Forwards the detail object as it stands at click time.
				intent_liji.putExtra("HUODONGINFO", hdinfo);
				startActivity(intent_liji);
				
				break;
			}
			
			//聚餐地点，跳转到地图
			case R.id.jucandidian_layout:{
				Intent wInent = new Intent(mContext, MapActivity.class);
				wInent.putExtra("CITY", city);
				wInent.putExtra("ADDR", address);
				startActivity(wInent);
				break;
			}
			//跳转聊天
			case R.id.hischat:{
				// Users who are not logged in are sent to login; chat opens only once the detail
				// has loaded.
				if(getEatShowApp().getmUserInfo() == null){
					Intent lintent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(lintent);
				} else if(hdinfo != null) {
					String Uid = hdinfo.getUserId();
					EatShowUserInfo myInfo = EatShowApp.getInstance().getmUserInfo();
					
					String myId;
					// The own id is the openId when it is non-empty, otherwise the userId; if it
					// equals the poster's id, a toast is shown instead of opening chat.
					if (TextUtils.isEmpty(myInfo.getOpenId())) {
						myId = myInfo.getUserId();
					} else {
						myId = myInfo.getOpenId();
					}
					if (myId.equals(Uid)) {
						ToastUtil.showMessage(mContext, R.string.Cant_chat_with_yourself);
						break;
					}
					
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("userId", Uid);
					intent.putExtra("userNick", hdinfo.getNickName());
					intent.putExtra("myLogo", EatShowApp.getInstance().getmUserInfo().getUserLogo() );
					intent.putExtra("fromLogo", hdinfo.getUserLogo() );
					mContext.startActivity(intent);
				}
				break;
			}
			//他的主页
			case R.id.hiszhuye:{
				Intent hisIntent = new Intent(mContext, AnchorActivity.class);
				hisIntent.putExtra("userId", mfaqirenId);
				startActivity(hisIntent);
				break;
			}
			
			default: {
				break;
			}
		}
	}
	
	/**
	 * Dismisses only a dialog that is showing, and drops the reference so that a dismissed dialog
	 * is not reused.
	 */
	private void dismissDialog() {
		if(mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
	}
	
	
}
