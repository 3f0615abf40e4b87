/*
 * Loads the earnings list in pages of size items through TotalMoneyListTask, driven by the
 * pull-to-refresh list. A refresh resets to page one, and load-more asks for the page held in
 * currentPage. The task listener uses currentPage to decide whether the answer replaces or extends
 * the adapter's rows, fills the header from the same response, and then works out the next page,
 * with 0 marking the end.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.TotalMoneyAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.TotalMoneyInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.TotalMoneyListTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

/**
 * 累计收益: the user's total and yesterday's earnings over a list of earning days, page by page;
 * a day opens its detail (ZichanDetailActivity with "time").
 */
public class TotalGetMonetActivity extends BaseActivity implements TotalMoneyAdapter.ItemOnClickListener,
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    private PullToRefreshListView mListView;
    private TotalMoneyAdapter mAdapter;
    private TextView mHead;
    private String userId;
    /** Next page to request; 0 means there is none. */
    private int currentPage = 1;
    /**
     * Items per page, sent as a string with every request.
     */
    private int size = 10;
    /**
     * Id of the running list task, or -1; getMoneyList starts nothing while it is set.
     */
    private int moneyTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list_page);
        EatShowUserInfo user = getEatShowApp().getmUserInfo();
        // Falls back to the cached "user_id" when no user object is held in memory.
        userId = user != null ? user.getUserId() : EatShowApp.getACache().getAsString("user_id");
        ((TextView) findViewById(R.id.title_name)).setText("累计收益");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHead = (TextView) findViewById(R.id.list_head);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.init(mContext, true);
        mAdapter = new TotalMoneyAdapter(mContext);
        mAdapter.ItemOnClickListener(this);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        mListView.doRefresh();
    }

    @Override
    public void onclick(int pos) {
        // The adapter's item at pos is cast to the day entry, and its date is passed to the detail
        // screen as "time".
        TotalMoneyInfo.ShouYiSumListBean.Listinfo day = (TotalMoneyInfo.ShouYiSumListBean.Listinfo) mAdapter.getItem(pos);
        Intent intent = new Intent(mContext, ZichanDetailActivity.class);
        intent.putExtra("time", day.getDate());
        startActivity(intent);
    }

    private void getMoneyList() {
        if (moneyTaskId == -1) {
            // 0 is set once the last page has been read, so load-more only tells the list that
            // nothing further exists.
            if (currentPage == 0) {
                mListView.setNoNextPage();
                return;
            }
            TotalMoneyListTask task = new TotalMoneyListTask(userId, String.valueOf(currentPage), String.valueOf(size));
            task.addListener(moneyListener);
            moneyTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private TaskEventListener moneyListener = new ShowToastTaskEventListener(this) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == moneyTaskId) {
                moneyTaskId = -1;
                // currentPage still holds the page that was requested, since it changes only at
                // the end of this method; 1 means a refresh, so the old rows are cleared before
                // the new ones are added.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                // A null response, or one without a summary, leaves the header and the rows as
                // they are.
                TotalMoneyInfo.ShouYiSumListBean sum = data == null ? null : ((TotalMoneyInfo) data).getShouYiSumList();
                if (sum != null) {
                    mHead.setText("累计收益：" + sum.getLeiJi() + " 学分    昨日收益：" + sum.getZuoRi() + " 学分");
                    mHead.setVisibility(View.VISIBLE);
                    if (sum.getList() != null) {
                        mAdapter.updateData(sum.getList());
                    }
                }
                // Example: a response for page 2 of 3 sets 3; page 3 of 3, or no summary at all,
                // sets 0 and ends paging.
                currentPage = sum == null || sum.getCurrentPage() >= sum.getPageCount() ? 0 : sum.getCurrentPage() + 1;
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == moneyTaskId) {
                moneyTaskId = -1;
                // On failure currentPage is left unchanged, so the next load-more asks for the
                // same page again.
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
        getMoneyList();
    }

    @Override
    public void onRefresh() {
        // Clearing the id lets page one be requested even while an earlier request is still
        // pending.
        currentPage = 1;
        moneyTaskId = -1;
        getMoneyList();
    }
}
