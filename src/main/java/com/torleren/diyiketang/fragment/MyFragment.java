/*
 * Builds and refreshes the signed-in user's profile page: header (avatar, nickname, signature),
 * counters, balance, VIP badge and identity icon, plus rows that open other activities. On every
 * onResume and whenever the fragment is shown again, it queues a GetUserDetailTask on the app's
 * task manager. One MyListener class routes finished tasks by comparing their id with
 * detailTaskId, tishiTask and fumuTask. The detail result fills the views, writes several values
 * to EatShowApp.getACache(), and stores school, quota and title fields that onClick later puts
 * into intents. Static helpers measure, format and empty three cache folders resolved through
 * EatShowSetting.
 */
package com.torleren.diyiketang.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.GuoxueSchoolActivity;
import com.torleren.diyiketang.activity.LoginActivity;
import com.torleren.diyiketang.activity.MyAttentionActivity;
import com.torleren.diyiketang.activity.MyFansListActivity;
import com.torleren.diyiketang.activity.MyFlowerActivity;
import com.torleren.diyiketang.activity.MyPhotoActivity;
import com.torleren.diyiketang.activity.MyZhiboListActivity;
import com.torleren.diyiketang.activity.MyzhanghuTwoActivity;
import com.torleren.diyiketang.activity.OpenVipActivity;
import com.torleren.diyiketang.activity.SettingActivity;
import com.torleren.diyiketang.activity.UserInfoActivity;
import com.torleren.diyiketang.activity.ZhuanyunMoney2Activity;
import com.torleren.diyiketang.activity.ZhuanyunMoney3Activity;
import com.torleren.diyiketang.activity.ZhuanyunMoneyActivity;
import com.torleren.diyiketang.activity.ZhuanyunOrderActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.RedDotBean;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.hxsdk.DemoDBManager;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.LogoutTask;
import com.torleren.diyiketang.task.TishiRedTask;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.LoadingFrameView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;

