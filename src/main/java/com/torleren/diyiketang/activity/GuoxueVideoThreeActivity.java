/*
 * Plays one course video on a page that also shows the uploader, play stats, comments and share
 * actions, and holds viewers of four paid course types to a three-minute trial unless they spend a
 * viewing ticket. onCreate reads the intent, and getData maps isMovie to a quota id and type. For
 * those types a GetUsemingeTask query runs first and the player is built only when its reply
 * arrives; for others the player and the detail request start at once. Every request goes through
 * the app task manager, and its returned id is kept in a field so the single
 * VideoDetailTaskListener can tell replies apart. A 500 ms runnable on MyHandler checks the play
 * position and, at three minutes, stops playback and shows the ticket popup, whose buttons either
 * spend a ticket (minge_type "0") or dismiss it and pass isUse "0" to the controller.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.CommentAdapter;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.MingeInfo;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.media.NEMediaController;
import com.torleren.diyiketang.media.NEVideoView;
import com.torleren.diyiketang.task.AddOrCancleFocusTask;
import com.torleren.diyiketang.task.CommentListTask;
import com.torleren.diyiketang.task.GetUsemingeTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.GetUserInfoTask;
import com.torleren.diyiketang.task.PublishCommentTask;
import com.torleren.diyiketang.task.ShouCangTask;
import com.torleren.diyiketang.task.VideoDetailTask;
import com.torleren.diyiketang.task.ZanOrCaiTask;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.util.WeixinShareUtil;
import com.torleren.diyiketang.weidget.ClearableEditText;
import com.torleren.diyiketang.weidget.MyCustomListView;
import com.torleren.diyiketang.weidget.MyScrollView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.List;

/**
 * 视频详情
 */
public class GuoxueVideoThreeActivity extends BaseActivity implements View.OnClickListener, NEMediaController.OnUseGuankanquanListener {

	private NEMediaController mMediaController;
	private Uri mUri;
	private TextView shoucang,fenxiang,xiangdui;
	private View mBuffer;
	public NEVideoView mVideoView;
	private TextView mFileName,zan;
    private EatShowUserInfo userInfo;
	private String mTitle;
    private MyHandler mHandler;
	private Context mContext;
	/**
	 * Each *TaskId field holds the id the task manager returned for the latest request of that
	 * kind; -1 means none was sent yet, so no reply is matched to it.
	 */
	private int shareNumTaskId=-1;
	private int detailTaskId=-1;
	private int getUserInfoTaskId=-1;
    /**
     * Next comment page to request: it starts at 1, is replaced by each comment-list result, and 0
     * makes getCommentList stop loading.
     */
    private int currentPage=1;
	/**
	 * Uploader shown in the header, filled from the GetUserInfoTask reply; userInfo above holds
	 * the GetUserDetailTask reply instead.
	 */
	private EatShowUserInfo userinfo;
	private Button focusImge,pinglunBtn;
	private ImageView back, userLogo,sellerlogo,addFocusImg;
	private TextView nickText,signText,videoInstrText,videoCreatedateText,videoScoreText,sellerName, sellerType, sellerRenjun,title,neirong,bofangliang;
	private RatingBar rating;
	/**
	 * Set only in onBackPressed, so onStop skips the background-play handling when the page is
	 * being left.
	 */
	private boolean mBackPressed;
	private MyCustomListView commentList;
	private ClearableEditText cmtContant;
	private int shoucangTaskId=-1;
	private int zanTaskId=-1;
	private int cancleFocusTaskId=-1;
	private int addFocusTaskId=-1;
	private int commentListTaskId=-1;
	private int publishCmtTaskId=-1;
	/**
	 * Set by getData from isMovie "2", "3", "5" or "6" together with quotaId; it stays null for
	 * any other isMovie, which skips the ticket query.
	 */
	private String type;
	private String quotaId;	
	private int useMingeTask=-1;
	/**
	 * Ticket state from the server: the player is built only once it is non-null for the four
	 * ticket types, "1" keeps the trial timer from starting, and clicks set it to "1" after a
	 * ticket is spent or "0" when the user declines.
	 */
	private String isUse;
	private String cmtText;
	private Boolean isZan;
	private String isMovie;
	private String user_id;
	private TextView guankanquan,cancle;
	private String vdid,userid;
	/**
	 * Flag sent with the next ShouCangTask; set from the video detail reply and flipped after each
	 * collect reply.
	 */
	private String shoucangtype;
	private String shangNum;
	private String fenxiangNum;
	private String bofangNum;
	private String zanNum;
	/**
	 * "1" marks the GetUsemingeTask as the initial query and "0" as spending a ticket; the
	 * completion handler branches on it and the error handler acts only for "0".
	 */
	private String minge_type;
	private String songhuaNum;
	private Boolean isCollect;
	private PopupWindow popWindow;
	private PopupWindow qidaiPop;
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout sellerLayout,video_view_rl ;
	private String share_title;
	/**
	 * Read from the intent to build play_url, then replaced by the path in the video detail reply;
	 * the share buttons put its current value into the shared link.
	 */
	private String youkuvid;
	private String infoQuota;
	private String play_path;
	private String play_url;
	private String dianbo_path;
	private String zhibo_play;
	private String liveState;
	private View inflate;
	private TextView ok_btn;
	private String isFree;
	private WeixinShareReceive mWeixinShareReceive;
	private byte[] weixinshareByte;
	private WindowManager.LayoutParams lp;
	private  IWXAPI api;
	private int videoDetailTaskId;
	/**
	 * Last parsed video detail; the like, share and collect replies update it in place and do
	 * nothing while it is null.
	 */
	private VideoInfo info;
	private LinearLayout linearLayout_guankan,all_layout;
	private String share_path;
	private String feeString;
	private String titleString;
	private String parent_jihuo;
	private String zhuanyun_jihuo;
	private String z_minge;
	private String p_minge;
	private String id;
	private String weixinuseropenid;
	private ImageButton mPlayBack;
	private String teacherString;
	private MyScrollView mySroll;



