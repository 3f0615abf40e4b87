/*
 * Shows users matching the intent's keyword, loaded ten at a time into a pull-to-refresh list.
 * onCreate calls doRefresh. A refresh resets to page 1 through onRefresh, and reaching the list
 * end calls onLoadMore; both go through search. searchListener settles the refresh or load-more
 * state, appends the rows and sets the next page from the task result. A row tap reaches
 * OnAdapterClick, which either opens the profile or returns the user to the caller, depending on
 * "more_from".
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.JianzhengrenAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.SearchUserTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

/**
 * Users found for "keyword" (SearchUserTask), 10 a page. With "more_from" "1" a row opens that
 * user's profile; without it the row is the pick and goes back to the caller under "user".
 */
public class SearchChiBanListActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener,
        PullToRefreshListView.OnLoadDataListener,
        JianzhengrenAdapter.OnAdapterClickListener {

    private PullToRefreshListView searchChibanPullList;
    private JianzhengrenAdapter mAdapter;
    private NoDataUtil nodataUtil;
    private int currentPage = 1;
    private int size = 10;
    private String keyword;
    private String moreFrom;
    /**
     * Id of the search in flight, or -1 when none is pending. While it is set, search starts
     * nothing new.
     */
    private int searchTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_chiban_list);
        keyword = getIntent().getStringExtra("keyword");
        moreFrom = getIntent().getStringExtra("more_from");
        ((TextView) findViewById(R.id.title_name)).setText("搜索结果");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nodataUtil = new NoDataUtil(mContext, findViewById(R.id.content_layout));
        searchChibanPullList = (PullToRefreshListView) findViewById(R.id.search_chiban_pull_list);
        mAdapter = new JianzhengrenAdapter(mContext);
        mAdapter.setOnAdapterClickListener(this);
        searchChibanPullList.init(mContext, true);
        searchChibanPullList.setAdapter(mAdapter, true);
        searchChibanPullList.setOnRefreshListener(this);
        searchChibanPullList.setOnLoadDataListener(this);
        searchChibanPullList.doRefresh();
    }

    private void search() {
        // Prevents a second page request while one is pending, such as repeated load-more calls.
        if (searchTaskId != -1) {
            return;
        }
        if (currentPage == 0) {
            searchChibanPullList.setNoNextPage();
        } else {
            SearchUserTask task = new SearchUserTask(keyword, size, currentPage);
            task.addListener(searchListener);
            searchTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private TaskEventListener searchListener = new ShowToastTaskEventListener(this) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId != searchTaskId) {
                return;
            }
            searchTaskId = -1;
            // currentPage still holds the requested page here. A value of 1 means this answer
            // closes a refresh, so the old rows are cleared.
            if (currentPage == 1) {
                mAdapter.clearData();
                searchChibanPullList.onRefreshComplete();
                searchChibanPullList.enableLoadMore();
            } else {
                searchChibanPullList.onLoadDataComplete(true);
            }
            List<EatShowUserInfo> list = (List<EatShowUserInfo>) data;
            if (list != null && list.size() > 0) {
                mAdapter.updateData(list);
            }
            // The task result becomes the next page. A result of 0 makes the next load-more mark
            // the list as ended instead of querying.
            currentPage = result;
            if (mAdapter.getCount() == 0) {
                nodataUtil.ListViewEmpty(searchChibanPullList, "没有找到相关用户", null, -1);
            } else {
                nodataUtil.ListViewNoEmpty(searchChibanPullList);
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == searchTaskId) {
                searchTaskId = -1;
                // The page is not advanced on failure, so retrying asks for the same page.
                if (currentPage == 1) {
                    searchChibanPullList.onRefreshComplete();
                } else {
                    searchChibanPullList.onLoadDataComplete(false);
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Clearing the id lets the refresh start even when a request is pending. That older answer
        // then no longer matches and is dropped.
        searchTaskId = -1;
        search();
    }

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onLoadMore() {
        search();
    }

    @Override
    public void OnAdapterClick(EatShowUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // Without "1", this screen was opened for a pick. The user goes back as a Serializable
        // under "user", which SearchChiBanActivity passes on to its own caller.
        if ("1".equals(moreFrom)) {
            Intent intent = new Intent(mContext, HisDetailActivity.class);
            intent.putExtra("USERID", userInfo.getUserId());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", userInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
