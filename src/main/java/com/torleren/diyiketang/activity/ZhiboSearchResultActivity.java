/*
 * Lists live broadcasts matching a keyword passed in the intent, page by page, in a
 * pull-to-refresh list. A refresh resets to page 1, and a load-more asks for the current page.
 * Each reply replaces or appends rows, updates the empty-state view and stores the task's result
 * as the next page, where 0 ends paging. One listener handles both success and failure and closes
 * whichever list animation, refresh or load-more, matches the page that was requested.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.LiveListAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.SearchLiveListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

public class ZhiboSearchResultActivity extends BaseActivity implements PullToRefreshListView.OnLoadDataListener,
        PullToRefreshListView.OnRefreshListener {

    private Context mContext;

    private RelativeLayout titleLayout;

    private LiveListAdapter mAdapter;

    private PullToRefreshListView zhiboList;

    private NoDataUtil noDataUtil;

    /**
     * Rows requested per page.
     */
    private int size = 20;

    /**
     * Page to request next; when it is 1, the next reply replaces the whole list.
     */
    private int currentPage = 1;

    private String keyword;

    private int searchLiveListTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_search_result);
        mContext = this;
        initView();
    }

    private void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            keyword = intent.getStringExtra("keyword");
        }

        // 设置返回上一个页面的操作。
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        zhiboList = (PullToRefreshListView) findViewById(R.id.zhibo_list);
        zhiboList.init(mContext, true);
        mAdapter = new LiveListAdapter(mContext);
        zhiboList.setAdapter(mAdapter, true);
        zhiboList.setOnRefreshListener(this);
        zhiboList.setOnLoadDataListener(this);

        View empty_view = findViewById(R.id.content_layout);

        noDataUtil = new NoDataUtil(mContext, empty_view);

        // Triggers the list's refresh once the adapter and both listeners are attached.
        zhiboList.doRefresh();
    }

    private void getSearchList() {
        // Page 0 is stored when a previous reply reported no more pages, so the list only shows
        // its end state and no request is sent.
        if (currentPage == 0) {
            zhiboList.setNoNextPage();
        } else {
            SearchLiveListTask searchLiveListTask = new SearchLiveListTask(size, currentPage,
                    keyword);
            searchLiveListTask.addListener(mListener);
            searchLiveListTaskId = getEatShowApp().getTaskManager()
                    .addTask(searchLiveListTask);

        }
    }

    @Override
    public void onPullRefresh() {

    }

    @Override
    public void onLoadMore() {
        getSearchList();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        getSearchList();
    }

    private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
        @SuppressWarnings("unchecked")
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // This handler does not check the task id, because only the search task registers this
            // listener here. A reply with null data changes nothing, not even the refresh spinner.
            if (data != null) {
                // currentPage still holds the page that was requested, since it is updated last.
                // Page 1 clears old rows and ends the refresh; other pages end the load-more.
                // Example: after page 1 returns result 2, a load-more asks for page 2 and appends
                // its rows.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    zhiboList.onRefreshComplete();
                } else {
                    zhiboList.onLoadDataComplete(true);
                }
                List<EatShowUserInfo> list = (List<EatShowUserInfo>) data;
                if (list != null && list.size() > 0) {
                    mAdapter.updateData(list);
                }
                // The empty state shows when the adapter has no rows after the update, for example
                // when the first page has zero results.
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    noDataUtil.ListViewNoEmpty(zhiboList);
                } else {
                    noDataUtil.ListViewEmpty(zhiboList, null, null, -1);
                }
                currentPage = result;
            }
        };

        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // On failure currentPage is unchanged, so the next load-more retries the same page.
            if (currentPage == 1) {
                zhiboList.onRefreshComplete();
            } else {
                zhiboList.onLoadDataComplete(false);
            }
        };
    };
}