	/**
	 * Player log levels; in this class only NELP_LOG_VERBOSE is read, as the level passed to
	 * setLogLevel.
	 */
	public static final int NELP_LOG_UNKNOWN = 0;
	public static final int NELP_LOG_DEFAULT = 1;
	public static final int NELP_LOG_VERBOSE = 2;
	public static final int NELP_LOG_DEBUG = 3;
	public static final int NELP_LOG_INFO = 4;
	public static final int NELP_LOG_WARN = 5;
	public static final int NELP_LOG_ERROR = 6;
	public static final int NELP_LOG_FATAL = 7;
	public static final int NELP_LOG_SILENT = 8;

	private int mLogLevel = NELP_LOG_VERBOSE;
	private String mVideoPath;
	private String mDecodeType;
	/**
	 * Picks the buffer strategy (1 for "livestream", 3 otherwise) and is handed to the video view;
	 * onCreate sets it from liveState.
	 */
	private String mMediaType = "videoondemand";
	private boolean mHardware = true;
	/**
	 * With this true, onStop calls enterBackground and onResume does not restart playback.
	 */
	private boolean mEnableBackgroundPlay = true;


	/**
	 * Toggled by the controller's window button and passed to changeVideoSize.
	 */
	private boolean isLandscape =false;

	private int timer_i =0;
	/**
	 * Trial check that reschedules itself on mHandler every 500 ms once getTimerPosition posts it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Reposting first keeps the check ticking; the removeCallbacks below cancels this
				// pending post once the limit is reached.
				mHandler.postDelayed(this,500);
				timer_i++;
				// 3*60*1000 = 180000 ms, so the trial ends at a play position of three minutes;
				// sss limits this to playback where getInitVideo started a trial.
				if (sss && mVideoView.getCurrentPosition() >= 3*60*1000){

					mVideoView.stopBackgroundPlay();
					mHandler.removeCallbacks(runnable);
					mMediaController.setUseGuan(isUse, true);
					// Dim the page to half opacity behind the popup; the popup's dismiss listener
					// sets it back to 1.
					if (qidaiPop!= null) {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 0.5f; // 设置透明度
						getWindow().setAttributes(lp);
						qidaiPop.showAtLocation(all_layout, Gravity.CENTER, 0, 0);
					} else {
						// Builds the popup if it does not exist yet, then shows it the same way.
						getPopwindow();
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 0.5f; // 设置透明度
						getWindow().setAttributes(lp);
						qidaiPop.showAtLocation(all_layout, Gravity.CENTER, 0, 0);
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * Static handle, replaced on every onCreate and read by the QQ share button.
	 */
	public static Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoxue_video_three);

		mContext = this;
		// Screen size is captured once here; the landscape branch of changeVideoSize sizes the
		// video from these values.
		DisplayMetrics dm = new DisplayMetrics();getWindowManager().getDefaultDisplay().getMetrics(dm);screenWidth = dm.widthPixels;screenHeight = dm.heightPixels;
		// Window attributes kept for the share button, which sets their alpha before showing the
		// share sheet.
		lp = getWindow().getAttributes();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		// The handler must exist before getData, because getInitVideo may post the trial runnable
		// on it.
		mHandler = new MyHandler(this);
		// Views are bound before getData, because the player setup and the popups read them.
		initUI();		
		// getData runs before the extras below are read; it sets play_url, which the on-demand
		// branch copies into mVideoPath.
		getData();

		if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_video_id"))){
			id = getIntent().getStringExtra("extra_video_id");
			share_path = AppMetaData.HOST_BASE_URL + "livel.html?id=" + id;
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("live_state"))){
			liveState = getIntent().getStringExtra("live_state");
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("laliu_path"))){
			play_path = getIntent().getStringExtra("laliu_path");
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("zhibo_play"))){
			zhibo_play = getIntent().getExtras().getString("zhibo_play");
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("dianbo_path"))){
			dianbo_path = getIntent().getExtras().getString("dianbo_path");
		}		
		mVideoPath = getIntent().getStringExtra("videoPath");
		// liveState is set to "1" here, so the on-demand branch runs and mVideoPath takes play_url
		// whatever the extras held.
		liveState = "1";
		if(liveState.equals("0")){
			mMediaType = "livestream";
			mVideoPath = play_path;
		}else if (liveState.equals("1")){
			mMediaType = "videoondemand";
			mVideoPath = play_url;
		}
		// Software decoding is chosen, so mHardware ends up false in the check below.
		mDecodeType = "software";
		if (mMediaType.equals("localaudio")) {
			mDecodeType = "software";
		}

		Intent intent = getIntent();
		String intentAction = intent.getAction();
		// An ACTION_VIEW intent overrides the path with its data URI.
		if (!TextUtils.isEmpty(intentAction)) {
			if (intentAction.equals(Intent.ACTION_VIEW)) {
				mVideoPath = intent.getDataString();
			}
		}

		if (mDecodeType.equals("hardware")) {
			mHardware = true;
		} else if (mDecodeType.equals("software")) {
			mHardware = false;
		}

		// The last path segment becomes the title, e.g. ".../course/clip.mp4" gives "clip.mp4"; a
		// URI without segments gives the text "null".
		mUri = mVideoPath != null ? Uri.parse(mVideoPath) : null;
		if (mUri != null) {
			List<String> segList = mUri.getPathSegments();
			String fileName;
			if (segList != null && !segList.isEmpty()) {
				fileName = segList.get(segList.size() - 1);
			} else {
				fileName = "null";
			}
			setFileName(fileName);
		}
		// Loads the signed-in user's details, whose reply records per-course activation and quota
		// values.
		getUserDetail();
	}



	private void initUI() {
		all_layout = (LinearLayout) findViewById(R.id.all_layout);
		mySroll = (MyScrollView) findViewById(R.id.detail_scroll);
		zan = (TextView) findViewById(R.id.zan);
		mBuffer = findViewById(R.id.progressBar_ll);
		xiangdui = (TextView) findViewById(R.id.xiangdui);
		video_view_rl = (RelativeLayout) findViewById(R.id.video_view_rl) ;
		mVideoView = (NEVideoView) findViewById(R.id.video_view);
		bofangliang = (TextView) findViewById(R.id.bofangliang);
		shoucang = (TextView) findViewById(R.id.detail_shoucang);
		fenxiang = (TextView) findViewById(R.id.fenxiang);
		userLogo = (ImageView) findViewById(R.id.user_head_image);
		userLogo.setOnClickListener(this);
		nickText = (TextView) findViewById(R.id.user_name);
		signText = (TextView) findViewById(R.id.user_sign);
		focusImge = (Button)findViewById(R.id.user_focus);
		addFocusImg = (ImageView) findViewById(R.id.addfocus);
		videoInstrText = (TextView) findViewById(R.id.video_instruction);
		videoCreatedateText = (TextView) findViewById(R.id.video_createDate);
		videoScoreText = (TextView) findViewById(R.id.pingfen);
		commentList = (MyCustomListView) findViewById(R.id.comment_list);
		cmtAdapter = new CommentAdapter(mContext,vdid, 1);
		commentList.setAdapter(cmtAdapter);
		pinglunBtn = (Button) findViewById(R.id.fabiaopinglun);
		pinglunBtn.setOnClickListener(this);
		cmtContant = (ClearableEditText) findViewById(R.id.pinglun);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		zan.setOnClickListener(this);
		userLogo.setOnClickListener(this);
		focusImge.setOnClickListener(this);
		addFocusImg.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		shoucang.setOnClickListener(this);
		sellerlogo = (ImageView)findViewById(R.id.sellerlogo);
		sellerName = (TextView)findViewById(R.id.sellername);
		sellerType = (TextView)findViewById(R.id.sellertype);
		sellerRenjun = (TextView)findViewById(R.id.sellrenjun);
		rating = (RatingBar)findViewById(R.id.ratingbar_Small);
		sellerLayout = (RelativeLayout)findViewById(R.id.seller_layout);	
	}

	private boolean sss = false;

	/**
	 * Reads the intent, sets up the share sheet and ticket popup, and either starts the ticket
	 * query or the player, then loads comments and the uploader.
	 */
	private void getData() {
		initPopWindow();
		Intent intent = getIntent();
		// isFree stays null when the extra is absent; the trial check in getInitVideo treats null
		// like a non-free video.
		if (intent.getStringExtra("isFree") != null){
			isFree = intent.getStringExtra("isFree");
		}
		vdid = intent.getStringExtra("videoid");
		isMovie = intent.getStringExtra("isMovie");
		userid = intent.getStringExtra("UID");	
		youkuvid = intent.getStringExtra("YOUKUVIDEOID");
		titleString = intent.getStringExtra("TITLE");
		feeString = intent.getStringExtra("FEE");
		teacherString = intent.getStringExtra("ZUOZHE");
		// play_url is built only when a video id extra was passed; otherwise it stays null and so
		// does the player path.
		if (!ViewUtil.isNull(youkuvid)) {
			play_url = "http://media.example/" + youkuvid + ".mp4";
		}

			// isMovie is compared without a null check, so the "isMovie" extra is required here.
			if (isMovie.equals("2")) {
				quotaId = "3d9513eb1b674af98de226b315765e3f";
				type = "zhuanyun";
			} else if (isMovie.equals("3")){
				quotaId = "2737f7a418bf41c998728e6a0f9f253d";
				type = "parent";
			} else if (isMovie.equals("5")){
				quotaId = "fcdb42bf61004bf0ac88300f212e7650";
				type = "parent_two";
			} else if (isMovie.equals("6")){
				quotaId = "4930c9cdd85440668fb9a98ae3907e1a";
				type = "caokun";
			}
			// The popup is built now so the trial runnable and onUseden find it ready.
			if (qidaiPop == null){
				getPopwindow();
			}
			// The condition holds exactly when isMovie was "2", "3", "5" or "6"; those videos wait
			// for the ticket query, whose reply calls getInitVideo and getVideoDetail.
			if (type != null && (type.equals("caokun") || type.equals("parent_two") || type.equals("parent") || type.equals("zhuanyun"))) {
				minge_type = "1";
				useMnge();
			} else {
				getInitVideo();
				getVideoDetail();
			}
			// Comments and the uploader load in parallel with either path above.
			getCommentList();		
			getUserInfo();
	}

	/**
	 * Builds the media controller, configures the video view and starts playback, then arms the
	 * trial timer and the controller callbacks.
	 */
	private void getInitVideo() {
		// For the four ticket types, returns before anything is built while isUse or isMovie is
		// still null, i.e. before the ticket query answered with a usable state.
		if (type != null && ((type.equals("caokun") || type.equals("parent_two") || type.equals("parent") || type.equals("zhuanyun")) && (isUse == null || isMovie == null)) ){
			return;
		} else {
			mMediaController = new NEMediaController(this,isUse,isMovie,isFree,"video");
		if (mMediaType.equals("livestream")) {
			mVideoView.setBufferStrategy(1);
		} else {
			mVideoView.setBufferStrategy(3);
		}
		// The extra read here is replaced on the next line, so playback uses play_url.
		mVideoPath = getIntent().getStringExtra("videoPath");
		mVideoPath = play_url;

		// Controller, indicators, media type, decoder and background flag are set before
		// setVideoPath and start so the view plays with them.
		mVideoView.setMediaController(mMediaController,"v");
		mVideoView.setView(xiangdui);
		mVideoView.setBufferingIndicator(mBuffer);
		mVideoView.setMediaType(mMediaType);
		mVideoView.setHardwareDecoder(mHardware);
		mVideoView.setEnableBackgroundPlay(mEnableBackgroundPlay);
		mVideoView.setVideoPath(mVideoPath);
		mVideoView.setLogLevel(mLogLevel);
		mVideoView.requestFocus();
		mVideoView.start();
		// Example: isMovie "3", isFree null, isUse "0" starts the timer; isFree "0" or isUse "1"
		// or a null isUse does not.
		if (isMovie != null && (isMovie.equals("2") || isMovie.equals("3") || isMovie.equals("5") || isMovie.equals("6"))){
			if (isFree == null || (isFree !=null && !isFree.equals("0"))) {
				if (isUse != null && !isUse.equals("1")) {
					// 未使用观看券时开始试看计时
					getTimerPosition();
					sss = true;
				}
			}
		}
		// Show, hide, ticket and window listeners are attached after start and are all fed back
		// into this activity.
		mMediaController.setOnShownListener(mOnShowListener);		
		mMediaController.setOnHiddenListener(mOnHiddenListener);
		mMediaController.setOnUseGuankanquanListener(this);
		
		mMediaController.setChangeWindowListener(new NEMediaController.ChangeWindowListener() {
			
			@Override
			public void onChangeWindow() {			
				// Flips the stored orientation and resizes the video to match.
				if (isLandscape){
					isLandscape = false;
					changeVideoSize(isLandscape);
				} else {
					isLandscape = true;
					changeVideoSize(isLandscape);
				}				
				
			}
		});
	}


	}

	/**
	 * The first trial check runs 500 ms after this call.
	 */
	private void getTimerPosition() {
		mHandler.postDelayed(runnable, 500);
	}

	/**
	 * Switches the requested orientation and resizes the video view and its container for portrait
	 * or landscape.
	 */
	public void changeVideoSize(boolean landscape){
		int videoWidth = mVideoView.getWidth();
		int videoHeight = mVideoView.getHeight();
		if (!landscape){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (videoWidth > screenWidth || videoHeight > screenHeight) {
				float heightRatio = (float) videoHeight / (float) screenHeight;
				float widthRatio = (float) videoWidth / (float) screenWidth;
				float aspectRatio = Math.max(widthRatio, heightRatio);
				videoHeight = (int) Math.ceil((float) videoHeight / aspectRatio);
				videoWidth = (int) Math.ceil((float) videoWidth / aspectRatio);
			}
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			// Portrait: the video spans the current screen width and a fixed 220 dp height at the
			// top, and the container takes the same height.
			RelativeLayout.LayoutParams vps = new RelativeLayout.LayoutParams(screenWidth,  ViewUtil.dip2px(mContext,220));
			vps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mVideoView.setLayoutParams(vps);
			ViewGroup.LayoutParams lpview = video_view_rl.getLayoutParams();              
			lpview.height = ViewUtil.dip2px(mContext,220);
			video_view_rl.setLayoutParams(lpview);
			
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mVideoView.getLayoutParams());
			margin.setMargins(0, 0, 0, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(margin);
			// Uses the size captured in onCreate: on a 1080x1920 portrait screen the video becomes
			// 1920 wide and 1080 - 60 = 1020 tall, with the container matching that height.
			lp.height = screenWidth - 60;
			lp.width = screenHeight; 
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mVideoView.setLayoutParams(lp);
			ViewGroup.LayoutParams lpview = video_view_rl.getLayoutParams();              
			lpview.height = screenWidth - 60;
			video_view_rl.setLayoutParams(lpview);
		
		}
	}

	/**
	 * Stores the title and shows it only if a title view has been assigned.
	 */
	public void setFileName(String name) {
		mTitle = name;
		if (mFileName != null) {
			mFileName.setText(mTitle);
			mFileName.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void onBackPressed() {
		// Marked before finishing so onStop does not move playback into the background.
		mBackPressed = true;
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the page is only hidden, playback is either stopped or moved to the background
		// depending on the view's background-play setting.
		if (!mBackPressed) {
			if (!mVideoView.isBackgroundPlayEnabled()) {
				mVideoView.stopBackgroundPlay();
			} else {
				mVideoView.enterBackground();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback pauses whenever the page loses the foreground.
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	@Override
	public void onDestroy() {
		// The popups are dismissed before the activity window goes away, because a PopupWindow
		// still showing on a destroyed activity leaks its window.
		if (NEMediaController.mWindow != null) {
			NEMediaController.mWindow.dismiss();
		}
		if (qidaiPop != null) {
			qidaiPop.dismiss();
		}
		if (popWindow != null) {
			popWindow.dismiss();
		}
		mHandler.removeCallbacks(runnable);
		if (mWeixinShareReceive != null) {
			unregisterReceiver(mWeixinShareReceive);
			mWeixinShareReceive = null;
		}
		mVideoView.release();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Restart on resume happens only when background play is disabled and the view was not
		// paused.
		if (!mEnableBackgroundPlay) {
			if (!mVideoView.isPaused()) {
				mVideoView.start();
			}
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	NEMediaController.OnShownListener mOnShowListener = new NEMediaController.OnShownListener() {
		@Override
		public void onShown() {			
			// Redraws the video when the controller appears.
			mVideoView.invalidate();
		}
	};

	NEMediaController.OnHiddenListener mOnHiddenListener = new NEMediaController.OnHiddenListener() {
		@Override
		public void onHidden() {
		}
	};

	@Override
	public void onUseden() {
		if (isFree != null && !isFree.equals("0")) {
			if (qidaiPop != null) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f; // 设置透明度
				getWindow().setAttributes(lp);
				qidaiPop.showAtLocation(all_layout, Gravity.CENTER, 0, 0);
			} else {
				getPopwindow();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f; // 设置透明度
				getWindow().setAttributes(lp);
				qidaiPop.showAtLocation(all_layout, Gravity.CENTER, 0, 0);
			}
		}

	}
	/**
	 * Inflates the "trial ended" popup, wires its two buttons to onClick and sizes it to the
	 * display width minus 60 px.
	 */
	private void getPopwindow() {
		inflate = LayoutInflater.from(this).inflate(R.layout.item_qidai_pop, null);
		ok_btn = (TextView) inflate.findViewById(R.id.ok_btn);
		title = (TextView) inflate.findViewById(R.id.title);
		neirong = (TextView) inflate.findViewById(R.id.neirong);
		linearLayout_guankan = (LinearLayout) inflate.findViewById(R.id.guankanquan);
		guankanquan = (TextView) inflate.findViewById(R.id.use_guankanquan);
		cancle = (TextView) inflate.findViewById(R.id.nouse_guankanquan);
		cancle.setOnClickListener(this);
		guankanquan.setOnClickListener(this);
		 {
			// The confirm button is hidden and the ticket choice row shown, so the popup always
			// offers "use ticket" or "decline".
			ok_btn.setVisibility(View.GONE);
			linearLayout_guankan.setVisibility(View.VISIBLE);			
			title.setText("试看结束");
			neirong.setText("使用观看券获得观看权限");
			guankanquan.setText("用券观看");
		}
		WindowManager wm = this.getWindowManager();
		int d_width = wm.getDefaultDisplay().getWidth();
		int d_height = wm.getDefaultDisplay().getHeight();
		qidaiPop = new PopupWindow(inflate, d_width - 60, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		qidaiPop.setBackgroundDrawable(new ColorDrawable());
		qidaiPop.setTouchable(true);
		// Outside touches do not close it, so the user must pick one of the two buttons.
		qidaiPop.setOutsideTouchable(false);
		// 设置此参数获得焦点，否则无法点击
		qidaiPop.setFocusable(true);
		qidaiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}
	/**
	 * Builds the bottom share sheet with four targets wired to onClick; dismissing it restores
	 * full window opacity.
	 */
	private void initPopWindow(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.share_pop, null);
		ImageView timelineImg = (ImageView) view.findViewById(R.id.share_to_timeline);
		ImageView weixinImg = (ImageView) view.findViewById(R.id.share_to_weixinfriend);
		ImageView weiboImg = (ImageView) view.findViewById(R.id.share_to_weibo);
		ImageView qqImag=(ImageView) view.findViewById(R.id.share_to_qq);
		timelineImg.setOnClickListener(this);
		weixinImg.setOnClickListener(this);
		weiboImg.setOnClickListener(this);
		qqImag.setOnClickListener(this);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zan: //赞
			// Liking needs a signed-in user; otherwise the login screen opens and this page
			// closes.
			if (getEatShowApp().getmUserInfo()!=null){
				ZanOrCaiTask zocTask = new ZanOrCaiTask(vdid,"0");
				zocTask.addListener(new VideoDetailTaskListener(mContext));
				zanTaskId = getEatShowApp().getTaskManager().addTask(zocTask);
			} else {
				Intent lintent = new Intent(mContext,LoginActivity.class);
				mContext.startActivity(lintent);
				finish();
			}

			break;
		case R.id.fenxiang: // 分享
			if (popWindow!= null){
				lp.alpha = 0.5f; // 设置透明度
			}
			getWindow().setAttributes(lp);
			// The share sheet is anchored at the bottom of the clicked view's window, over the
			// dimmed page.
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.detail_shoucang:
			if (getEatShowApp().getmUserInfo()!=null){
				ShouCangTask scTask = new ShouCangTask(vdid,shoucangtype,"");
				scTask.addListener(new VideoDetailTaskListener(mContext));
				shoucangTaskId = getEatShowApp().getTaskManager().addTask(scTask);
				// The button stays disabled until a collect reply re-enables it, which happens
				// only when info is loaded.
				shoucang.setClickable(false);
			} else {
				Intent lintent = new Intent(mContext,LoginActivity.class);
				mContext.startActivity(lintent);
				finish();
			}
			break;
		case R.id.user_head_image:
			Intent intent = new Intent(mContext, HisDetailActivity.class);
			intent.putExtra("USERID", userid);
			startActivity(intent);
			break;
		case R.id.addfocus:
			// Ignored until the uploader reply has arrived.
			if (userinfo == null) {
				break;
			}
			// The flag sent is "1" when isFocus() is false and "0" otherwise; the matching reply
			// swaps the icon and stored flag.
			if (!userinfo.isFocus()) {
				AddOrCancleFocusTask task = new AddOrCancleFocusTask(userid,"1");
				task.addListener(new VideoDetailTaskListener(mContext));
				cancleFocusTaskId = getEatShowApp().getTaskManager().addTask(task);
			} else {
				AddOrCancleFocusTask task1 = new AddOrCancleFocusTask(userid,"0");
				task1.addListener(new VideoDetailTaskListener(mContext));
				addFocusTaskId = getEatShowApp().getTaskManager().addTask(task1);
			}
			break;
		case R.id.fabiaopinglun:
			// checkInput stores the trimmed text in cmtText, which publishComment sends, so the
			// order matters; the field is cleared right away.
			if(checkInput()){
				publishComment();
				cmtContant.setText(null);
			}
			break;
		case R.id.use_guankanquan:
			if (qidaiPop != null) {
				// "0" turns the ticket task into a spend request; its reply unlocks playback or
				// its error may leave the page.
				minge_type = "0";
				useMnge();
			}
			break;
		case R.id.nouse_guankanquan:
			if (qidaiPop != null) {
				qidaiPop.dismiss();
				//如果是未使用观看权，播放器刚进来时的状态
				isUse = "0";
				// The controller is told playback stays without a ticket.
				mMediaController.setUseGuan(isUse,true);
			}
			break;
		case R.id.share_to_weixinfriend: {
			String uuid = userid;
			String vid = vdid;
			String path = youkuvid;
			// The link carries the uploader id, video id and current path; a null value appears as
			// the text "null" through string concatenation.
			String sharepath = AppMetaData.HOST_BASE_URL + "video_detail.html?userId=" + uuid + "&videoId=" + vid + "&videoPath=" + path + "";
			shareToWeiXin(sharepath,false);
			popWindow.dismiss();
			break;
		}
		case R.id.share_to_timeline: {
			String uuid = userid;
			String vid = vdid;
			String path = youkuvid;
			String sharepath2 = AppMetaData.HOST_BASE_URL + "video_detail.html?userId=" + uuid + "&videoId=" + vid + "&videoPath=" + path + "";
			shareToWeiXin(sharepath2,true);
			popWindow.dismiss();
			break;
		}
			case R.id.share_to_qq: {
				String uuid = userid;
				String vid = vdid;
				String path = youkuvid;
				String sharepath5 = AppMetaData.HOST_BASE_URL + "video_detail.html?userId=" + uuid + "&videoId=" + vid + "&videoPath=" + path + "";

				// The icon bytes are stored for WeChat use, while the QQ request points to a
				// remote image URL instead.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
				weixinshareByte = WeixinShareUtil.bmpToByteArray(bmp, true);
				final Bundle params = new Bundle();
				params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				params.putString(QQShare.SHARE_TO_QQ_TITLE, "第一课堂");
				params.putString(QQShare.SHARE_TO_QQ_SUMMARY,share_title);
				params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,sharepath5);
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://static.example/images/app_icon.png");
				params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "第一课堂");
				// A completed QQ share raises the share count through qqShareListener.
				mTencent.shareToQQ(this, params, qqShareListener);
				popWindow.dismiss();
				break;
			}
		case R.id.share_to_weibo: {
			// The Weibo target only closes the sheet.
			popWindow.dismiss();
			break;
		}
		default:
			break;
		}		
	}
	/**
	 * Sends ZanOrCaiTask with "1"; its reply adds one to the share count in info.
	 */
	private void addShareNum(){
		ZanOrCaiTask shareTask = new ZanOrCaiTask(vdid,"1");		
		shareTask.addListener(new VideoDetailTaskListener(mContext));
		shareNumTaskId = getEatShowApp().getTaskManager().addTask(shareTask);
		
	}
	private void getUserDetail() {
		GetUserDetailTask task = new GetUserDetailTask();
		task.addListener(new VideoDetailTaskListener(mContext));
		detailTaskId=getEatShowApp().getTaskManager().addTask(task);		
	}
	private void getUserInfo(){
		GetUserInfoTask uTask = new GetUserInfoTask(userid);
		uTask.addListener(new VideoDetailTaskListener(mContext));
		getUserInfoTaskId=getEatShowApp().getTaskManager().addTask(uTask);		
	}
	private void getVideoDetail() {
		VideoDetailTask vdTask = new VideoDetailTask(vdid);
		vdTask.addListener(new VideoDetailTaskListener(this));
		videoDetailTaskId = getEatShowApp().getTaskManager().addTask(vdTask);
	}

	private  CommentAdapter cmtAdapter;
	/**
	 * Requests ten comments of currentPage, or marks the list as ended when currentPage is 0.
	 */
	private void getCommentList(){
		if(currentPage==0){
			commentList.setNoNextPage();
		}else{
			CommentListTask cmtListTask = new CommentListTask(10,currentPage,vdid);
			cmtListTask.addListener(new VideoDetailTaskListener(mContext));
			commentListTaskId = getEatShowApp().getTaskManager().addTask(cmtListTask);
		}		
	}

	private void publishComment(){
		PublishCommentTask pcTask = new PublishCommentTask(vdid,cmtText,"","");
		pcTask.addListener(new VideoDetailTaskListener(mContext));
		publishCmtTaskId = getEatShowApp().getTaskManager().addTask(pcTask);
	}

	/**
	 * Sends quotaId and the current minge_type; the reply handler reads minge_type again to choose
	 * between query and spend.
	 */
	private void useMnge(){
		GetUsemingeTask task = new GetUsemingeTask(quotaId,minge_type);
		task.addListener(new VideoDetailTaskListener(mContext));
		useMingeTask = getEatShowApp().getTaskManager().addTask(task);
	}
	// 第三方分享
	private void shareToWeiXin(String shareUrl,boolean isTimeLine) {
		// Sharing needs an installed WeChat that supports the API; otherwise a toast is shown.
		if (api.isWXAppSupportAPI() && api.isWXAppInstalled()) {
			// 先解绑之前注册的广播
			if (mWeixinShareReceive != null) {
				unregisterReceiver(mWeixinShareReceive);
				mWeixinShareReceive = null;
			}
			// 再注册一个广播来接收它的分享成功后的结果
			if (mWeixinShareReceive == null) {
				mWeixinShareReceive = new WeixinShareReceive();
				IntentFilter filter = new IntentFilter();
				filter.addAction("weixin_share_success_action");
				registerReceiver(mWeixinShareReceive, filter);
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl =shareUrl; // webUrl
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (isTimeLine) {
				// Timeline posts use the video introduction as title, chats use the app name;
				// share_title is null until the detail reply arrives.
				msg.title = share_title;
			} else {
				msg.title = "第一课堂";
			}
			msg.description = share_title;
			// 取本地图片分享
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
			weixinshareByte = WeixinShareUtil.bmpToByteArray(bmp, true);
			// The thumbnail is attached only when the icon encoded to a non-empty byte array.
			if (weixinshareByte != null && weixinshareByte.length != 0) {
				msg.thumbData = weixinshareByte;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} else {
			Toast.makeText(mContext, R.string.need_weixin_app, Toast.LENGTH_SHORT).show();
		}
	}

	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
			addShareNum();
		}
		@Override
		public void onError(UiError e) {
		}
	};

	/**
	 * Tags each request with the type plus the current time in milliseconds, or the time alone for
	 * a null type.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Returns false and shows a toast when the comment is empty or only whitespace.
	 */
	private boolean checkInput() {
		// 判断输入是否为空
		boolean ret=false;
		cmtText = cmtContant.getText().toString().trim();
		if(TextUtils.isEmpty(cmtText)) {
			Toast.makeText(mContext, R.string.no_cmt, Toast.LENGTH_SHORT).show();
		}else{
			ret=true;
		}
		return ret;
	}

	
	/**
	 * One-shot receiver: a WeChat share success broadcast raises the share count, and the receiver
	 * then unregisters itself.
	 */
	class WeixinShareReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(intent.getAction());
			weixinuseropenid = intent.getStringExtra("weixin_openId");
			if (intent.getAction().equalsIgnoreCase("weixin_share_success_action")) {
				addShareNum();
			} else if (intent.getAction().equalsIgnoreCase("weibo_share_success_action")) {
			}
			if (mWeixinShareReceive != null) {
				unregisterReceiver(mWeixinShareReceive);
				mWeixinShareReceive = null;
			}
		}
	}

	/**
	 * Holds the activity through a SoftReference, so messages arriving after it is collected are
	 * ignored; messages 666 and 111 repost themselves every 1 s and 2 s.
	 */
	static class MyHandler extends Handler {
		private SoftReference<GuoxueVideoThreeActivity> softReference;
		public MyHandler(GuoxueVideoThreeActivity activity) {
			softReference = new SoftReference<GuoxueVideoThreeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GuoxueVideoThreeActivity activity = softReference.get();
			if(activity != null){
				switch (msg.what) {
					case 666:

						activity.mHandler.sendEmptyMessageDelayed(666, 1000);
						break;
					case 111:
						activity.mHandler.sendEmptyMessageDelayed(111, 2000);
						break;
				}
			}
		}
	}

	/**
	 * Handles replies for every task this page sends, matching taskId against the stored id
	 * fields.
	 */
	class VideoDetailTaskListener extends ShowToastTaskEventListener{


		public VideoDetailTaskListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Splits the user's course entries: the one whose xueyuan equals the zhuanyun quota id
			// fills the z_ fields, every other non-empty one fills the p_ fields, later entries
			// overwriting earlier ones.
			if(detailTaskId==taskId&&data!=null){
                userInfo = (EatShowUserInfo)data;
				if (userInfo.getList() != null && userInfo.getList().size()>0) {
					for (int i = 0; i < userInfo.getList().size(); i++) {
						if (!TextUtils.isEmpty(userInfo.getList().get(i).xueyuan)) {
							if (userInfo.getList().get(i).xueyuan.equals("3d9513eb1b674af98de226b315765e3f")) {
								zhuanyun_jihuo = userInfo.getList().get(i).jihuoMinge;
								z_minge = userInfo.getList().get(i).minge;
							} else {
								parent_jihuo = userInfo.getList().get(i).jihuoMinge;
								p_minge = userInfo.getList().get(i).minge;
							}

					}
				}
			}
			}
			// Ticket task reply, handled before the if-else chain below.
			if(useMingeTask==taskId&&data!=null){
				MingeInfo info = (MingeInfo) data;
				// Query reply: stores quota and isUse, then builds the player and loads details,
				// which getInitVideo skips while isUse is still null.
				if (minge_type.equals("1")) {
					if (info.getQuota() !=null){
						infoQuota = info.getQuota();
					}
					if (info.getIsUse() != null) {
						isUse = info.getIsUse();
					}
					getInitVideo();
					getVideoDetail();
				} else {
					if (qidaiPop != null){
						qidaiPop.dismiss();
					}
					ToastUtil.showMessage(mContext, "使用观看券成功");
					isUse = "1";
					mVideoView.start();
					mMediaController.setUseGuan(isUse,false);
				}
			}			
			if (taskId==videoDetailTaskId) {
				if (data != null) {
					JSONObject d = (JSONObject) data;
					// A reply without "data" leaves the previously parsed info in place.
					if (d.containsKey("data")) {
						info = JSON.parseObject(d.getString("data"), VideoInfo.class);
					}
				}
				if (info != null) {
					share_title = info.getVideoIntroduction();
					zanNum = info.getZanNum();
					shangNum = info.getShangNum();
					isZan = info.getIsZan();
					isCollect = info.getIsCollect();
					bofangNum = info.getPlayNum();					
					songhuaNum = info.getPlayNum();
					// Play count text, e.g. 120 gives "120次播放".
					bofangliang.setText(info.getPlayNum()+"次播放");
					fenxiangNum = info.getShareNum();
					videoInstrText.setText(info.getVideoIntroduction());
					videoCreatedateText.setText(info.getCreateDate()+"上传");
					// shoucangtype is "1" when getIsCollect() is false and "0" otherwise, with the
					// icon chosen in the same branch.
					if (!isCollect) {
						shoucangtype = "1";
						shoucang.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.shoucang_checked, 0, 0);
					} else {
						shoucangtype = "0";
						shoucang.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.shoucang_unchecked, 0, 0);
					}
					// When getIsZan() is false the like button is disabled with the checked icon;
					// otherwise it stays clickable.
					if (!isZan) {
						zan.setClickable(false);
						zan.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.zan_checked, 0, 0);
					} else {
						zan.setClickable(true);
						zan.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.zan_unchecked, 0, 0);
					}
					// The path from the detail reply replaces the intent value used in share
					// links.
					youkuvid = info.getPath();
				}				
			} else if(zanTaskId==taskId) {
				if (info != null) {
					info.setIsZan(false);
					try {
						// Adds one to the zanNum field read from the detail reply, e.g. "12"
						// becomes "13" in info; a non-numeric value is printed and skipped.
						int zannum = Integer.valueOf(zanNum) + 1;
						info.setZanNum(String.valueOf(zannum));
					} catch (Exception e) {
						e.printStackTrace();
					}
					zan.setClickable(false);
					zan.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.zan_checked, 0, 0);
				}				
			} else if (taskId==shareNumTaskId) {
				if (info != null) {
					try {
						// Share count in info goes up by one, e.g. "4" becomes "5"; a non-numeric
						// count is printed and left as is.
						info.setShareNum(String.valueOf(Integer.valueOf(info.getShareNum())+1));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}				
			} else if(shoucangTaskId==taskId){
				if (info != null) {
					// Toggles the collected flag, the count by one and the icon, and sets
					// shoucangtype for the next request.
					if (!info.getIsCollect()) {
						info.setIsCollect(true);
						shoucangtype = "0";
						info.setCollectNum(String.valueOf(Integer.valueOf(info.getCollectNum())-1));
						shoucang.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.shoucang_unchecked, 0, 0);
					} else {
						info.setIsCollect(false);
						shoucangtype = "1";
						info.setCollectNum(String.valueOf(Integer.valueOf(info.getCollectNum())+1));
						shoucang.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.shoucang_checked, 0, 0);
					}
					shoucang.setClickable(true);
				}				
			} else if(getUserInfoTaskId==taskId){
				// Fills the header with the avatar loaded at 60x60 dp, the decoded name and
				// signature, the user id and the follow icon.
				userinfo = (EatShowUserInfo) data;
				if (userinfo != null) {
					ImageCache.getInstance(mContext).loadBitmapToView(userLogo, userinfo.getUserLogo(),new ViewUtil.Size(ViewUtil.dip2px(mContext, 60), ViewUtil.dip2px(mContext, 60)));
					if (userinfo.getNickName() != null) {
						try {
							// Names arrive URL-encoded as UTF-8, e.g. "a%20b+c" decodes to "a b
							// c".
							nickText.setText(URLDecoder.decode(userinfo
									.getNickName(), "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (userinfo.getUserId() != null) {
						user_id = userinfo.getUserId();
					}
					if (userinfo.getUserSign() != null) {
						try {
							signText.setText(URLDecoder.decode(userinfo
									.getUserSign(), "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (!userinfo.isFocus()) {
						addFocusImg.setImageResource(R.drawable.yiguanzhu);
						userinfo.setIsFocus(false);
					} else {
						addFocusImg.setImageResource(R.drawable.weiguanzhu);
						userinfo.setIsFocus(true);
					}
					if (userinfo.isVip() != 0) {
					}
				}
			} else if (commentListTaskId==taskId) {
				if(data!=null){
					List<CommentInfo> list = (List<CommentInfo>)data;
					// Page 1 replaces the list, later pages append to it.
					if(currentPage==1){
						cmtAdapter.clearData();
					}
					if(list!=null&&list.size()>0){
						cmtAdapter.updateData(list);
					}
					// The result code becomes the next page to request; 0 ends paging on the next
					// call.
					currentPage=result;
				}							
			}else if (publishCmtTaskId==taskId) {
				// After posting, the keyboard is hidden and the first page reloaded so the new
				// comment appears.
				Toast.makeText(mContext, R.string.pinglun_success, Toast.LENGTH_SHORT).show();
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(cmtContant.getWindowToken(), 0);
				cmtContant.setText("");
				currentPage=1;
				getCommentList();
			}else if (taskId ==addFocusTaskId ) {
				// Follow replies set the icon and the stored flag to the state the next click
				// reads.
				if (userinfo != null) {
					addFocusImg.setImageResource(R.drawable.yiguanzhu);
					userinfo.setIsFocus(false);
				}
			}else if (taskId == cancleFocusTaskId) {
				if (userinfo != null) {
					addFocusImg.setImageResource(R.drawable.weiguanzhu);
					userinfo.setIsFocus(true);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if ("0".equals(minge_type) && useMingeTask == taskId) {
				int no = errorCode;
				// For error 80008013 or 80008012 the quota id, user id and type go to a screen
				// chosen by type, and the page closes; zhuanyun opens no screen but still closes.
				if (no == 80008013 || no == 80008012) {
					Bundle bundle = new Bundle();
					bundle.putString("xueyuan_id", quotaId);
					bundle.putString("user_id", user_id);
					bundle.putString("type", type);
					if (qidaiPop != null) {
						qidaiPop.dismiss();
					}
					if (type.equals("parent_two") || type.equals("caokun")) {
						JumperUtils.JumpTo(GuoxueVideoThreeActivity.this, HuiyuanCenterActivity.class, bundle);
					} else if (type.equals("parent")) {
						JumperUtils.JumpTo(GuoxueVideoThreeActivity.this, OneToMoreActivity.class, bundle);
				}
				finish();
			}
		}
			if (taskId == videoDetailTaskId) {
				int no = errorCode;
				// For error 8001032 a dialog offers the purchase page, which gets the teacher,
				// fee, title and video id taken from this page's intent.
				if (no == 8001032) {
					DialogUtil.createDialog(mContext, -1, getString(R.string.prompt),
							getString(R.string.no_quanxian), getString(R.string.ok),
							getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Intent gmIntent = new Intent(mContext,
											GouMaiKeChengActivity.class);
									gmIntent.putExtra("ZUOZHE",teacherString);
									gmIntent.putExtra("FEE", feeString);
									gmIntent.putExtra("TITLE", titleString);
									gmIntent.putExtra("videoid", vdid);
									mContext.startActivity(gmIntent);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
								}
							});
				}
			}
		}
	}

}
