/*
 * Shows one user's profile page, found by the user id in the launching intent. It first loads the
 * profile; only when getUserType() returns 1 does it also page in that user's videos. Two
 * checkboxes switch between a video grid and a photo grid, and scroll callbacks fetch the next
 * page of whichever grid is visible. Every network task is queued on the app's task manager and
 * reports to the single listener mAnchorInfoListener, which tells results apart by comparing the
 * returned task id with the id fields saved when each task was queued. The page also offers
 * follow, vote, chat, the fan list, and a share popup for WeChat, Weibo and QQ.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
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
import com.torleren.diyiketang.activity.data.PhotoAdapter;
import com.torleren.diyiketang.activity.data.VideoAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.PhotoInfo;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AddOrCancleFocusTask;
import com.torleren.diyiketang.task.ChaKanXiangCeTask;
import com.torleren.diyiketang.task.GetOtherVideoListTask;
import com.torleren.diyiketang.task.GetUserInfoTask;
import com.torleren.diyiketang.task.TouPiaoTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.util.WeixinShareUtil;
import com.torleren.diyiketang.weidget.MyScrollView;
import com.torleren.diyiketang.weidget.NoScrollGridView;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Scroll events arrive through MyScrollView.OnScrollListener, view clicks and share-popup clicks
 * through the single onClick switch, and Weibo share results through IWeiboHandler.Response.
 */
public class AnchorActivity extends BaseActivity implements MyScrollView.OnScrollListener,View.OnClickListener,IWeiboHandler.Response{
    private final static String TAG = AnchorActivity.class.getSimpleName();

    /**
     * Extra key written by the static getIntent(Context, String) and read back in initView, so
     * both sides must use the same constant.
     */
    private static final String USERID = "userId";

    private MyScrollView mScrollView;
    private LinearLayout mPhotoLayout;
    private TextView attentionBtn;
    private LinearLayout chatLayout;
    private RoundImageView mHeadImg; // 头像    
    private TextView mNickNameText; // 昵称
    private TextView mPersonSignatureText; // 个性签名
    private ImageView back;
    /**
     * Built in initView from mUserId and used as the target URL by every share path in onClick.
     */
    private String  share_path ;
    /**
     * Set in updateUserInfo from the decoded nickname, so it stays null until the user info task
     * has returned.
     */
    private String share_title;
    private LinearLayout toupiaoLayout; 
    private TextView fansNumText;  // 粉丝数

    private Context mContext;
    private String mUserId;

    /**
     * -1 means no photo-page request is pending. Any other value is the id returned by the task
     * manager, which the listener matches to route the result.
     */
    private int xiangceListTaskId = -1;
    /**
     * Next photo page to request. On completion it is replaced by the task's result code, and 0
     * ends paging. Example: page 1 returns result 2, so the next scroll asks for page 2; a later
     * result of 0 makes getMyPhotos show the no-more text instead.
     */
    private int currentPage_p = 1;
    //个人信息
    private int mUserTaskId = -1;
    //个人视频
    private int mVideoListTaskId = -1;
    
    /**
     * Kept apart from cancleFocusTaskId so the completion handler can tell which direction the
     * follow change went and adjust the fan count up or down.
     */
    private int focusTaskId = -1; //添加关注
    
    private int cancleFocusTaskId = -1; //取消关注

    /**
     * Null until the user info task completes. The chat and attention handlers return early while
     * it is null.
     */
    private EatShowUserInfo userInfo;

    private NoScrollGridView mVideoList;
    private NoScrollGridView photoGridView;
    private VideoAdapter mAdapter;

    /** 每页显示的列表数目 */
    private int size = 16;

    /** 当前列表显示的页数 */
    private int currentPage = 1;