/**
 * A single onClick dispatches on view id for every row that initView registers; clicks on ids
 * without a case fall through the switch and do nothing.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = MyFragment.class.getSimpleName();
	private View view;
	private RelativeLayout myInfoLayout;
	private TextView settingLayout;
	private ImageView headImage;
	private TextView nickNameText;
	private TextView sigatureText;
	private EatShowUserInfo userInfo;
	private RelativeLayout applyToAnchorLayout;
	private RelativeLayout myFlowerLayout;
	private RelativeLayout caokunschool_rl;
	private RelativeLayout myliwuLayout;
	private RelativeLayout myShouCangLayout;
    private RelativeLayout myZhanghu;
	private RelativeLayout parent_school;
	private RelativeLayout inviteFriendLayout;
	private RelativeLayout myOrderLayout;
	private RelativeLayout zhuanun_school_two;
	private RelativeLayout guoxue_school,zhuanun_school;
	/**
	 * Holds -1 until getUserDetail stores the id returned by addTask; MyListener compares against
	 * it to recognise the detail result.
	 */
	private int detailTaskId = -1;
	private Context mContext;
	private static final String ROOT_PHONE = "tel:4000000000";
	private RelativeLayout myVipLayout;
	/**
	 * Set true by the detail result for VIP codes 1 to 5 and false for code 0; any other code
	 * leaves the previous value. Read by the vip_layout click, so it is false before the first
	 * result.
	 */
	private boolean isVip;
	private ImageView vipImage;
	private LinearLayout fans_ll,guanzhu_ll,zhibo_ll;
	private ImageView z_xiaohongdian,p_xiaohongdian;
	private TextView zhibo_num,guanzhu_num,fans_num;
	private ImageView shenfenImage;
	private TextView zhanghuyue;
	private TextView xiaohua;
	private LoadingFrameView frameView;
	/**
	 * Both flags are switched to true by the detail result when the identity list holds an entry
	 * with the matching school id; nothing here sets them back to false.
	 */
	private boolean zhuanyun_boolean=false;
	private boolean parent_boolean=false;
    private String haveBindPay;
	private String unLockFlower;
	/**
	 * These start as empty strings, so a my_info click before the first detail result passes empty
	 * values. Afterwards they hold whatever the user-info getters return, which may be null.
	 */
	private String youeryuan="";
	private String xiaoxue="";
	private String chuzhong="";
	private String gaozhong="";
	private String daxue="";
	private String shuoshi="";
	private String boshi="";
	private String work="";
	private String area="";
	/**
	 * Ids of the two TishiRedTask requests, -1 until queued, used to tell their results apart in
	 * MyListener.
	 */
	private int tishiTask=-1;
	private int fumuTask=-1;
    private String vipCode;
	/**
	 * Quota values filled from userInfo.getList(): the p_ prefix is for entries whose xueyuan
	 * equals the id used in getparentTishi, z_ for the id used in getzhuanTishi. The suffix
	 * follows shenfen codes 0 to 3 in order yz, zr, ds, xy.
	 */
	private String p_yz_minge;
	private String p_zr_minge;
	private String p_ds_minge;
	private String p_xy_minge;
	private String z_yz_minge;
	private String z_zr_minge;
	private String z_ds_minge;
	private String z_xy_minge;
	/**
	 * Titles set to a fixed Chinese label when the identity list has the matching school id and
	 * shenfen code; otherwise they stay null and are sent as null extras.
	 */
	private String fumu_yuanzhang;
	private String fumu_zhuren;
	private String fumu_daoshi;
	private String fumu_xueyuan;
	private String zhuanyun_yuanzhang;
	private String zhuanyun_zhuren;
	private String zhuanyun_daoshi;
	private String zhuanyun_xueyuan;
	/**
	 * URL-decoded nickname from the latest detail result, passed to GuoxueSchoolActivity; null
	 * until a result with a non-empty nickname arrives.
	 */
	private String decode;
  /**
   * Relative folder names resolved with getDataFolder; the same three are summed by
   * getTotalCacheSize and emptied by showClearCacheDialog.
   */
  private static final String CACHE_FILE = "diyiketang/cache";
  private static final String APK_FILE = "diyiketang/apk";
  private static final String IMG_FILE = "diyiketang/img";
  /**
   * Posts the delayed dismissal of the clear-cache progress dialog; it is bound to the looper of
   * the thread that constructs the fragment.
   */
  private Handler mHandler = new Handler();

  @Override
  protected int getContentViewId() {
    // Returns 0 because this fragment inflates R.layout.myfragment itself in onCreateView instead
    // of supplying a layout id.
    return 0;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is cached in a field, so inflation, the initView lookups and listener registration
    // happen only once per fragment instance; mContext is also set only here.
    if(view == null){
      // Inflated without a parent so it is not attached here; the caller attaches the returned
      // view.
      view = inflater.inflate(R.layout.myfragment, null);
      mContext = getActivity();
      
      initView(view);
		}
    // The view is reused, so detach it from its previous parent first
    ViewGroup parent = (ViewGroup) view.getParent();
    // Returning a view that still has a parent would make the container's addView throw
    // IllegalStateException.
    if(parent != null){
      parent.removeView(view);
    }
    return view;
  }

  /**
   * Looks up every view once and registers this fragment as click listener. Any new clickable row
   * needs both a setOnClickListener here and a case in onClick. The loading frame shows progress
   * until the detail result calls delayShowContainer.
   */
  private void initView(View view){
    myInfoLayout = (RelativeLayout) view.findViewById(R.id.my_info);
	  frameView = (LoadingFrameView) view.findViewById(R.id.fram_layout);
	  frameView.setProgressShown(true);
    myInfoLayout.setOnClickListener(this);
	  zhibo_ll= (LinearLayout) view.findViewById(R.id.my_zhibo_ll);
	  zhibo_ll.setOnClickListener(this);
	 
	  guanzhu_ll= (LinearLayout) view.findViewById(R.id.my_guanzhu_ll);
	  guanzhu_ll.setOnClickListener(this);
	  fans_ll= (LinearLayout) view.findViewById(R.id.my_fans_ll);
	  fans_ll.setOnClickListener(this);
	  p_xiaohongdian= (ImageView) view.findViewById(R.id.z_xiaohongdian);
	  z_xiaohongdian= (ImageView) view.findViewById(R.id.p_xiaohongdian);
	  
	  zhibo_num= (TextView) view.findViewById(R.id.my_zhibo);
	  guanzhu_num= (TextView) view.findViewById(R.id.my_guanzhu);
	  fans_num= (TextView) view.findViewById(R.id.my_fans);

	  zhuanun_school= (RelativeLayout) view.findViewById(R.id.my_zhuanyun_school_layout);
	  zhuanun_school.setOnClickListener(this);
	  zhuanun_school_two= (RelativeLayout) view.findViewById(R.id.my_parent_school_layout_two);
	  zhuanun_school_two.setOnClickListener(this);
	  parent_school= (RelativeLayout) view.findViewById(R.id.my_parent_school_layout);
	  parent_school.setOnClickListener(this);
	  myFlowerLayout = (RelativeLayout) view.findViewById(R.id.myflower_layout);
	  myFlowerLayout.setOnClickListener(this);
	  guoxue_school= (RelativeLayout) view.findViewById(R.id.my_guoxue_layout);
	  guoxue_school.setOnClickListener(this);
	  myliwuLayout = (RelativeLayout) view.findViewById(R.id.mygift_layout);
	  myliwuLayout.setOnClickListener(this);
	  myShouCangLayout = (RelativeLayout) view.findViewById(R.id.my_shoucang);
	  myShouCangLayout.setOnClickListener(this);
	  // The photo row is not kept in a field; only its click listener is needed.
	  view.findViewById(R.id.my_xiangce).setOnClickListener(this);
	  myZhanghu = (RelativeLayout) view.findViewById(R.id.myzhanghu_layout);
	  myZhanghu.setOnClickListener(this);
	  settingLayout = (TextView) view.findViewById(R.id.setting_layout);
    settingLayout.setOnClickListener(this);

    headImage = (ImageView) view.findViewById(R.id.head_img);
    nickNameText = (TextView) view.findViewById(R.id.nickname);
    sigatureText = (TextView) view.findViewById(R.id.person_signature);
    myVipLayout=(RelativeLayout) view.findViewById(R.id.vip_layout);
    myVipLayout.setOnClickListener(this);
    inviteFriendLayout=(RelativeLayout) view.findViewById(R.id.invitefriend_layout);
    inviteFriendLayout.setOnClickListener(this);
    vipImage=(ImageView) view.findViewById(R.id.isvip);
	  caokunschool_rl = (RelativeLayout) view.findViewById(R.id.caokunschool_rl);
	  caokunschool_rl.setOnClickListener(this);
    shenfenImage = (ImageView) view.findViewById(R.id.shenfen);
	  zhanghuyue= (TextView) view.findViewById(R.id.zhanghuyue);
	  xiaohua= (TextView) view.findViewById(R.id.xiaohua);
	  
  }
  
  
  /**
   * Each call queues a new task with a new listener and overwrites detailTaskId. If the task
   * manager issues distinct ids, only the most recently queued request's result is applied in the
   * detail branch.
   */
  private void getUserDetail() {
	  GetUserDetailTask task = new GetUserDetailTask();
	  task.addListener(new MyListener(mContext));
	  detailTaskId = getEatShowApp().getTaskManager().addTask(task);  
 }
 //判断是否有显示小红点
  private void getzhuanTishi() {
	  // Queues a red-dot query with first argument "0" and this id, the same literal the detail
	  // handler compares xueyuan against for the z_ quotas; the returned id goes into fumuTask.
	  String quotaId="3d9513eb1b674af98de226b315765e3f";
	  TishiRedTask task = new TishiRedTask("0",quotaId);
	  task.addListener(new MyListener(mContext));
	  fumuTask = getEatShowApp().getTaskManager().addTask(task); 
 }
  private void getparentTishi() {
	  // Same query for the other id; its id is stored in tishiTask, whose result toggles
	  // z_xiaohongdian.
	  String quotaId="2737f7a418bf41c998728e6a0f9f253d";
	  TishiRedTask task = new TishiRedTask("0",quotaId);
	  task.addListener(new MyListener(mContext));
	  tishiTask = getEatShowApp().getTaskManager().addTask(task); 
}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// With show/hide fragment transactions onResume is not called again, so the data is
		// refreshed here when the fragment becomes visible.
		if(!hidden){
			getUserDetail();
		}
	}

	/**
	 * Only the detail request is queued here; the two red-dot queries are not part of this
	 * refresh.
	 */
	private void initData() {
	 	getUserDetail();
	}
    
	@Override
	public void onResume() {
	 super.onResume();
	 //界面显示最新用户数据
	 initData();
	 // Pairs with onPageEnd in onPause; both must use the same page name for the page time to be
	 // recorded.
	 MobclickAgent.onPageStart("MyFragment");
	}
	/**
	 * Fills the header from the user info held by the application instead of a network result. Any
	 * non-zero VIP code shows the badge without changing its image, and a null user info is only
	 * logged.
	 */
	private void updateUserInfo() {
	 userInfo = getEatShowApp().getmUserInfo();
	 if(userInfo != null){
		String head_url = userInfo.getUserLogo();
		if(null != head_url && head_url.length() > 0){
			// The avatar is requested at 85 dp square, converted to pixels for the current screen
			// density.
			ImageCache.getInstance(mContext).loadBitmapToView(headImage, head_url, new ViewUtil.Size(ViewUtil.dip2px(mContext, 85), ViewUtil.dip2px(mContext, 85)));
		}
		try {
			// Nickname and signature are URL-decoded before display, so "a%20b" and "a+b" both
			// become "a b".
			if (!TextUtils.isEmpty(userInfo.getNickName())) {
				   nickNameText.setText(URLDecoder.decode(userInfo.getNickName(),"utf-8"));
			}
			if (!TextUtils.isEmpty(userInfo.getUserSign())) {
				sigatureText.setText(URLDecoder.decode(userInfo.getUserSign(),"utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(userInfo.isVip() != 0){
			vipImage.setVisibility(View.VISIBLE);
		}else{
			vipImage.setVisibility(View.GONE);
		}
		// User type 2 sets the parent icon but leaves applyToAnchorLayout's visibility as it was.
		if(userInfo.getUserType() == 0){
			shenfenImage.setImageResource(R.drawable.xuesheng);
			applyToAnchorLayout.setVisibility(View.VISIBLE);
		}else if(userInfo.getUserType() == 1){
			shenfenImage.setImageResource(R.drawable.laoshi);
			applyToAnchorLayout.setVisibility(View.GONE);
		}else if(userInfo.getUserType() == 2){
			shenfenImage.setImageResource(R.drawable.jiazhang);
		}
	 }else{
		 PalLog.e(TAG, "go login");
	 }
	}

	@Override
	public void onClick(View view) {
       switch (view.getId()) {
	 case R.id.my_info:
		 Intent userInfo_intent = new Intent(mContext, UserInfoActivity.class);
		 Bundle bundle = new Bundle();
		 // The school, work and area strings travel as one Bundle under the extra key "school".
		 bundle.putString("youeryuan", youeryuan);
		 bundle.putString("xiaoxue", xiaoxue);
		 bundle.putString("chuzhong", chuzhong);
		 bundle.putString("gaozhong", gaozhong);
		 bundle.putString("daxue", daxue);
		 bundle.putString("shuoshi", shuoshi);
		 bundle.putString("boshi", boshi);
		 bundle.putString("work", work);
		 bundle.putString("area", area);
		 userInfo_intent.putExtra("school", bundle);
		 startActivity(userInfo_intent);
	   break;
	 case R.id.myflower_layout:
			Intent flower_intent = new Intent(mContext, MyFlowerActivity.class);
			startActivity(flower_intent);
		  break;
	 case R.id.setting_layout:
		 Intent setting_intent = new Intent(mContext, SettingActivity.class);
		 startActivity(setting_intent);
		  break;
	 case R.id.my_zhibo_ll:
		 Intent zhibo_intent = new Intent(mContext, MyZhiboListActivity.class);
		 zhibo_intent.putExtra("type","my_zhibo");
		 startActivity(zhibo_intent);
		  break;
	 case R.id.my_guanzhu_ll:
		 Intent attention_intent = new Intent(mContext, MyAttentionActivity.class);
		 startActivity(attention_intent);
		  break;
	 case R.id.my_fans_ll:
		 Intent fans_intent = new Intent(mContext, MyFansListActivity.class);
		 startActivity(fans_intent);
		  break;
     case R.id.myzhanghu_layout:
    	 Intent zhanghuIt = new Intent(mContext, MyzhanghuTwoActivity.class);
    	 // Balance and bind-pay flag are added only when a detail result has set them, so before
    	 // the first result the activity gets neither extra.
    	 if(unLockFlower!=null)
    	 {
    		 zhanghuIt.putExtra("zongzochan",unLockFlower);
    	  }
         if(haveBindPay!=null)
    	 {
    		 zhanghuIt.putExtra("haveBindPay",haveBindPay); 
    	  }
    	 startActivity(zhanghuIt);
		  break;
	 case R.id.vip_layout:
		 Intent vIntent = new Intent(mContext, OpenVipActivity.class);
		 // Before any detail result isVip is false, so the activity is told the user is not VIP.
		 if(isVip){
			 vIntent.putExtra("isVip", true);
		 }else{
			 vIntent.putExtra("isVip", false);
		 }
		 startActivity(vIntent);
		 break;
	 case R.id.my_zhuanyun_school_layout:
		 Intent zhaunyun_intent = new Intent(mContext, ZhuanyunMoneyActivity.class);
		 zhaunyun_intent.putExtra("type", "zhuanyun");
		 startActivity(zhaunyun_intent);
		 break;
	 case R.id.my_guoxue_layout:
		 Intent flowe_intent = new Intent(mContext, GuoxueSchoolActivity.class);
		 // decode is null until a detail result with a nickname arrives, so the extra may be null.
		 flowe_intent.putExtra("nickname",decode);
		 startActivity(flowe_intent);
		 break;
	 case R.id.my_parent_school_layout:
		 // The parent-school screen gets the four fumu titles, the VIP code and the four p_
		 // quotas; any of them may be null if the detail result lacked the matching entry.
		 Intent intent = new Intent(mContext, ZhuanyunMoneyActivity.class);
		 intent.putExtra("type", "parent");
		 intent.putExtra("zhuanyun_yz", fumu_yuanzhang);
		 intent.putExtra("zhuanyun_zr", fumu_zhuren);
		 intent.putExtra("zhuanyun_ds", fumu_daoshi);
		 intent.putExtra("zhuanyun_xy", fumu_xueyuan);
		 intent.putExtra("vipCode",vipCode);
		 intent.putExtra("minge_yz", p_yz_minge);
		 intent.putExtra("minge_zr", p_zr_minge);
		 intent.putExtra("minge_ds", p_ds_minge);
		 intent.putExtra("minge_xy", p_xy_minge);
		 startActivity(intent);
		 break;
         case R.id.my_parent_school_layout_two:
                         // The second parent-school row and the caokun row open their activities
                         // with no extras.
                         Intent intent2 = new Intent(mContext, ZhuanyunMoney2Activity.class);
                         startActivity(intent2);
                         break;
          case  R.id.caokunschool_rl:
          	Intent oInent=new Intent(mContext, ZhuanyunMoney3Activity.class);
          	startActivity(oInent);
          	break;
         case  R.id.my_shoucang:
           Intent myshoucangIntent=new Intent(mContext, ShouCangListActivity.class);
		   startActivity(myshoucangIntent);
		   break;
         case  R.id.my_xiangce:
		   startActivity(new Intent(mContext, MyPhotoActivity.class));
		   break;
         case  R.id.invitefriend_layout:
       	  Intent intent_yaoqing = new Intent(mContext, ZhuanyunOrderActivity.class);
           // The same order activity serves several flows; the "yaoqing" type selects the invite
           // view.
           intent_yaoqing.putExtra("type", "yaoqing");
		   startActivity(intent_yaoqing);
		  break;
	  }
	}

	/**
	 * Only the confirm button has a handler. Confirming clears stored login and third-party
	 * credentials, drops the in-memory user, logs out of the chat service and closes its database,
	 * queues a LogoutTask, then finishes the host activity and opens LoginActivity.
	 */
	private void showExitDialog() {
		DialogUtil.createDialog(mContext, -1, getString(R.string.prompt),
				          getString(R.string.exit_app), getString(R.string.ok), 
				          getString(R.string.cancle), new DialogInterface.OnClickListener() {
			        	  public void onClick(DialogInterface dialog, int which) {
			  				    EatShowSetting.getInstance(mContext).setLoginName(null);
								EatShowSetting.getInstance(mContext).setLoginPsw(null);
								EatShowSetting.getInstance(mContext).setThirdNickname(null);
								EatShowSetting.getInstance(mContext).setThirdOpenid(null);
								EatShowSetting.getInstance(mContext).setThirdLogo(null);
								getEatShowApp().setmUserInfo(null);
								EMChatManager.getInstance().logout();
								DemoDBManager.getInstance().closeDB();
								doLogout();
								getActivity().finish();
								Intent intent = new Intent(mContext, LoginActivity.class);
								startActivity(intent);
			        	  }
						}, null);
	}
	   // 获取缓存大小
	public static String getTotalCacheSize(Context context) throws Exception {
		File file = EatShowSetting.getInstance(context).getDataFolder(CACHE_FILE);
		File apkFile = EatShowSetting.getInstance(context).getDataFolder(APK_FILE);
		File imgFile = EatShowSetting.getInstance(context).getDataFolder(IMG_FILE);
	    long cacheSize = getFolderSize(file);
	    cacheSize+=getFolderSize(apkFile);
	    cacheSize+=getFolderSize(imgFile);
	    return getFormatSize(cacheSize);
    }
	 // 格式化单位
	public static String getFormatSize(double size) {
	       double kiloByte = size/1024;
	       String resultStr = "";
	       if (kiloByte < 1) {
	    	   resultStr = "0K";
	       }else{
	    	   double megaByte = kiloByte/1024;
		       if (megaByte < 1) {
		           BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
		           resultStr = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
		            .toPlainString() + "KB";
		       }else{
		    	   double gigaByte = megaByte/1024;
			       if (gigaByte < 1) {
			           BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
			           resultStr = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
			            .toPlainString() + "MB";
			       }else{
			    	   double teraBytes = gigaByte/1024;
				       if (teraBytes < 1) {
				           BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
				           resultStr = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
				            .toPlainString() + "GB";
				       }else{
				    	   BigDecimal result4 = new BigDecimal(teraBytes); resultStr = result4.setScale(2,
				        BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
				       }
			       }
		       }
	       	}
	       return resultStr;
	 }
	  // 递归获取文件夹大小
	public static long getFolderSize(File file) throws Exception {
	       long size = 0;
	       try {
	           File[] fileList = file.listFiles();
	           for (int i = 0; i < fileList.length; i++) {
	          // 如果下面还有文件
	              if (fileList[i].isDirectory()) {
	                  size = size + getFolderSize(fileList[i]);
	              }else{
	                  size = size + fileList[i].length();
	              }
	         }
	       }catch (Exception e) {
	           e.printStackTrace();
	       }
	       return size;
	}
	
	/**
	 * The logout task is queued without a listener, so its outcome is not observed here.
	 */
	private void doLogout(){
		LogoutTask task = new LogoutTask();
		getEatShowApp().getTaskManager().addTask(task);
	}
	
	/**
	 * Deletion runs synchronously on the calling thread before anything is posted. The progress
	 * dialog is then dismissed after a fixed 2000 ms, however long the deletion took, and a
	 * success toast is shown.
	 */
	private void showClearCacheDialog() {
		final ProgressDialog mProgress = DialogUtil.showProgressDialog(mContext, getString(R.string.do_clear_cache), false, null);
		File file = EatShowSetting.getInstance(mContext).getDataFolder(CACHE_FILE);
		if (file.exists()) {
			// Logs the absolute and plain path of the cache folder before it is emptied.
			PalLog.e(TAG, file.getAbsolutePath() + "******" + file.getPath());
			delAllFile(file.getAbsolutePath());
        }
		File apkFile = EatShowSetting.getInstance(mContext).getDataFolder(APK_FILE);
		if (apkFile.exists()) {
			delAllFile(apkFile.getAbsolutePath());
		}
		File imgFile = EatShowSetting.getInstance(mContext).getDataFolder(IMG_FILE);
		if (imgFile.exists()) {
			delAllFile(imgFile.getAbsolutePath());
		}
       mHandler.postDelayed(new Runnable() {
		public void run() {
			mProgress.dismiss();
			ToastUtil.showMessage(mContext, R.string.clear_cache_success);
		}
       }, 2000);
	}
	
	/** 
	 * 删除指定目录下文件（子目录只清空其中的文件）
	 * @param path 
	 */ 
	public static void delAllFile(String path) { 
	     File file = new File(path); 
	     if (!file.exists()) {
	    	 return ;
	     } 
	     if (!file.isDirectory()) { 
	    	 return; 
	     } 
	     String[] tempList = file.list(); 
	     File temp = null; 
	     for (int i = 0; i < tempList.length; i++) { 
	         // Avoids doubling the separator when the given path already ends with one.
	         if (path.endsWith(File.separator)) { 
	             temp = new File(path + tempList[i]); 
	         }else{ 
	         	temp = new File(path + File.separator + tempList[i]); 
	         } 
	         if (temp.isFile()) { 
	        	 temp.delete(); 
	         } 
	         if (temp.isDirectory()) { 
	        	 // The recursive call rebuilds the child path with "/" instead of reusing temp.
	        	 delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件 
	         } 
	     } 
	 }

	/**
	 * Confirming opens the dialer with ROOT_PHONE filled in; ACTION_DIAL does not place the call,
	 * so no call permission is needed.
	 */
	private void showApplyAnchorDialog() {
		DialogUtil.createDialog(mContext, -1, getString(R.string.prompt),
				          getString(R.string.contacts_root), getString(R.string.ok), 
				          getString(R.string.cancle), new DialogInterface.OnClickListener() {
			        	  public void onClick(DialogInterface dialog, int which) {
			        		    dialog.dismiss();
			        		    Intent call_intent = new Intent(Intent.ACTION_DIAL,Uri.parse(ROOT_PHONE));
								startActivity(call_intent);
			        	  }
						}, null);
	}
	
	@Override
	public void onPause() {
	 super.onPause();
	 MobclickAgent.onPageEnd("MyFragment"); 
	}
    /**
     * One listener class serves all three task kinds; each handler first runs the base listener's
     * handling, then acts on the outer fields.
     */
    class MyListener extends ShowToastTaskEventListener   {
        public MyListener(Context context) {
            super(context);
        }
        @Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
        	super.handleTaskCompleted(taskId, result, data);
        	// The red-dot branches are an if/else-if pair, but the detail check below is a
        	// separate if and is evaluated for every task.
        	if(fumuTask== taskId){
        		if(data != null){	
          			RedDotBean info=(RedDotBean)data;	
          			if(info.getState().equals("0")){
          			}
          		}
        		}
        	else if(tishiTask== taskId){
    		    // A state of "0" shows z_xiaohongdian and any other state hides it; a null result
    		    // leaves it unchanged.
    		    if(data != null){
    		      		RedDotBean info=(RedDotBean)data;
    		      		if(info.getState().equals("0")){
    		      			z_xiaohongdian.setVisibility(View.VISIBLE);
    		      		}else{
    		      			z_xiaohongdian.setVisibility(View.GONE);
    		      		}
    		    	}
        		}     	  
        	// A detail result with null data is ignored, leaving the loading frame in its current
        	// state; a non-null one switches the frame to its content.
        	if(detailTaskId == taskId && data != null){
        		userInfo =(EatShowUserInfo)data;	
        		frameView.delayShowContainer(true);
        		if(userInfo != null){ 
        			  String userId=userInfo.getUserId();
        			  // user_id, vip_code, have_bind_pay, head_url and zongzichan are written to
        			  // the app cache so other screens can read them; the optional ones are stored
        			  // only when non-null or non-empty.
        			  EatShowApp.getACache().put("user_id",userId);
        			  youeryuan=userInfo.getYoueryuan();
        			  xiaoxue=userInfo.getXiaoxue();
        			  chuzhong=userInfo.getChuzhong();
        			  gaozhong=userInfo.getGaozhong();
        			  daxue=userInfo.getDaxue();
        			  shuoshi=userInfo.getShuoshi();
					  boshi=userInfo.getBoshi();
					  work=userInfo.getWork();
					  area=userInfo.getArea();
					  String head_url = userInfo.getUserLogo();
					  vipCode=userInfo.getVipCode();
					  if(vipCode!=null)
					  {
						  EatShowApp.getACache().put("vip_code",vipCode);
					  }
					  unLockFlower=userInfo.getUnLockFlower();
                      haveBindPay=userInfo.getHaveBindPay();
        		      // Each counter is updated only when its value is non-empty, so an empty
        		      // value keeps the previous text.
        		      if(!TextUtils.isEmpty(userInfo.getLiveCount())){
         			   String liveCount=userInfo.getLiveCount();
         			   zhibo_num.setText(liveCount);
         		     }
         		      if(!TextUtils.isEmpty(userInfo.getFans())){
         			   String fans=userInfo.getFans();
         			   fans_num.setText(fans);
         		     }
         		      if(!TextUtils.isEmpty(userInfo.getColleCount())){
         			   String colleCount=userInfo.getColleCount();
         			   guanzhu_num.setText(colleCount);
         		     }
                      if(haveBindPay!=null)
                      {
                    	  EatShowApp.getACache().put("have_bind_pay",haveBindPay);
    				  }
    				  // Each entry is keyed by xueyuan id and shenfen code; for example an entry
    				  // with the parent-school id and shenfen "2" sets p_ds_minge. A later entry
    				  // with the same pair overwrites the earlier one, unknown codes are ignored,
    				  // and values from an earlier result remain when a later result has no
    				  // matching entry.
    				  if(userInfo.getList()!=null&&userInfo.getList().size()>0)
    				  {
    					for(int i=0;i<userInfo.getList().size();i++)
    					{
							String xueyuan=userInfo.getList().get(i).xueyuan;
	    					if(xueyuan.equals("3d9513eb1b674af98de226b315765e3f"))
	    					{
	    						if(userInfo.getList().get(i).shenfen.equals("0"))
	    						{
	    							z_yz_minge=userInfo.getList().get(i).minge;
	    						}else if(userInfo.getList().get(i).shenfen.equals("1"))
	    						{
	    							z_zr_minge=userInfo.getList().get(i).minge;
	    						}else if(userInfo.getList().get(i).shenfen.equals("2"))
	    						{
	    							z_ds_minge=userInfo.getList().get(i).minge;
	    						}else if(userInfo.getList().get(i).shenfen.equals("3"))
	    						{
	    							z_xy_minge=userInfo.getList().get(i).minge;
	    						} 
	    					}else if(xueyuan.equals("2737f7a418bf41c998728e6a0f9f253d"))
	    					{
	    						if(userInfo.getList().get(i).shenfen.equals("0"))
	    						{
	    							p_yz_minge=userInfo.getList().get(i).minge;
	    						}else if(userInfo.getList().get(i).shenfen.equals("1"))
	    						{
	    							p_zr_minge=userInfo.getList().get(i).minge;
	    						}else if(userInfo.getList().get(i).shenfen.equals("2"))
	    						{
	    							p_ds_minge=userInfo.getList().get(i).minge;
	    						}else if(userInfo.getList().get(i).shenfen.equals("3"))
	    						{
	    							p_xy_minge=userInfo.getList().get(i).minge;
	    						} 
	    					}
    					  }
    				  }
    				   // Same keying as above, but each match stores a fixed title and sets the
    				   // school's flag instead of a quota.
    				   if(userInfo.getIdentityList()!=null&&userInfo.getIdentityList().size()>0)
	      				  {
	      					for(int i=0;i<userInfo.getIdentityList().size();i++)
	      					{
	    					  String xueyuan=userInfo.getIdentityList().get(i).xueyuan;
	    					  if(xueyuan.equals("3d9513eb1b674af98de226b315765e3f"))
	     					  {
	     						 String shenfen= userInfo.getIdentityList().get(i).shenfen;
	     						 zhuanyun_boolean=true;
	     						 if(shenfen.equals("0"))
	     						  {
	     						      zhuanyun_yuanzhang="院长";
	     						  }else if(shenfen.equals("1"))
	     						  {
	     							  zhuanyun_zhuren="主任";
	     						  }else if(shenfen.equals("2"))
	     						  {
	     							  zhuanyun_daoshi="导师";
	     						  }else if(shenfen.equals("3"))
	     						  {
	     							  zhuanyun_xueyuan="学员";
	     						  }
	    				      }else if(xueyuan.equals("2737f7a418bf41c998728e6a0f9f253d"))
	    				      {
	    				    	  String shenfen= userInfo.getIdentityList().get(i).shenfen;
	    				    	  parent_boolean=true;
	     						 if(shenfen.equals("0"))
	     						  {
	     							fumu_yuanzhang="院长";
	     						  }else if(shenfen.equals("1"))
	     						  {
	     							  fumu_zhuren="主任";
	     						  }else if(shenfen.equals("2"))
	     						  {
	     							  fumu_daoshi="导师";
	     						  }else if(shenfen.equals("3"))
	     						  {
	     							  fumu_xueyuan="学员";
	     						  }
	    				      }
		        				 
	        			  }
	        		       
	        			 }
    				  if(head_url != null && head_url.length() > 0){
  					  EatShowApp.getACache().put("head_url",head_url);
		     		  ImageCache.getInstance(mContext).loadBitmapToView(headImage, head_url, new ViewUtil.Size(ViewUtil.dip2px(mContext, 85), ViewUtil.dip2px(mContext, 85)));
	        		}    
	        		try {
							if (!TextUtils.isEmpty(userInfo.getNickName())) {
					  		  decode = URLDecoder.decode(userInfo.getNickName(),"utf-8");
							nickNameText.setText(URLDecoder.decode(userInfo.getNickName(),"utf-8"));
						}
						if (!TextUtils.isEmpty(userInfo.getUserSign())) {
							sigatureText.setText(URLDecoder.decode(userInfo.getUserSign(),"utf-8"));
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					 }
					// The balance is shown with one decimal, so "12.34" shows "12.3" and "7" shows
					// "7.0"; a value that is not a number makes parseDouble throw
					// NumberFormatException, which is not caught here.
					if(!TextUtils.isEmpty(userInfo.getUnLockFlower()))
					{
					 DecimalFormat df = new DecimalFormat("0.0");
				     zhanghuyue.setText(df.format(Double.parseDouble(userInfo.getUnLockFlower())));
				     EatShowApp.getACache().put("zongzichan", userInfo.getUnLockFlower());
					}
					// The raw balance string is shown unformatted, and set even when empty or
					// null.
					xiaohua.setText(userInfo.getUnLockFlower());
		      		// VIP codes 1 to 5 each pick their own badge and set isVip true; 0 hides the
		      		// badge and clears isVip. Any other code changes neither.
		      		if(userInfo.isVip() == 1){
		      			vipImage.setVisibility(View.VISIBLE);
		      			vipImage.setImageResource(R.drawable.vip1);
		      			isVip = true;
		      		}
		      		if(userInfo.isVip() == 2){
		      			vipImage.setVisibility(View.VISIBLE);
		      			vipImage.setImageResource(R.drawable.vip2);
		      			isVip = true;
		      		}
		      		if(userInfo.isVip() == 3){
		      			vipImage.setVisibility(View.VISIBLE);
		      			vipImage.setImageResource(R.drawable.vip3);
		      			isVip = true;
		      		}
		      		if(userInfo.isVip() == 4){
		      			vipImage.setVisibility(View.VISIBLE);
		      			vipImage.setImageResource(R.drawable.vip4);
		      			isVip = true;
		      		}
		      		if(userInfo.isVip() == 5){
		      			vipImage.setVisibility(View.VISIBLE);
		      			vipImage.setImageResource(R.drawable.vip5);
		      			isVip = true;
		      		}else if(userInfo.isVip() == 0){
		      			isVip = false;
		      			vipImage.setVisibility(View.GONE);
		      		}
		      		// Types 0 to 3 each set an identity icon; type 3 is handled only here, and
		      		// other types keep the current icon.
		      		if(userInfo.getUserType() == 0){
		      			shenfenImage.setImageResource(R.drawable.xuesheng);
		      		}else if(userInfo.getUserType() == 1){
		      			shenfenImage.setImageResource(R.drawable.laoshi);
		      		}else if(userInfo.getUserType() == 2){
			            shenfenImage.setImageResource(R.drawable.jiazhang);
			        }else if(userInfo.getUserType() == 3){
			        	shenfenImage.setImageResource(R.drawable.daidinglaoshi);
			        }
        		}
        	}
        }
        
		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			  frameView.setErrorShown(true, new View.OnClickListener() {
			    public void onClick(View v) {
						initData();
					}
				  });
			}
		@Override
		public void handleTaskMessage(int taskId, Object data) {
			// Intermediate task messages get only the base listener's handling.
			super.handleTaskMessage(taskId, data);
		 }
    }
}
