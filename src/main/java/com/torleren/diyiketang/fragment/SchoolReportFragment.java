/*
 * Shows a pull-to-refresh list of PengYouQuanInfo items under a banner of advertisements. A
 * refresh resets to page 1 and queues both an AdvertisementTask and a PengYouQuanListTask through
 * the app's task manager; load-more queues only the list task for currentPage. Both tasks report
 * to the single anchorListListener, which tells them apart by the ids kept in listTaskId and
 * advertiseId. It updates the list, the empty view or the banner, and clears the matching id. The
 * list task's result code becomes the next page number, with 0 meaning no more pages.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.SchoolReportDeailActivity;
import com.torleren.diyiketang.activity.data.SchoolReportAdapter;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AdvertisementTask;
import com.torleren.diyiketang.task.PengYouQuanListTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.Bannerview;
import com.torleren.diyiketang.weidget.LoadingFrameView;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SchoolReportFragment extends BaseFragment implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {
	private Bannerview adView;
	private PullToRefreshListView mPullToRefreshListView;
	private LoadingFrameView load_view;
	private List<PengYouQuanInfo> mYouQuanInfos;
	private SchoolReportAdapter adapter;
	private NoDataUtil mNoData;
	private View headView;
	/**
	 * Root view returned by onCreateView; the private findViewById looks up children in it, so it
	 * must be set before initview runs.
	 */
	private View cv = null;
	private int advertiseId = -1;
	private Context mContext;
	private int size = 10;
	private int currentPage = 1;
	/**
	 * Id of the pending list request, or -1; getData queues nothing while it is set.
	 */
	private int listTaskId = -1;
	private boolean isShow = true;

	private TaskEventListener anchorListListener = new ShowToastTaskEventListener(
			EatShowApp.getInstance()) {
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == listTaskId) {
				listTaskId = -1;
				mPullToRefreshListView.onRefreshComplete();
				// Page 1 comes from a refresh, so old rows are dropped and load-more is turned
				// back on; any later page only ends the load-more indicator as successful.
				if (currentPage == 1) {
					adapter.clearData();
					mPullToRefreshListView.onRefreshComplete();
					mPullToRefreshListView.enableLoadMore();
				} else {
					mPullToRefreshListView.onLoadDataComplete(true);
				}
				if (data != null) {
					load_view.delayShowContainer(true);
					mYouQuanInfos = (List<PengYouQuanInfo>) data;
					if (mPullToRefreshListView != null && mYouQuanInfos.size() > 0) {
						adapter.updateData(mYouQuanInfos, false);
					}
					// The task's result code is taken as the next page to load; a 0 makes the next
					// getData call mark the list as having no next page instead of requesting.
					currentPage = result;
					// The empty view depends on the whole adapter, not on this reply, so an empty
					// later page still keeps the earlier rows visible.
					if (adapter != null && adapter.getCount() == 0) {
						mNoData.ListViewEmpty(mPullToRefreshListView, null,
								null, -1);
					} else {
						mNoData.ListViewNoEmpty(mPullToRefreshListView);
					}
				}
			} else if (taskId == advertiseId) {
				advertiseId = -1;
				if (data != null) {
					List<AdvertiseInfo> adList = (List<AdvertiseInfo>) data;
					// The three lists are filled in the same order, so a banner position indexes
					// the matching title and its target in urlList.
					if (adList != null && adList.size() != 0) {
						ArrayList<String> imgurlList = new ArrayList<String>();
						ArrayList<String> banner_text_list = new ArrayList<String>();
						final ArrayList<String> urlList = new ArrayList<String>();
						for (AdvertiseInfo adInfo : adList) {
							imgurlList.add(adInfo.getImageUrl());
							banner_text_list.add(adInfo.getTitle());
							urlList.add(adInfo.getUrl());
						}

						adView.setTextResources(banner_text_list);
						adView.setImageResources(imgurlList,
								new Bannerview.ImageCycleViewListener() {
									@Override
									public void displayImage(String imageURL,
											ImageView imageView) {
										// Each banner image is loaded at the full screen width and
										// 180dp high.
										ImageCache
												.getInstance(mContext)
												.loadBitmapToView(
														imageView,
														imageURL,
														new ViewUtil.Size(
																ViewUtil.getScreenWidth(mContext),
																ViewUtil.dip2px(mContext, 180.0F)));
									}

									@Override
									public void onImageClick(int position, View imageView) {
										// The ad's url is sent as the rid extra and the user's
										// nickname is URL-decoded as UTF-8; if decoding throws,
										// the activity still opens, without a name extra.
										if (urlList.get(position) != null) {
											Intent intent = new Intent(getActivity(), SchoolReportDeailActivity.class);
											intent.putExtra("rid", urlList.get(position));
											try {
                                                intent.putExtra("name", URLDecoder.decode(getEatShowApp().getmUserInfo().getNickName(), "utf-8"));
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
											startActivity(intent);
										}
									}
								});
					} else {
						// An empty ad list hides the banner; a null reply leaves it as it was.
						adView.setVisibility(View.GONE);
					}
				}
			}

		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Only list failures are handled here: the refresh or load-more indicator is closed,
			// and the loading view shows an error whose click retries the same currentPage.
			if (taskId == listTaskId) {
				listTaskId = -1;
				if (currentPage == 1) {
					mPullToRefreshListView.onRefreshComplete();
				} else {
					mPullToRefreshListView.onLoadDataComplete(false);
				}
				load_view.setErrorShown(true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getData();
					}
				});
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {

		}

	};

	@Override
	protected int getContentViewId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 执行fragment布局文件渲染方法获取布局view
		cv = inflater.inflate(R.layout.fragment_schoolreport, null);
		// mContext must be set before initview, which uses it for the adapter and for NoDataUtil.
		mContext = getActivity();
		// 成员变量初始化
		initview();
		return cv;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initview() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.schoolreport_listView);
		mPullToRefreshListView.init(getActivity(), true);
		load_view = (LoadingFrameView) findViewById(R.id.load_view);
		load_view.setProgressShown(true);
		adView = (Bannerview) findViewById(R.id.schoolreport_banner);
		// 设置适配器
		adapter = new SchoolReportAdapter(mContext, 0);
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		mNoData = new NoDataUtil(mContext, contentLayout);
		mPullToRefreshListView.setAdapter(adapter, true);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLoadDataListener(this);
		mPullToRefreshListView.doRefresh();
	}

	/**
	 * 获取轮播广告
	 */
	private void getbanner() {
		AdvertisementTask adtask = new AdvertisementTask("4", "7");
		adtask.addListener(anchorListListener);
		advertiseId = getEatShowApp().getTaskManager().addTask(adtask);

	}

	private View findViewById(int viewid) {
		return cv.findViewById(viewid);
	}

	private void getData() {
		if (listTaskId == -1) {
			// A currentPage of 0, set from a list reply's result, means the last page is loaded,
			// so the list is told there is nothing more instead of sending a request.
			if (currentPage == 0) {
				mPullToRefreshListView.setNoNextPage();
			} else {
				PengYouQuanListTask task = new PengYouQuanListTask(size,
						currentPage);
				task.addListener(anchorListListener);
				listTaskId = getEatShowApp().getTaskManager().addTask(
						task);
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1 and also reloads the banner. Any pending list response is
		// dropped.
		currentPage = 1;
		listTaskId = -1;
		getbanner();
		getData();
	}

	@Override
	public void onPullRefresh() {

	}

	@Override
	public void onLoadMore() {

		// Load-more needs no page change here because currentPage already holds the next page from
		// the previous reply.
		getData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment with no rows starts a fresh refresh, for example after the first
		// load failed.
		if (!hidden) {
			if (adapter != null && adapter.getCount() == 0) {
				mPullToRefreshListView.doRefresh();
			}
		}else{
			isShow = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