    /**
     * Only used to recognise the vote completion and show its toast; errors for this id are passed
     * to the base listener only.
     */
    private int tpTaskId = -1; //投票
    private CheckBox mGuanZhuBtn;
    private CheckBox mPhotoBtn;
    private TextView noMoreText;
    private PhotoAdapter photeAdapter;
    private ImageView share;
    private PopupWindow popWindow;
    private String shoucangtype;
    /**
     * Static QQ share handle, recreated on every onCreate and passed the activity in the
     * share_to_qq case.
     */
    public static Tencent mTencent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anchor);
        mContext = this;
        mTencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
        
      // Must be created before any share click, because shareToWeiXin calls it without a null
      // check.
      api = WXAPIFactory.createWXAPI(mContext, "WEIXIN_APP_ID");
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Static factory that puts the user id under USERID. Its parameters differ from
     * Activity.getIntent(), so the no-argument call in initView still returns the launching
     * intent.
     */
    public static Intent getIntent(Context context, String uid) {
        Intent intent = new Intent(context, AnchorActivity.class);
        intent.putExtra(USERID, uid);
        return intent;
    }


    /**
     * Wires all views and listeners, then starts loading with getUserInfo. initPopWindow runs
     * first so the share popup exists before any click can reach onClick.
     */
    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mUserId = intent.getStringExtra(USERID);
        }
        // If the extra is missing, mUserId is null and string concatenation puts the text "null"
        // into the query.
        share_path="http://www.share-host.example:8096/liveshow/video_list.html?userid="+mUserId;
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Gives the back button initial focus. The first video page later moves focus to the
        // attention button.
        back.setFocusable(true);
        back.setFocusableInTouchMode(true);
        back.requestFocus();
        noMoreText = (TextView) findViewById(R.id.no_more);
        mHeadImg = (RoundImageView) findViewById(R.id.head_img);
        fansNumText = (TextView) findViewById(R.id.fans_num);
        fansNumText.setOnClickListener(this);
        attentionBtn = (TextView) findViewById(R.id.attention_btn);
        attentionBtn.setOnClickListener(this);
        mNickNameText = (TextView) findViewById(R.id.nickname);
        mPersonSignatureText = (TextView) findViewById(R.id.person_signature);
        mVideoList = (NoScrollGridView) findViewById(R.id.video_list);

        mScrollView = (MyScrollView) findViewById(R.id.anchor_detail_scroll);
        mScrollView.setOnScrollListener(this);

        mAdapter = new VideoAdapter(mContext);
        mVideoList.setAdapter(mAdapter);
        mVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The grid position indexes the adapter directly; the video's fee, owner, id,
                // player path and author are forwarded as extras.
                VideoInfo info  = (VideoInfo) mAdapter.getItem(position);
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("FEE", info.getFee());//收费标准
                intent.putExtra("UID", info.getUserId());//用户ID
                intent.putExtra("videoid", info.getVideoId()); //直播节目ID
                intent.putExtra("YOUKUVIDEOID", info.getPath()); //视频播放的youkuid
                intent.putExtra("ZUOZHE", info.getUserName());
                startActivity(intent);
            }
        });
        
        photoGridView = (NoScrollGridView) findViewById(R.id.user_photo_list);
        
        photeAdapter = new 	PhotoAdapter(mContext, photoGridView); 
        photoGridView.setAdapter(photeAdapter);
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A single-element list with index 0 is passed, so the big-image screen shows only
				// the tapped photo, not the whole grid.
				if(position>=0){
					PhotoInfo fdInfo = (PhotoInfo) photeAdapter.getItem(position);
					String bigImage = fdInfo.getPhotoURL() ; 
	                ArrayList<String> adlist = new ArrayList<String>();
	                adlist.add(bigImage);
	                Intent intent = new Intent(mContext,ShowBigImageActivity.class);
	                intent.putExtra("photoList", adlist);
	                intent.putExtra("currentPosition", 0);
	                startActivity(intent);	    	         
				}
			}
		});

        // Starts on the video tab with the photo layout hidden. onScroll chooses what to load by
        // visibility, so this initial state makes scrolling fetch videos first.
        mGuanZhuBtn = (CheckBox) findViewById(R.id.guanzhu_btn);
        mGuanZhuBtn.setOnClickListener(this);
        mGuanZhuBtn.setChecked(true);

        mPhotoBtn = (CheckBox) findViewById(R.id.photo_btn);
        mPhotoBtn.setOnClickListener(this);
        mPhotoBtn.setChecked(false);

        mPhotoLayout = (LinearLayout) findViewById(R.id.photo_layout);
        mPhotoLayout.setVisibility(View.GONE);
        initPopWindow();
        getUserInfo();
    	chatLayout = (LinearLayout)findViewById(R.id.liaotian);
        chatLayout.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View view) {
        		//跳转到聊天
        		if(getEatShowApp().getmUserInfo() != null){
        			// The chat id is the anchor's openId when present, otherwise the userId,
        			// lower-cased in both cases. Nothing happens until userInfo is loaded; a
        			// viewer who is not logged in gets the login screen.
        			if(userInfo == null){
        				return;
        			}
        			String Uid = userInfo.getUserId().toLowerCase();
        			String opid = userInfo.getOpenId();
        			if(opid!=null){
        				Uid=opid.toLowerCase();
        			}
        			Intent intent = new Intent(mContext, ChatActivity.class);
        			intent.putExtra("userId", Uid);
        			intent.putExtra("userNick", userInfo.getNickName());
        			intent.putExtra("myLogo", EatShowApp.getInstance().getmUserInfo().getUserLogo());
        			intent.putExtra("fromLogo", userInfo.getUserLogo());
        			mContext.startActivity(intent);
        		}else{
        			Intent lintent = new Intent(mContext, LoginActivity.class);
        			mContext.startActivity(lintent);
        		}

        	}
        });
        
        //投票 
        toupiaoLayout = (LinearLayout) findViewById(R.id.toupiao);
        // Vote and share clicks go through the shared onClick switch, using the R.id.toupiao and
        // R.id.zhubo_share cases.
        toupiaoLayout.setOnClickListener(this);
        //分享
        share = (ImageView )findViewById(R.id.zhubo_share);
        share.setOnClickListener(this);
    }

    /**
     * 初始化分享弹出框
     */
    private void initPopWindow() {
        // Each share icon routes to onClick, which dismisses the popup after starting a share.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.share_pop, null);
        ImageView timeline = (ImageView) view.findViewById(R.id.share_to_timeline);
        timeline.setOnClickListener(this);
        ImageView weixinFriend = (ImageView) view.findViewById(R.id.share_to_weixinfriend);
        weixinFriend.setOnClickListener(this);
        ImageView weibo = (ImageView) view.findViewById(R.id.share_to_weibo);
        weibo.setOnClickListener(this);
        ImageView qq = (ImageView) view.findViewById(R.id.share_to_qq);
        qq.setOnClickListener(this);
        popWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Giving the popup a background drawable, together with focusable and outside-touchable,
        // lets a tap outside or the back key dismiss it.
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
    }


    /**
     * The stored id lets mAnchorInfoListener recognise the profile result; the listener sets it
     * back to -1 when the task completes.
     */
    private void getUserInfo() {

        GetUserInfoTask task = new GetUserInfoTask(mUserId);
        task.addListener(mAnchorInfoListener);
        mUserTaskId = getEatShowApp().getTaskManager().addTask(task);
    }
 
    private void getMyPhotos() {

        // 0 is the result code that ends paging (see currentPage_p), so only the no-more text is
        // shown.
        if (currentPage_p == 0) {
        	noMoreText.setVisibility(View.VISIBLE);
            return;
        }
        
        // An id of -1 means no photo request is in flight. Repeated scroll events therefore queue
        // at most one page at a time. The id is reset to -1 in the completion and error callbacks.
        if (xiangceListTaskId == -1) {
            ChaKanXiangCeTask task = new ChaKanXiangCeTask(size, currentPage_p,mUserId);
            task.addListener(mAnchorInfoListener);
            xiangceListTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    /**
     * Mirrors getMyPhotos for videos, using currentPage and mVideoListTaskId as its page counter
     * and in-flight guard.
     */
    private void getVideoList() {

        if (currentPage == 0) {
        	noMoreText.setVisibility(View.VISIBLE);
            return;
        }

        // At most one video page request at a time. mVideoListTaskId goes back to -1 when the
        // task completes or fails.
        if (mVideoListTaskId == -1) {
            GetOtherVideoListTask videoListTask = new GetOtherVideoListTask(size, currentPage,mUserId);
            videoListTask.addListener(mAnchorInfoListener);
            mVideoListTaskId = getEatShowApp().getTaskManager().addTask(videoListTask);
        }
    }

			/**
			 * One listener serves every task this page queues. Each branch compares taskId with a
			 * stored id field. The list branches reset their field to -1 so the next page can be
			 * requested, and result doubles as the next page number.
			 */
			private TaskEventListener mAnchorInfoListener = new ShowToastTaskEventListener(this) {

        public void handleTaskCompleted(int taskId, int result,
                Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // Only a user whose type is 1 gets a video list; the page counter is reset to 1 first,
            // so the first page clears the grid.
            if(taskId == mUserTaskId){  
                mUserTaskId = -1;
                if (data != null) {
                    userInfo = (EatShowUserInfo)data;
                    updateUserInfo();
                    if(userInfo.getUserType()==1){
                        currentPage = 1;
                    	getVideoList();
                    }
                }
            }else if(taskId == mVideoListTaskId){
                mVideoListTaskId = -1;
                // Page 1 replaces the grid contents rather than appending, and hides any earlier
                // no-more text.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    noMoreText.setVisibility(View.GONE);
                }

                // Null data is treated as an empty list, and the adapter is only updated when at
                // least one video arrived.
                List<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();
                if (data != null) {
                    videoInfoList = (List<VideoInfo>) data;
                }
                if( (videoInfoList != null) && (videoInfoList.size() > 0) ){
                    mAdapter.updateData(videoInfoList);
                }

                if (currentPage == 1) {
                    attentionBtn.setFocusable(true);
                    attentionBtn.setFocusableInTouchMode(true);
                    attentionBtn.requestFocus();
                }

                // The result code becomes the next page to ask for; a result of 0 makes
                // getVideoList stop.
                currentPage = result;
            }else if(taskId == cancleFocusTaskId){
            	// A completed cancel sets isFocus to true, which updateUserInfo shows as the red
            	// attention label. The fan count string is parsed and lowered by one, for example
            	// "12" becomes "11"; non-numeric text makes Integer.valueOf throw
            	// NumberFormatException.
            	userInfo.setIsFocus(true);
            	attentionBtn.setText(R.string.attention);
	      	     attentionBtn.setTextColor(getResources().getColor(R.color.red));
	      	     userInfo.setFansNum(String.valueOf(Integer.valueOf(userInfo.getFansNum()).intValue()-1));
	      		fansNumText.setText("粉丝    "+userInfo.getFansNum());
            }else if(taskId == focusTaskId){
            	// A completed follow sets isFocus to false, shown as the grey already-followed
            	// label, and raises the count, for example "12" becomes "13".
            	userInfo.setIsFocus(false);
            	attentionBtn.setText(R.string.attention_already);
	      	     attentionBtn.setTextColor(getResources().getColor(R.color.detail_gray));
	      	     userInfo.setFansNum(String.valueOf(Integer.valueOf(userInfo.getFansNum()).intValue()+1));
	      		fansNumText.setText("粉丝    "+userInfo.getFansNum());
            } else if(taskId == tpTaskId){
                ToastUtil.showMessage(mContext, "投票成功");
            }else if(taskId == xiangceListTaskId){

            	// The page counter only advances when data is non-null. A null result leaves
            	// currentPage_p unchanged, so the next scroll asks for the same page again.
            	xiangceListTaskId = -1;

                if (data != null) {
                	List<PhotoInfo> list = (List<PhotoInfo>) data;
                    if(currentPage_p==1){
                    	photeAdapter.clearData();
                    	noMoreText.setVisibility(View.GONE);
                    }
                    photeAdapter.updateData(list);
                    
                    currentPage_p = result;
                }
            }
        }

        // Only the two list ids are cleared on error, so a failed page can be retried by
        // scrolling. Follow, vote and profile failures are left to the base listener.
        public void handleTaskError(int taskId, int errorCode,
                String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if(taskId == mVideoListTaskId){
                mVideoListTaskId = -1;
            }else if(taskId == xiangceListTaskId){
                xiangceListTaskId = -1;
            }
        }

        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }
    };

    /**
     * Renders the loaded profile and builds share_title. It is called from the profile completion
     * branch after userInfo has been assigned.
     */
    private void updateUserInfo() {
        if (userInfo != null) {
            String headImgUrl = userInfo.getUserLogo();
            // An empty or missing logo URL skips the image load and leaves the default head image.
            if (headImgUrl != null && headImgUrl.length()>0) {

                ImageCache.getInstance(mContext).loadBitmapToView(mHeadImg, headImgUrl, 
                        ViewUtil.getHeadImageSize(mContext));
            }
            if(userInfo!=null){
                // The attention button and fan count are shown only for user type 1 and hidden for
                // every other type.
                if(userInfo.getUserType()==1){
                    attentionBtn.setVisibility(View.VISIBLE);
                    fansNumText.setVisibility(View.VISIBLE);
                    // 粉丝数
                    fansNumText.setText("粉丝    "+userInfo.getFansNum());
                    // isFocus() false is shown as already followed (grey) and true as the red
                    // attention label. This matches the focus and cancel completion branches and
                    // the request chosen in onClick.
                    if(!userInfo.isFocus()){
                    	 attentionBtn.setText(R.string.attention_already);
                     	 attentionBtn.setTextColor(getResources().getColor(R.color.detail_gray));
                    }else{
                    	attentionBtn.setText(R.string.attention);
                     	 attentionBtn.setTextColor(getResources().getColor(R.color.red));
                    }
                }else{
                    attentionBtn.setVisibility(View.GONE);
                    fansNumText.setVisibility(View.GONE);
                }
            }
            if (userInfo.getNickName() != null) {
            	try {
            	    // Nickname and signature arrive URL-encoded and are decoded as UTF-8.
            	    // share_title is built from the decoded nickname, so it is set only when the
            	    // nickname is non-null.
            	    mNickNameText.setText(URLDecoder.decode(userInfo.getNickName(),"utf-8"));
	    			share_title = URLDecoder.decode(userInfo.getNickName(),"utf-8")+"的直播秀，速来围观！";
	    		} catch (UnsupportedEncodingException e) {
	    			e.printStackTrace();
	    		}
            }
            if (userInfo.getUserSign() != null) {
            	try {
	                mPersonSignatureText.setText(URLDecoder.decode(userInfo.getUserSign(),"utf-8"));
	    		} catch (UnsupportedEncodingException e) {
	    			e.printStackTrace();
	    		}
            }

        }
    }

    /**
     * Called by MyScrollView on scroll. The in-flight guards in getVideoList and getMyPhotos keep
     * repeated calls from queuing duplicate pages.
     */
    @Override
    public void onScroll() {

        // 滚动时加载当前可见列表的下一页
        if(mVideoList.getVisibility()==View.VISIBLE){
            getVideoList();
        }else if(photoGridView.getVisibility()==View.VISIBLE){
            getMyPhotos();
        }

    }
    
    private Bitmap weiboShareBitmap;
    
    private IWXAPI api;
    @Override
    public void onClick(View v) {

    	// Handles both the page's own views and the four share icons in the popup, which
    	// registered this activity as their click listener.
    	switch (v.getId()) {
    case R.id.share_to_timeline:
    	weixinsharetype="sharefriends";
        // true selects the WeChat timeline scene and false the one-to-one chat scene, as mapped in
        // shareToWeiXin.
        shareToWeiXin(share_path,true);
        popWindow.dismiss();
        break;
    case R.id.share_to_weixinfriend:
    	weixinsharetype="sharefriend";
        shareToWeiXin(share_path,false);
        popWindow.dismiss();
        break;
    case R.id.share_to_weibo:
        shareToWeiBo(share_path);
        popWindow.dismiss();
        break;
    case R.id.share_to_qq:
    	// The QQ share bundle uses share_title as summary and share_path as target; results go to
    	// qqShareListener.
    	Bundle params = new Bundle();
    	params.putInt("req_type", 1);
    	params.putString("title", "第一课堂");
    	params.putString("summary", share_title);
    	params.putString("targetUrl", share_path);
    	params.putString("imageUrl", "http://www.share-host.example:8096/liveshow/images/app_icon.png");
    	params.putString("appName", "第一课堂");
    	mTencent.shareToQQ(this, params, qqShareListener);
        popWindow.dismiss();
        break; 	    	    
        case R.id.attention_btn:
        	// Does nothing until userInfo has been loaded by the user info task. When
        	// isFocus() is false, the cancel request is sent.
        	if(userInfo == null){
        		break;
        	}
        	// The direction is picked from the current isFocus value, and each branch stores its
        	// id in its own field for the listener.
        	if(!userInfo.isFocus()){
        		AddOrCancleFocusTask task = new AddOrCancleFocusTask(mUserId, "1");//取消关注
                task.addListener(mAnchorInfoListener);
                cancleFocusTaskId = getEatShowApp().getTaskManager().addTask(task);
        	}else{
        		AddOrCancleFocusTask task = new AddOrCancleFocusTask(mUserId, "0");//添加关注
                task.addListener(mAnchorInfoListener);
                focusTaskId = getEatShowApp().getTaskManager().addTask(task);
        	}
        	
        	break;
            case R.id.guanzhu_btn:
                // Switching tabs only loads the first page when the grid is empty; otherwise
                // further pages come from scrolling.
                mGuanZhuBtn.setChecked(true);
                mPhotoBtn.setChecked(false);
                mPhotoLayout.setVisibility(View.GONE);
                mVideoList.setVisibility(View.VISIBLE);
                if (mAdapter != null && mAdapter.getCount() == 0) {
                    getVideoList();
                }
                break;
            case R.id.photo_btn:
                mPhotoBtn.setChecked(true);
                mGuanZhuBtn.setChecked(false);
                mPhotoLayout.setVisibility(View.VISIBLE);
                mVideoList.setVisibility(View.GONE);
                if (photeAdapter != null && photeAdapter.getCount() == 0) {
                    getMyPhotos();
                }
                break;
            case R.id.toupiao:
                // Vote request for the shown user with an empty second argument; success only
                // shows a toast from the listener.
                TouPiaoTask tpTask = new TouPiaoTask(mUserId,"");
                tpTask.addListener(mAnchorInfoListener);
                tpTaskId = getEatShowApp().getTaskManager().addTask(tpTask);
                break;
            case R.id.zhubo_share:
                // The popup is shown at the bottom of the window that holds the share view.
                popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.fans_num://跳转到粉丝列表
                Intent moreIntent = new Intent(mContext, FansListActivity.class);
                moreIntent.putExtra("UserId", mUserId);
                startActivity(moreIntent);
                break;
            default:
                break;
        }
    }
    /**
     * QQ share callbacks are accepted but have no effect on the page.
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
    private String weixinuseropenid;
    private String weixinsharetype;

    private byte[] weixinshareByte;

    private WeixinShareReceive mWeixinShareReceive;

    /**
    *
    * 微信分享给好友或者微信朋友圈  
    * */
   private void shareToWeiXin(String shareUrl,boolean isTimeLine){
   	
   	// WeChat must be both installed and supporting the API; otherwise only a toast is shown.
   	if (api.isWXAppSupportAPI() && api.isWXAppInstalled()) {
   		// Any earlier receiver is unregistered first, so at most one is registered at a time.
   		// After that block the field is null, so a new receiver is always registered.
   		if(mWeixinShareReceive!=null){
       		unregisterReceiver(mWeixinShareReceive);
       		mWeixinShareReceive = null;
       	}
   		if(mWeixinShareReceive==null){
   		mWeixinShareReceive = new WeixinShareReceive();
   		IntentFilter filter = new IntentFilter();
           filter.addAction("weixin_share_success_action");
           registerReceiver(mWeixinShareReceive, filter);
   		}
   		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The timeline gets the nickname-based title, while a chat share gets the fixed app name;
		// both use share_title as the description.
		if(isTimeLine){
			msg.title = share_title;
		}else{
			msg.title = "第一课堂";
		}
		msg.description = share_title;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
		weixinshareByte = WeixinShareUtil.bmpToByteArray(bmp, true);

		// The thumbnail is attached only when the icon converts to a non-empty byte array.
		if (weixinshareByte != null && weixinshareByte.length!=0) {
			msg.thumbData = weixinshareByte;
	    }
		  SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = buildTransaction("webpage");
          req.message = msg;
          req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	     //发送分享到微信
          api.sendReq(req);
       	
   		
       } else {
           Toast.makeText(mContext, R.string.need_weixin_app,
                   Toast.LENGTH_SHORT).show();
       }
   				
   }
   
   private String buildTransaction(final String type) {
		// Unique transaction tag made of the type plus the current milliseconds, for example type
		// "webpage" at 12345 ms gives "webpage12345"; a null type gives just the number.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
   
   /**
    *
    * 微博分享
    * */
   private void shareToWeiBo(String webpage){
	   if(mWeixinShareReceive!=null){
      		unregisterReceiver(mWeixinShareReceive);
      		mWeixinShareReceive = null;
      	}
  		if(mWeixinShareReceive==null){
  		
  		mWeixinShareReceive = new WeixinShareReceive();
  		IntentFilter filter = new IntentFilter();
           filter.addAction("weibo_share_success_action");
           registerReceiver(mWeixinShareReceive, filter);
  		}
       
   }
   
   private IWeiboShareAPI  mWeiboShareAPI = null;
   
   @Override
   public void onResponse(BaseResponse baseResp) {
       switch (baseResp.errCode) {
       case 0:
           Toast.makeText(this, R.string.weibosdk_toast_share_success, Toast.LENGTH_LONG).show();
           break;
       case 1:
           Toast.makeText(this, R.string.weibosdk_toast_share_canceled,Toast.LENGTH_LONG).show();
           break;
       case 2:
           Toast.makeText(this, 
                   getString(R.string.weibosdk_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                   Toast.LENGTH_LONG).show();
           break;
       default:
           break;
       }
   }
   
   /**
    * One-shot receiver: it records the openId extra and then unregisters itself, so each share
    * registers a new one.
    */
   class WeixinShareReceive extends BroadcastReceiver {

       @Override
       public void onReceive(Context context, Intent intent) {
           System.out.println(intent.getAction());
           weixinuseropenid = intent.getStringExtra("weixin_openId");

           if(intent.getAction().equalsIgnoreCase("weixin_share_success_action")){
           	
           }else if(intent.getAction().equalsIgnoreCase("weibo_share_success_action")){
           	
           }
               // Unregistering clears the field, so onDestroy and the next share do not unregister
               // the same receiver twice.
               if(mWeixinShareReceive!=null){
               	unregisterReceiver(mWeixinShareReceive);
               	mWeixinShareReceive = null;
               }

           

       }
   }
   
   @Override
protected void onDestroy() {
	super.onDestroy();

	if(mWeixinShareReceive!=null){
		unregisterReceiver(mWeixinShareReceive);
		mWeixinShareReceive = null;
	}
	if(popWindow!=null){
		popWindow.dismiss();
	}
}
}
