/*
 * Shows a paged ranking list for one game, whose id comes from the intent, along with the game's
 * name, description and sign-up count taken from the same responses. Refresh and load-more both go
 * through getBangDanList, which queues one BangDanTask at a time and tracks it in mSellerTask. The
 * shared listener fills the adapter and advances currentPage from each response. When the STATE
 * extra is "0", a sign-up button appears. It forwards the game details from the latest response to
 * the sign-up screen, or sends a signed-out user to login.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.BangDanAdatper;
import com.torleren.diyiketang.data.AnchorInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.BangDanTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BangDanActivity extends BaseActivity implements
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener {

	private Context mContext;

	/**
	 * Next page to request. 1 means a fresh load, and 0 makes the next load-more mark the list as
	 * finished.
	 */
	private int currentPage = 1;
	private int size = 10;
	private String gameid;
	private String mState;
	/**
	 * The game id and name here, and the agreement link below, come from the latest response, not
	 * from the intent. They stay null until the first response arrives.
	 */
	private String gmid;
	private String fname;
	private String xieyiUrl;
	/**
	 * Id of the in-flight list request, or -1 when none; getBangDanList checks it to avoid
	 * overlapping requests.
	 */
	private int mSellerTask = -1;
	private BangDanAdatper mAdapter;
	private PullToRefreshListView mListView;

	private TextView back;
	private TextView mGameName;
	private TextView mDesc;
	private TextView mBmrs;
	private Button mBaoMingBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bangdanlist);
		mContext = this;
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		gameid = intent.getStringExtra("GAMEID");
		mState = intent.getStringExtra("STATE");
		
		mBaoMingBtn = (Button) findViewById(R.id.baoming_btn);
		// STATE must be present in the intent, because equals is called on it directly.
		if(mState.equals("0")){
			mBaoMingBtn.setVisibility(View.VISIBLE);
			mBaoMingBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent bisaiIntent = new Intent(mContext,CanjiahuodongActivity.class);
					bisaiIntent.putExtra("gameId", gmid);
					bisaiIntent.putExtra("gameName", fname);
					bisaiIntent.putExtra("url", xieyiUrl);
					EatShowUserInfo info = EatShowApp.getInstance().getmUserInfo();
					// A signed-in user goes to the sign-up screen; otherwise the login screen
					// opens instead.
					if(info!=null){
						mContext.startActivity(bisaiIntent);
					}else{
						Intent login_intent =new Intent(mContext,LoginActivity.class);
						mContext.startActivity(login_intent);
					}
				}
			});
		}
		
		mGameName = (TextView) findViewById(R.id.gameName);
		mDesc = (TextView) findViewById(R.id.xyb_desc);
		mBmrs = (TextView) findViewById(R.id.xyb_bmrs);
		
		back = (TextView) findViewById(R.id.back);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.bangdanlist);
		mListView.init(mContext, true);
		
		mAdapter = new BangDanAdatper(mContext);
		mListView.setAdapter(mAdapter, true);
		
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.doRefresh();
	}

	@Override
	public void onPullRefresh() {

	}

	@Override
	public void onLoadMore() {
		getBangDanList();
	}

	@Override
	public void onRefresh() {
		// Resetting mSellerTask lets a new first-page request be queued even while an older one is
		// pending. The older reply is then ignored because its id no longer matches.
		currentPage = 1;
		mSellerTask = -1;
		getBangDanList();
	}

	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Reloads only when the list shows nothing yet.
			if (mAdapter != null && mAdapter.getCount() == 0) {
				mListView.doRefresh();
			}
		}
	}

	private TaskEventListener bangdanlistener = new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == mSellerTask) {
				mSellerTask = -1;
				// A first-page reply replaces the list and re-enables load-more; later pages are
				// appended.
				if (currentPage == 1) {
					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
				} else {
					mListView.onLoadDataComplete(true);
				}
				List<AnchorInfo> mfoodlist=new ArrayList<AnchorInfo>();
				if(data != null){
					JSONObject jsonString = (JSONObject)data;
					// This local currentPage is the server's page number and shadows the field.
					int currentPage = jsonString.getIntValue("currentPage");
					int pageCount = jsonString.getIntValue("pageCount");
					// If more pages remain, result becomes the next page number: reply page 2 of 5
					// gives 3. Otherwise result keeps the value the task reported.
					if(currentPage<pageCount){
						result = currentPage+1;
					}
					
					fname = jsonString.getString("gameName");
					gmid = jsonString.getString("gameId");
					
					xieyiUrl = jsonString.getString("agreeUrl");
					
					String desc = jsonString.getString("description");
					String bmrs = jsonString.getString("signCount");
					mDesc.setText(desc);
					mBmrs.setText("已报名人数："+bmrs);
					
					mAdapter.setGameid(gmid);
					mGameName.setText(fname);
					
					mfoodlist = JSON.parseArray(jsonString.getString("list"), AnchorInfo.class);
				}
				if (mfoodlist != null && mfoodlist.size() > 0) {
					mAdapter.updateData(mfoodlist);
				}
				// The field takes result, so after page 2 of 5 the next load-more asks for page 3.
				// If result is 0, the following call marks the list as having no next page.
				currentPage = result;
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == mSellerTask) {
				mSellerTask = -1;
				if (currentPage == 1) {
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadDataComplete(false);
				}
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	};
	
	private void getBangDanList() {
		if (mSellerTask == -1) {
			// currentPage 0 stops paging instead of sending a request.
			if(currentPage == 0){
				mListView.setNoNextPage();
			}else{
				BangDanTask stask = new BangDanTask(size, currentPage, gameid);
				stask.addListener(bangdanlistener);
				mSellerTask = getEatShowApp().getTaskManager().addTask(stask);
			}
		}
	}
}
