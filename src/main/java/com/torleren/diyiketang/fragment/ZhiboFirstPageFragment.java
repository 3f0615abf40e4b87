/*
 * Shows a search box, a banner filled by an advertisement task, and a paged pull-to-refresh list
 * of live rooms. onRefresh starts page 1 of the list and the banner through the app's task
 * manager; LiveListener tells completions apart by liveTaskId and adTaskId, each -1 while none of
 * its kind runs. Each list page sets currentPage from its result, where 0 ends paging, and every
 * list request carries the version name read in initView.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ZhiboSearchResultActivity;
import com.torleren.diyiketang.activity.data.LiveListFirstPageAdapter;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.AdvertisementTask;
import com.torleren.diyiketang.task.LiveListTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.ImageCycleView;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The live tab: a search box, a banner and the live rooms, two a row. The first tile is the
 * "live now" entry that opens MyZhiboListActivity (LiveListFirstPageAdapter draws it for an empty
 * first item).
 */
public class ZhiboFirstPageFragment extends BaseFragment implements PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener {

	private Context mContext;
	private View view;
	private PullToRefreshListView mListView;
	private LiveListFirstPageAdapter mAdapter;
	private ImageCycleView adView;
	private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();
	private String version = "";
	private int currentPage = 1;
	private int size = 20;
	private int liveTaskId = -1;
	private int adTaskId = -1;

	@Override
	protected int getContentViewId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once per instance and reused when the view is recreated, so initView and its
		// first refresh run only once.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_zhibo_first_page, null);
			mContext = getActivity();
			initView();
		}
		// A reused view may still sit in its old parent and must be detached before it is
		// returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		try {
			// If the lookup fails, version keeps its initial value and list requests still go out.
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final EditText searchEdit = (EditText) view.findViewById(R.id.search_edit);
		view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is trimmed, so input of only spaces counts as empty and shows a
				// toast instead of opening the search.
				String keyword = searchEdit.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					ToastUtil.showMessage(mContext, R.string.search_no_null);
					return;
				}
				Intent intent = new Intent(mContext, ZhiboSearchResultActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
		});
		adView = (ImageCycleView) view.findViewById(R.id.ad_list);
		mListView = (PullToRefreshListView) view.findViewById(R.id.zhibo_list);
		mListView.init(mContext, true);
		mAdapter = new LiveListFirstPageAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		mListView.doRefresh();
	}

	private void getAdList() {
		// Only one banner request at a time; a refresh while one runs does not start another.
		if (adTaskId == -1) {
			AdvertisementTask task = new AdvertisementTask("3", "7");
			task.addListener(new LiveListener(mContext));
			adTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	private void getLiveList() {
		if (liveTaskId != -1) {
			return;
		}
		// 0 comes from a completion's result and means there is no next page, so load-more stops
		// here.
		if (currentPage == 0) {
			mListView.setNoNextPage();
			return;
		}
		LiveListTask task = new LiveListTask(size, currentPage, null, null, 1, version, "", "", "", "", "0", "2");
		task.addListener(new LiveListener(mContext));
		liveTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		// Clearing liveTaskId lets a refresh start while a load-more runs; that older task no
		// longer matches liveTaskId, so its rows are not added.
		liveTaskId = -1;
		getAdList();
		getLiveList();
	}

	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		getLiveList();
	}

	private ImageCycleView.ImageCycleViewListener adListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageCache.getInstance(mContext).loadBitmapToView(imageView, imageURL, null);
		}

		@Override
		public void onImageClick(int position, View imageView) {
			// position indexes adList, which is replaced in the same step as the banner urls built
			// from it, so both keep the same order.
			AdvertiseInfo info = adList.get(position);
			// Only type "100" with a non-empty url opens a link; other banners ignore taps. The
			// catch covers a url that no installed app can open.
			if ("100".equals(info.getType()) && !TextUtils.isEmpty(info.getUrl())) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	class LiveListener extends ShowToastTaskEventListener {
		public LiveListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == liveTaskId) {
				liveTaskId = -1;
				// A new list per page lets the empty placeholder lead page 1 only; later pages
				// carry just the fetched rows.
				List<EatShowUserInfo> list = new ArrayList<EatShowUserInfo>();
				if (currentPage == 1) {
					mAdapter.clearData();
					mListView.onRefreshComplete();
					mListView.enableLoadMore();
					// An empty first item becomes the "live now" tile.
					list.add(new EatShowUserInfo());
				} else {
					mListView.onLoadDataComplete(true);
				}
				if (data != null) {
					list.addAll((List<EatShowUserInfo>) data);
				}
				mAdapter.updateData(list, 1);
				// The result is the next page to fetch: after page 1 a result of 2 makes load-more
				// ask for page 2, and 0 makes it call setNoNextPage.
				currentPage = result;
			} else if (taskId == adTaskId) {
				adTaskId = -1;
				if (data != null) {
					adList = (List<AdvertiseInfo>) data;
					ArrayList<String> urls = new ArrayList<String>();
					for (AdvertiseInfo info : adList) {
						urls.add(info.getImageUrl());
					}
					// An empty url list hides the banner; a null result leaves the old banner and
					// adList as they were.
					adView.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
					adView.setImageResources(urls, adListener);
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if (taskId == liveTaskId) {
				liveTaskId = -1;
				// currentPage stays as it was, so the next load-more retries the same page; after
				// a failed refresh the old rows remain, since clearData runs only on success.
				if (currentPage == 1) {
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadDataComplete(false);
				}
			} else if (taskId == adTaskId) {
				adTaskId = -1;
			}
		}
	}
}
