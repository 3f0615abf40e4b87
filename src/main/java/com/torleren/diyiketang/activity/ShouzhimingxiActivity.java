/*
 * Shows the account balance in a header and the balance changes in a paged list. onCreate calls
 * doRefresh. onRefresh resets to page 1, and onLoadMore asks for the next page. Both go through
 * getChangeList, which queues MyYueBianHuaTask only when no request is pending and pages remain.
 * changeListener decides from currentPage whether the answer is a fresh first page or an appended
 * one. It then stores the next page number worked out from the answer.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.YueChangeAdapter;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.MyYueBianHuaTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

/**
 * 收支明细: the balance and its income and expense lines page by page. MyYueBianHuaTask hands
 * back the "balanceList" object: nowBalance, and the page (currentPage, pageCount, list).
 */
public class ShouzhimingxiActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    private PullToRefreshListView mListView;
    private YueChangeAdapter mAdapter;
    private TextView mHead;
    /** Next page to request; 0 means there is none. */
    private int currentPage = 1;
    private int size = 10;
    /**
     * The id of the request in flight, or -1. The listener handles only an answer with this id.
     */
    private int changeTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list_page);
        ((TextView) findViewById(R.id.title_name)).setText("收支明细");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHead = (TextView) findViewById(R.id.list_head);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.init(mContext, true);
        mAdapter = new YueChangeAdapter(mContext);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        mListView.doRefresh();
    }

    private void getChangeList() {
        // A second load while one is pending is dropped, so pages are neither fetched twice nor
        // added out of order.
        if (changeTaskId == -1) {
            // When 0 is stored, no more pages exist, so the list is only told to stop loading.
            if (currentPage == 0) {
                mListView.setNoNextPage();
                return;
            }
            MyYueBianHuaTask task = new MyYueBianHuaTask(size, currentPage);
            task.addListener(changeListener);
            changeTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private TaskEventListener changeListener = new ShowToastTaskEventListener(this) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == changeTaskId) {
                changeTaskId = -1;
                // currentPage 1 means this answer is a refresh, so the old rows go. Load-more is
                // enabled again because a previous last page had turned it off.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                JSONObject page = (JSONObject) data;
                if (page != null) {
                    // The balance header is updated from every page, so it follows the latest
                    // answer.
                    mHead.setText("账户余额：￥" + page.getString("nowBalance"));
                    mHead.setVisibility(View.VISIBLE);
                    // The list is read back from its JSON text into OrderInfo rows. When the list
                    // is absent, nothing is appended.
                    List<OrderInfo> list = JSON.parseArray(page.getString("list"), OrderInfo.class);
                    if (list != null) {
                        mAdapter.updateData(list);
                    }
                }
                // The next page is worked out from the server's own counters. For example,
                // currentPage 2 of pageCount 3 gives 3, and 3 of 3 gives 0, which ends paging. A
                // null answer, or one without these keys (read as 0 and 0), also gives 0.
                currentPage = page == null || page.getIntValue("currentPage") >= page.getIntValue("pageCount")
                        ? 0 : page.getIntValue("currentPage") + 1;
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == changeTaskId) {
                changeTaskId = -1;
                // currentPage is not advanced on error, so the next load asks for the same page
                // again.
                if (currentPage == 1) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadDataComplete(false);
                }
            }
        }
    };

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onLoadMore() {
        getChangeList();
    }

    @Override
    public void onRefresh() {
        // A refresh always starts from the first page.
        currentPage = 1;
        // Clearing the id lets the refresh queue at once even while an older request is pending.
        // That older answer no longer matches and is ignored.
        changeTaskId = -1;
        getChangeList();
    }
}
