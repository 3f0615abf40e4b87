/*
 * Shows a paged list of live entries in a pull-to-refresh list. When the host activity's intent
 * has "more_from" equal to "2", its "TYPEID" extra becomes the live type sent with each request.
 * Each request is a LiveListTask queued on the app's task manager, and MyListener handles its
 * result. Pull-to-refresh resets currentPage to 1. Load-more sends currentPage as it stands, and
 * the listener replaces it with the task's result after each load with data. The listener tells a
 * refresh from a load-more only by whether currentPage is 1, then shows or hides the empty-state
 * view by the adapter's item count.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.VideoLiveLAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.LiveListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VideoLiveLFragment extends BaseFragment {

    private PullToRefreshListView mPullToRefreshListView;
    private VideoLiveLAdapter mAdapter;
    private Context mContext;
    private View cv = null;
    private int mTuijianListTaskId = -1;
    /**
     * Number of items asked for in each request.
     */
    private int size = 20;
    /**
     * Page sent with the next request; it starts at 1 and takes the task's result value after
     * every completed load whose data is not null.
     */
    private int currentPage = 1;
    private String from;//判断是从什么来的
    private NoDataUtil mNoData;
    /**
     * Stays null unless the intent's "more_from" extra equals "2".
     */
    private String liveType;
    /**
     * Version name of the installed package, read in initview and sent with every list request.
     */
    private String version;//版本号

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in cv so the private findViewById helper can look up views
        // inside it.
        cv = inflater.inflate(R.layout.fragment_videolivel, null);
        mContext = getActivity();
        Intent intent = getActivity().getIntent();//获取意图对象，就是获取当前界面的intent
        from = intent.getStringExtra("more_from");
        // The extra may be absent, so it is checked for null before equals is called.
        if (from != null) {
            if (from.equals("2")) {
                liveType = intent.getStringExtra("TYPEID");
            }
        }
        // initview must run before the first request, because the request uses version and the
        // listener uses the list, the adapter and mNoData, all set there.
        initview();
        getTuijianList();
        return cv;
    }

    private void initview() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.videolistl_listView);
        mPullToRefreshListView.init(getActivity(), true);
        mAdapter = new VideoLiveLAdapter(mContext);
        mPullToRefreshListView.setAdapter(mAdapter);
        PackageInfo pinfo = null;
        try {
            pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mNoData = new NoDataUtil(mContext, findViewById(R.id.content_layout));
        version = pinfo.versionName;
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the listener call onRefreshComplete and pass true as
                // updateData's second argument.
                currentPage = 1;
                // Hides the empty-state view while the new first page loads.
                mNoData.ListViewNoEmpty(mPullToRefreshListView);
                getTuijianList();
            }
        });

        mPullToRefreshListView.setOnLoadDataListener(new PullToRefreshListView.OnLoadDataListener() {
            @Override
            public void onPullRefresh() {

            }

            @Override
            public void onLoadMore() {
                // No page change happens here; currentPage already holds the next page, set by the
                // last completed load.
                getTuijianList();
            }
        });
    }

    /**
     * Works only after onCreateView has assigned cv.
     */
    private View findViewById(int viewid) {
        return cv.findViewById(viewid);
    }

    private void getTuijianList() {
        // Only size, currentPage, version and liveType vary between calls; the other arguments are
        // fixed.
        LiveListTask task = new LiveListTask(size, currentPage, null, null, 1, version, "", "", "", liveType, "1", "2");
        task.addListener(new MyListener(mContext));
        mTuijianListTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    /**
     * Compares no task ids, so every result is handled by the current value of currentPage.
     */
    class MyListener extends ShowToastTaskEventListener {
        public MyListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // currentPage still 1 means the failed request was the first load or a refresh; for
            // any other page, load-more is ended with false.
            if (currentPage == 1) {
                mPullToRefreshListView.onRefreshComplete();
            } else {
                mPullToRefreshListView.onLoadDataComplete(false);
            }
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // With null data, the list and currentPage stay as they were, and only the empty-state
            // check below runs.
            if (data != null) {
                mTuijianListTaskId = -1;
                if (currentPage == 1) {
                    mPullToRefreshListView.onRefreshComplete();
                    mPullToRefreshListView.enableLoadMore();
                    mPullToRefreshListView.setSelection(0);
                } else {
                    mPullToRefreshListView.onLoadDataComplete(true);
                }
                List<EatShowUserInfo> fansList = new ArrayList<>();
                fansList = (List<EatShowUserInfo>) data;
                if (fansList != null && fansList.size() > 0) {
                    // The second argument is true only for page 1; for example, if page 1 returns
                    // a result of 2, the next load-more requests page 2 and passes false.
                    mAdapter.updateData(fansList, currentPage == 1);
                }
                // The task's result is taken as the next page to request.
                currentPage = result;
            }
            // Runs even when data is null, so a failed-empty first load still shows the
            // empty-state view.
            if (mAdapter != null && mAdapter.getCount() == 0) {
                mNoData.ListViewEmpty(mPullToRefreshListView, null, null, -1);
            } else {
                mNoData.ListViewNoEmpty(mPullToRefreshListView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
