/*
 * Shows one school report, identified by the "rid" extra, with its comment list, and lets the user
 * comment on it, like it and share it. onCreate builds the header and list, then the share popup,
 * then requests the detail. onResume loads the comment page held in currentPage. Network work is
 * queued on the app task manager. The shared mListener tells results apart by comparing each
 * callback's task id with the id stored when that task was queued. Sharing to WeChat or QQ uses
 * share_url, built from rid, and share_title, taken from the start of the decoded report content.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.torleren.diyiketang.activity.data.CommentAdapter;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.data.SchoolReportDeailInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.CommentListTask;
import com.torleren.diyiketang.task.PublishCommentTask;
import com.torleren.diyiketang.task.ReportDeailInfoTask;
import com.torleren.diyiketang.task.ZanDiaryTask;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.util.WeixinShareUtil;
import com.torleren.diyiketang.weidget.ClearableEditText;
import com.torleren.diyiketang.weidget.MyCustomListView;
import com.torleren.diyiketang.weidget.MyLoadDataListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class SchoolReportDeailActivity extends BaseActivity implements
		MyLoadDataListView.LoadDataListener,View.OnClickListener {
	private TextView time, title, content, author, looknumber, laud;
	private MyCustomListView commentList;
	private View headerView;
	private ClearableEditText cmtContant;
	private CommentAdapter cmtAdapter;
	private MyLoadDataListView myLoadDataListView;
	private ImageView detailimg, shoucang_img,zan_hui;
	private TextView shoucang_text;
	private RelativeLayout back,share_bt;
	private String rid,share_title,share_url;
	private Button btn;
	private SchoolReportDeailInfo deailInfo;
	/**
	 * Next comment page to request: starts at 1, is replaced by each comment task's result, and 0
	 * means there is no next page.
	 */
	private int currentPage = 1;
	/**
	 * Task ids stay -1 until their task is queued; the listeners compare callback ids against
	 * them.
	 */
	private int commentListTaskId = -1;
	private int publishCmtTaskId = -1;
	private int reportdeailTaskId = -1;
	private int zanTaskId = -1;
	private int shoucangTaskId=-1;
	private String cmtText;
	private LinearLayout load_layout,shoucang,report_detail_zan,school_report_shade;
	private LinearLayout schoolReportLayout;
	private AnimationDrawable animation ;
	private ImageView load_animation,wenxin,pengyouquan,weibo,qq;
	private PopupWindow popWindow;
	private IWXAPI api;
	private WeixinShareReceive mWeixinShareReceive;
	private String weixinsharetype;
	/**
	 * Thumbnail bytes from the last WeChat share attempt.
	 */
	private byte[] weixinshareByte;
	private String weixinuseropenid;
	/**
	 * Decoded like count as a string, "0" until the detail arrives; the like handler parses it and
	 * adds one.
	 */
	String zan_count="0";
		
		/**
		 * Shared by the detail, comment-list and publish tasks; each branch matches on the id its
		 * task got from addTask.
		 */
		private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
			@Override
			public void handleTaskCompleted(int taskId, int result, Object data) {
				super.handleTaskCompleted(taskId, result, data);
				// After a publish succeeds, the keyboard is hidden, the input is cleared and
				// paging restarts at 1, so the reloaded list replaces the old rows and includes
				// the new comment.
				if (taskId == publishCmtTaskId) {
					Toast.makeText(mContext, R.string.pinglun_success, Toast.LENGTH_SHORT).show();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(cmtContant.getWindowToken(), 0);
					cmtContant.setText("");
					currentPage = 1;
					getCommentList();
				} else if (taskId == commentListTaskId) {
					if (data != null) {
						@SuppressWarnings("unchecked")
						List<CommentInfo> list = (List<CommentInfo>) data;
						// Page 1 replaces the rows and re-enables load-more, which setNoNextPage
						// may have turned off; later pages append.
						if (currentPage == 1) {
							cmtAdapter.clearData();
							myLoadDataListView.enableLoadMore();
						}
						if (list != null && list.size() > 0) {
							cmtAdapter.updateData(list);
						}
						// The task result becomes the next page. For example, after page 1 a
						// result of 2 makes the next onLoadMore request page 2, while a result of
						// 0 makes getCommentList call setNoNextPage instead.
						currentPage = result;
					}
				
				} else if(taskId == reportdeailTaskId){
					if(data != null){
						// The header is made visible whether or not data came back, so it never
						// stays hidden after the detail task completes.
						schoolReportLayout.setVisibility(View.VISIBLE);
						deailInfo = (SchoolReportDeailInfo) data;
						// The server sends these fields URL-encoded, and each one is decoded only
						// if present; "utf-8" is a charset every Java platform supports, so the
						// catch is not expected to run.
						try {
							if(deailInfo.getDairyTitle() != null){
								// The title is shown with one leading space.
								title.setText(" "+URLDecoder.decode(deailInfo.getDairyTitle(), "utf-8"));
							}
							if(deailInfo.getDairyTime() != null){
								time.setText(URLDecoder.decode(deailInfo.getDairyTime(), "utf-8"));
							}							
							if(deailInfo.getViewCount() != null){
								looknumber.setText(URLDecoder.decode(deailInfo.getViewCount(), "utf-8"));
							}
							if(deailInfo.getDairyContent() != null){
								content.setText(URLDecoder.decode(deailInfo.getDairyContent(), "utf-8"));
							}
							if(deailInfo.getUpCount() != null){
								// Kept in the field as well as shown, because the like listener
								// increments this stored value.
								zan_count = URLDecoder.decode(deailInfo.getUpCount(), "utf-8");
								laud.setText(zan_count);
							}
							
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String dairyImgUrl = deailInfo.getDairyImage();
						if(dairyImgUrl != null && dairyImgUrl.length() > 0){
							// The image is first looked up in the memory cache under a key made
							// from the URL and the head-image size; on a miss, the cache loads it
							// into detailimg itself.
							ViewUtil.Size size = ViewUtil.getHeadImageSize_40(mContext);
							Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(dairyImgUrl, size));
							
							if(bitmap != null){
								detailimg.setImageBitmap(bitmap);
							}else{
								ImageCache.getInstance(mContext).loadBitmapToView(detailimg, dairyImgUrl, size);
							}
						}
						
					}else{
						
						schoolReportLayout.setVisibility(View.VISIBLE);
					}
				}
			} 
			
			@Override
			public void handleTaskError(int taskId, int errorCode, String errorMsg) {
				super.handleTaskError(taskId, errorCode, errorMsg);
				// Only failures of the detail task get this extra toast; other task errors get
				// only the superclass handling.
				if(taskId == reportdeailTaskId){
					ToastUtil.showMessage(SchoolReportDeailActivity.this, "加载失败");
				}
				
				
			}

			@Override
			public void handleTaskMessage(int taskId, Object data) {
				super.handleTaskMessage(taskId, data);
			}
		};
		

		
	    /**
	     * All three QQ share callbacks are empty, so the share outcome is not acted on here.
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
		/**
		 * Static, and replaced on every onCreate.
		 */
		public static Tencent mTencent;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_report_deail);
		
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");
		// For example, a rid of "12" gives share_url = HOST_BASE_URL + "index.html?diaryId=12".
		rid = getIntent().getStringExtra("rid");
		share_url=AppMetaData.HOST_BASE_URL +"index.html?diaryId="+rid;
		// The order matters: initView creates the header views that the detail callback writes
		// into, and it must run before the detail task is queued; initPopWindow must run before
		// any share click uses popWindow.
		initView();
		initPopWindow();
		updataDeailInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests currentPage as it stands: page 1 on the first resume, and whatever page is next
		// on later resumes.
		getCommentList();
	}

	@Override
	protected void onDestroy() {
		// A WeChat share receiver may still be registered if no share broadcast came back, so it
		// is unregistered here.
		if(mWeixinShareReceive != null){
			this.unregisterReceiver(mWeixinShareReceive);
			mWeixinShareReceive = null;
		}
		// Dismissing the popup keeps its window from outliving the activity.
		if(popWindow != null){
			popWindow.dismiss();
		}
		super.onDestroy();
	}

	private void initView() {
		school_report_shade = (LinearLayout)findViewById(R.id.school_report_shade);
		myLoadDataListView = (MyLoadDataListView) findViewById(R.id.reportdetail_listview);
		cmtContant = (ClearableEditText) findViewById(R.id.reportdetail_cet);
		btn = (Button) findViewById(R.id.reportdetail_btn);
		back = (RelativeLayout) findViewById(R.id.reportdetail_back);
		share_bt = (RelativeLayout) findViewById(R.id.share_bt);
		// The header is inflated without a parent, and all header views are looked up through
		// headerView rather than the activity.
		headerView = (LayoutInflater.from(this)).inflate(R.layout.schoolreportdetailheader, null);
		report_detail_zan = (LinearLayout)headerView.findViewById(R.id.report_detail_zan);
		schoolReportLayout = (LinearLayout)headerView.findViewById(R.id.school_report_detail_header);
		zan_hui=(ImageView)headerView.findViewById(R.id.zan_img);
		time = (TextView) headerView.findViewById(R.id.report_detail_time);
		title = (TextView) headerView.findViewById(R.id.reportdetail_title_text);
		detailimg = (ImageView)headerView.findViewById(R.id.reportdetail_img);
		content = (TextView) headerView.findViewById(R.id.reportdetail_content);
		author = (TextView) headerView.findViewById(R.id.reportdetail_author);
		looknumber = (TextView) headerView.findViewById(R.id.reportdetail_looknumber);
		laud = (TextView) headerView.findViewById(R.id.report_detail_laud);
		load_layout = (LinearLayout)headerView.findViewById(R.id.load_layout);
		cmtAdapter = new CommentAdapter(this,rid,1);
		myLoadDataListView.setOnLoadDataListener(this);
		myLoadDataListView.addHeaderView(headerView);
		myLoadDataListView.setAdapter(cmtAdapter);
		btn.setOnClickListener(this);
		back.setOnClickListener(this);
		share_bt.setOnClickListener(this);
		report_detail_zan.setOnClickListener(this);
	}
	
	private void getCommentList() {
		// A page of 0 means the last comment task reported no further pages.
		if (currentPage == 0) {
			myLoadDataListView.setNoNextPage();
		} else {
			// Requests 10 comments per page for this report.
			CommentListTask cmtListTask = new CommentListTask(10, currentPage, rid);
			cmtListTask.addListener(mListener);
			commentListTaskId = getEatShowApp().getTaskManager().addTask(cmtListTask);
		}
	}
	private void updataDeailInfo(){
		ReportDeailInfoTask rdTask = new ReportDeailInfoTask(rid);
		rdTask.addListener(mListener);
		reportdeailTaskId = getEatShowApp().getTaskManager().addTask(rdTask);
	}

	private void publishComment() {
		// Sends cmtText, which checkInput must have set just before.
		PublishCommentTask pcTask = new PublishCommentTask(rid, cmtText, "","");
		pcTask.addListener(mListener);
		publishCmtTaskId = getEatShowApp().getTaskManager().addTask(pcTask);
	}

	@Override
	public void onLoadMore() {
		getCommentList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reportdetail_back:
			finish();
			break;
		case R.id.reportdetail_btn:
			// checkInput trims the input into cmtText, which publishComment then reads, so it must
			// run first.
			if (checkInput()) {
				publishComment();
				cmtContant.setText(null);
			}
			break;
		case R.id.share_bt:
            // share_title is reset on every tap. It stays null if the detail has not loaded;
            // otherwise it holds up to the first 100 characters of the decoded content, e.g. 250
            // characters become 100 and 40 stay 40.
            share_title = null;
			try {
				if(deailInfo != null && deailInfo.getDairyContent()!=null){
		   		   share_title = URLDecoder.decode(deailInfo.getDairyContent(),"utf-8");
		   		   share_title = share_title.substring(0,Math.min(100, share_title.length()));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}		
			// Dims the activity to half opacity while the popup is shown; the popup's dismiss
			// listener restores alpha 1.0.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.alpha = 0.5f; 
	        getWindow().setAttributes(lp);
            popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

			break;
		case R.id.share_to_weixinfriend:
            weixinsharetype="sharefriend";
			// Chat share: false selects the WeChat session scene in shareToWeiXin.
			shareToWeiXin(share_url,false);
		    popWindow.dismiss();
		    break;
		case R.id.share_to_timeline:
            weixinsharetype="sharefriends";
			// Timeline share: true selects the timeline scene and uses share_title as the message
			// title.
			shareToWeiXin(share_url,true);
			popWindow.dismiss();

		break;

		case R.id.share_to_qq:
		    Bundle params = new Bundle();
		    params.putInt("req_type", 1);
		    params.putString("title", "第一课堂");
		    // The summary is share_title, so it is null if the share button was tapped before the
		    // detail loaded.
		    params.putString("summary",  share_title);
		    params.putString("imageUrl", "http://static.example/images/app_icon.png");
		    params.putString("targetUrl", share_url);
		    params.putString("appName", "第一课堂" );
		    mTencent.shareToQQ(this, params, qqShareListener);
		    popWindow.dismiss();
		break;  
		case R.id.report_detail_zan:
			// Liking needs a logged-in user; otherwise the login screen opens and this screen
			// closes.
			if(getEatShowApp().getmUserInfo() != null){
				ZanDiaryTask dtask = new ZanDiaryTask(rid);
				// The like result goes to its own listener rather than mListener.
				dtask.addListener(new VideoDetailTaskListener(mContext));
				zanTaskId = getEatShowApp().getTaskManager().addTask(dtask);
			}else{
				Intent lintent = new Intent(mContext,LoginActivity.class);
	   		    mContext.startActivity(lintent);
	   		    finish();
			}
			break;
		default:
			break;
		}

	}

	   private void initPopWindow() {
	        View view = (LayoutInflater.from(mContext)).inflate(R.layout.share_pop,null);
	        pengyouquan = (ImageView) view.findViewById(R.id.share_to_timeline);
	        pengyouquan.setOnClickListener(this);
	        wenxin = (ImageView) view.findViewById(R.id.share_to_weixinfriend);
	        wenxin.setOnClickListener(this);
	        weibo = (ImageView) view.findViewById(R.id.share_to_weibo);
	        weibo.setOnClickListener(this);
	        qq = (ImageView) view.findViewById(R.id.share_to_qq);
	        qq.setOnClickListener(this);
	        // Full-width popup. A background drawable together with outside-touchable lets a tap
	        // outside close it, which also fires the alpha-restoring dismiss listener.
	        popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        popWindow.setBackgroundDrawable(new ColorDrawable());
	        popWindow.setFocusable(true);
	        popWindow.setOutsideTouchable(true);
	        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	            @Override
	            public void onDismiss() {
	                WindowManager.LayoutParams lp = getWindow().getAttributes();
	                lp.alpha =1.0f;
	                getWindow().setAttributes(lp);
	            }
	        });
	    }	
	/**
	 * One-shot receiver: it records the openId extra and then unregisters itself, so it handles at
	 * most one share broadcast.
	 */
	class WeixinShareReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(intent.getAction());
			weixinuseropenid = intent.getStringExtra("weixin_openId");
			if (intent.getAction().equalsIgnoreCase("weixin_share_success_action")) {
			}else if (intent.getAction().equalsIgnoreCase("weibo_share_success_action")) {
			}
			if(mWeixinShareReceive != null){
				SchoolReportDeailActivity.this.unregisterReceiver(mWeixinShareReceive);
				mWeixinShareReceive = null;
			}
		}
	}
	private String buildTransaction(final String type) {
		// Builds a unique request tag, e.g. "webpage" followed by the current millisecond time, or
		// the time alone when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	private void shareToWeiXin(String url, boolean isTimeLine) {
		// Sharing needs WeChat installed and supporting the API; otherwise only a toast is shown.
		if(api.isWXAppSupportAPI() && api.isWXAppInstalled()){
	        // Any earlier receiver is removed before a new one is registered, so at most one is
	        // registered at a time.
	        if(mWeixinShareReceive != null){
	        	this.unregisterReceiver(mWeixinShareReceive);
	        	mWeixinShareReceive = null;
			} 
			if(mWeixinShareReceive == null){
				mWeixinShareReceive = new WeixinShareReceive();
				IntentFilter filter = new IntentFilter();
				filter.addAction("weixin_share_success_action");
				this.registerReceiver(mWeixinShareReceive, filter);
			}
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpageObject);
			// Timeline posts use the content excerpt as the title; chat shares use a fixed title.
			// Both use the excerpt as the description.
			if (isTimeLine) {
				msg.title = share_title;
			} else {
				msg.title = "《第一课堂》";
			}
			msg.description = share_title;
			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon);
			weixinshareByte = WeixinShareUtil.bmpToByteArray(bmp, true);
			// The thumbnail is attached only when the icon converted to a non-empty byte array.
			if (weixinshareByte != null && weixinshareByte.length != 0) {
				msg.thumbData = weixinshareByte; //设置第三方图片
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession; 
			api.sendReq(req);
		}else{
			Toast.makeText(mContext, R.string.need_weixin_app, Toast.LENGTH_SHORT).show();
		}

	}
    /**
     * Handles only the like task and checks its id against zanTaskId.
     */
    class VideoDetailTaskListener extends ShowToastTaskEventListener{
        public VideoDetailTaskListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == zanTaskId) {
            	// On success the like button stops responding, the checked icon is shown and the
            	// count is displayed as zan_count plus one, e.g. "7" shows 8; zan_count itself is
            	// not changed.
            	report_detail_zan.setClickable(false);
                zan_hui.setImageResource(R.drawable.zan_checked);
                int zan_count_int = Integer.parseInt(zan_count);
                zan_count_int+=1;
                laud.setText(zan_count_int+"");
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);

        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }
    }	
	private boolean checkInput() {
		boolean valid = false;
		// Trimmed first, so input made only of whitespace counts as empty and is rejected with a
		// toast.
		cmtText = cmtContant.getText().toString().trim();
		if (TextUtils.isEmpty(cmtText)) {
			Toast.makeText(mContext, R.string.no_cmt, Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
}
