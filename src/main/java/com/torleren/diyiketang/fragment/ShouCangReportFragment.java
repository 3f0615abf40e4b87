/*
 * Shows a paged list of diary entries loaded by ShouCangReportListTask in a PullToRefreshListView,
 * and opens SchoolReportDeailActivity when a row is tapped. Refresh and resume set the page back
 * to 1 and clear the pending task id, then getData queues one task through the app's task manager;
 * load-more calls getData for whatever page is stored. The shared listener only acts on the reply
 * whose id matches listTaskId. It ends the refresh or load-more state, passes the rows to the
 * adapter (flag true on page 1, false after), and keeps the task's result as the next page to ask
 * for. A stored page of 0 means there are no further pages.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.SchoolReportDeailActivity;
import com.torleren.diyiketang.activity.data.SchoolReportAdapter;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.ShouCangReportListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Description:收藏日记界面
 */
public class ShouCangReportFragment extends BaseFragment implements PullToRefreshListView.OnRefreshListener,
        PullToRefreshListView.OnLoadDataListener {
    private View cv = null;
    private Context mContext;
    private PullToRefreshListView mPullToRefreshListView;
    private SchoolReportAdapter adapter;
    /**
     * Page size sent with every request.
     */
    private int size = 10;
    /**
     * Page to request next. It starts at 1, and a refresh resets it to 1. After each successful
     * reply it takes the task's result, and 0 means no next page.
     */
    private int currentPage = 1;
    /**
     * -1 means no request is pending. getData only queues when it is -1, so load-more events that
     * arrive during a request are dropped. The listener ignores replies with any other id.
     */
    private int listTaskId = -1;
    /**
     * This flag is cleared when the fragment is hidden and is not set again here. While it holds,
     * every onResume reloads page 1.
     */
    private boolean isShow = true;
    private List<PengYouQuanInfo> mYouQuanInfos;
    private NoDataUtil mNoData ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cv = inflater.inflate(R.layout.fragment_shou_cang_report, container, false);
        mContext = getActivity();
        initview(cv);
        return cv;
    }

    private void initview(View v) {
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.schoolreport_listView);
        mPullToRefreshListView.init(getActivity(), true);
        adapter = new SchoolReportAdapter(mContext,1);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnLoadDataListener(this);
        RelativeLayout contentLayout =  (RelativeLayout)v.findViewById(R.id.content_layout);
        mNoData = new NoDataUtil(mContext,contentLayout);
        mPullToRefreshListView.setAdapter(adapter);
        // This is called after the adapter and both listeners are set, so the refresh it starts
        // can reach them.
        mPullToRefreshListView.doRefresh();
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        SchoolReportDeailActivity.class);
                // Row positions include the list's header row, so the adapter index is one lower.
                // For example, tapping the first data row gives position 1, which is item 0.
                intent.putExtra("rid", adapter.getItem(position - 1).getDairyId());
                try {
                    // The like state and nickname are URL-encoded and are decoded as UTF-8. If
                    // decoding throws, the remaining extras are skipped, but the activity still
                    // starts with the id.
                    intent.putExtra("haveUp", URLDecoder.decode(adapter.getItem(position - 1).getHaveUp(), "utf-8"));
                    intent.putExtra("name", URLDecoder.decode(getEatShowApp().getmUserInfo().getNickName(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // A request already in flight blocks a second one for the same or next page.
        if (listTaskId == -1) {
            // The last reply returned 0 as the next page, so the list is told to stop offering
            // more.
            if (currentPage == 0) {
                mPullToRefreshListView.setNoNextPage();
            } else {
                ShouCangReportListTask task = new ShouCangReportListTask(size, currentPage);
                task.addListener(anchorListListener);
                listTaskId = getEatShowApp().getTaskManager().addTask(task);
            }
        }
    }

    @Override
    public void onPullRefresh() {

    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Coming back into view reloads only when nothing is shown yet.
            if (adapter != null && adapter.getCount() == 0) {
                mPullToRefreshListView.doRefresh();
            }
        } else {
            isShow = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShow) {
            // The id is cleared together with the page so that getData is not blocked by an older
            // request. A late reply from that request then fails the id check in the listener.
            currentPage = 1;
            listTaskId = -1;
            getData();
        }
    }
    @Override
    public void onRefresh() {
        currentPage = 1;
        listTaskId = -1;
        getData();
    }

    private TaskEventListener anchorListListener = new ShowToastTaskEventListener(
            EatShowApp.getInstance()) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // Replies to tasks other than the latest list request are ignored.
            if (taskId == listTaskId) {
                listTaskId = -1;
                // Page 1 means this reply answers a refresh, so the refresh state ends and
                // load-more is turned back on.
                if (currentPage == 1) {
                    mPullToRefreshListView.onRefreshComplete();
                    mPullToRefreshListView.enableLoadMore();
                } else {
                    mPullToRefreshListView.onLoadDataComplete(true);
                }
                if (data != null) {
                    mYouQuanInfos = (List<PengYouQuanInfo>) data;
                    if (currentPage == 1) {
                        // An empty first page leaves the adapter untouched, so rows from an
                        // earlier load stay visible.
                        if (null!= mPullToRefreshListView  && mYouQuanInfos.size()>0) {
                            adapter.updateData(mYouQuanInfos,true);
                        }
                    } else {
                        adapter.updateData(mYouQuanInfos,false);
                    }

                    // The page only advances when data came back. A null reply leaves it
                    // unchanged, so the next load asks for the same page again.
                    currentPage = result;
                }
            }

        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == listTaskId) {
                // The id is cleared so the next refresh or load-more can retry. The page is kept,
                // so the retry requests the same page.
                listTaskId = -1;
                if (currentPage == 1) {
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    mPullToRefreshListView.onLoadDataComplete(false);
                }
            }
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {

        }

    };

}
