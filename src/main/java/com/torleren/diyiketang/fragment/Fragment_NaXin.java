/*
 * Shows a paged, pull-to-refresh list of clubs, and tapping a row opens that club's detail screen
 * with its id and name. A refresh sets the page back to 1 and sends a ClubListTask; load-more
 * sends the next page number stored from the last reply. The reply listener matches replies by the
 * stored task id and clears the list on a page-1 reply, appending rows otherwise. When the list
 * ends up empty, it shows a prompt with an image.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.SheTuanDetailActivity;
import com.torleren.diyiketang.activity.data.SheTuanAdapter;
import com.torleren.diyiketang.data.ClubInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.ClubListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_NaXin extends BaseFragment implements
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {
    private Context mContext;
    private PullToRefreshListView datiListView;
    private SheTuanAdapter mAdapter;
    /**
     * This is the next page to request. A value of 1 makes the next reply clear the old rows, and
     * 0, taken from a reply, means there are no further pages.
     */
    private int currentPage = 1;
    private int size = 10;

    /**
     * This holds the id of the latest club request, or -1 when none is pending.
     */
    private int clubTaskId = -1;
    private View emptyView;
    private NoDataUtil noDataUtil;

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shetuan, null);
        mContext = getActivity();
        initView(view);
        return view;
    }


    private void initView(View view) {
        datiListView = (PullToRefreshListView) view
                .findViewById(R.id.shetuan_listView);
        datiListView.init(mContext, true);
        mAdapter = new SheTuanAdapter(mContext);
        datiListView.setAdapter(mAdapter, true);
        datiListView.setOnRefreshListener(this);
        datiListView.setOnLoadDataListener(this);
        datiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // One is taken off the position when the list has a header, and taps that fall
                // outside the data rows, such as on the header, are ignored.
                if (datiListView.getHeaderViewsCount() > 0) {
                    position--;
                }

                if (position < 0 || position >= mAdapter.getCount()) {
                    return;
                }
                ClubInfo info = (ClubInfo) mAdapter.getItem(position);
                Intent detailIntent = new Intent(mContext,
                        SheTuanDetailActivity.class);
                String clubid = info.getClubId();
                String name = info.getClubName();
                // The detail screen reads the club id and name under CLUBID and NAME.
                detailIntent.putExtra("CLUBID", clubid);
                detailIntent.putExtra("NAME", name);
                startActivity(detailIntent);
            }
        });
        datiListView.doRefresh();
        // 创建空页面
        emptyView = view.findViewById(R.id.content_layout);
        noDataUtil = new NoDataUtil(mContext, emptyView);
    }

    /**
     * Each call sends a new task and overwrites clubTaskId, so only the latest request's reply
     * matches in the listener and earlier replies are dropped.
     */
    private void getClubList() {
        // A page of 0 can only come from an earlier reply and means the end was reached, so no
        // request is sent.
        if (currentPage == 0) {
            datiListView.setNoNextPage();
        } else {
            ClubListTask cTask = new ClubListTask(size, currentPage);
            cTask.addListener(new TaskListener(mContext));
            clubTaskId = getEatShowApp().getTaskManager().addTask(cTask);
        }

    }

    class TaskListener extends ShowToastTaskEventListener {

        public TaskListener(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == clubTaskId) {
                clubTaskId = -1;

                // currentPage is still the requested page here, so 1 marks a refresh reply, which
                // drops the old rows and allows load-more again.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    datiListView.onRefreshComplete();
                    datiListView.enableLoadMore();
                } else {
                    datiListView.onLoadDataComplete(true);
                }

                List<ClubInfo> fansList = new ArrayList<ClubInfo>();

                // A null result counts as an empty page, which appends nothing.
                if (data != null) {
                    fansList = (List<ClubInfo>) data;
                }

                if (fansList != null && fansList.size() > 0) {
                    mAdapter.updateData(fansList);
                }
                // The result becomes the next page to request: for example 2 after page 1, or 0 to
                // stop paging.
                currentPage = result;
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    noDataUtil.ListViewNoEmpty(datiListView);
                } else {
                    // When no rows remain, the empty view shows two prompt strings and an image.
                    noDataUtil.ListViewEmpty(datiListView,
                            getString(R.string.create_your_class),
                            getString(R.string.go_another_class),
                            R.drawable.qidai_pop_bg);
                }
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // A failed request frees the id and closes the spinner. currentPage is unchanged, so
            // the same page is asked for again.
            if (taskId == clubTaskId) {
                clubTaskId = -1;

                if (currentPage == 1) {
                    datiListView.onRefreshComplete();
                } else {
                    datiListView.onLoadDataComplete(false);
                }
            }
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);

        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view with no rows triggers a fresh load.
        if (!hidden) {
            if (mAdapter != null) {
                int count = mAdapter.getCount();
                if (count == 0) {
                    datiListView.doRefresh();
                }
            }

        }
    }

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onLoadMore() {
        getClubList();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply take the page-1 path. clubTaskId is not cleared; the new
        // request simply replaces it as the one to match.
        currentPage = 1;
        getClubList();
    }
}
