/*
 * Shows one college's watch tickets and pages through its buy and transfer records. onCreate maps
 * the "type" extra to a college id, fills the head line from the "minge" and "jihuominge" extras,
 * and starts a refresh. The list view then calls onRefresh for page 1 and onLoadMore for later
 * pages, and both go through getRecords. One listener handles both the record pages and, after
 * onRestart, the fresh ticket counts, telling them apart by task id. currentPage carries the next
 * page between calls and is 0 once the last page is in.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.WatchPageAdapter;
import com.torleren.diyiketang.data.BuyGuankanquanInfo;
import com.torleren.diyiketang.data.MingeInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.BuyGuankanquanTask;
import com.torleren.diyiketang.task.GetUsemingeTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

/**
 * 我的观看券: the user's watch tickets in the college of "type" ("minge" tickets, "jihuominge"
 * activated, either may be absent) and their buy / transfer records page by page. For parent_two
 * it leads on to buying tickets back (ErQiHuiGouActivity with "watch_page").
 */
public class MyWatchPageActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    private PullToRefreshListView mListView;
    private WatchPageAdapter mAdapter;
    private String quotaId;
    private String minge;
    /** Next page to request; 0 means there is none. */
    private int currentPage = 1;
    private int size = 10;
    /**
     * -1 while no task of that kind runs; getRecords starts a page only then, and the listener
     * acts on a result only when its id matches.
     */
    private int recordTaskId = -1, countTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list_page);
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        minge = intent.getStringExtra("minge");
        String jihuominge = intent.getStringExtra("jihuominge");
        // An unknown or missing type gives an empty id, which is still sent as is with each
        // request.
        quotaId = quotaIdOf(type);
        ((TextView) findViewById(R.id.title_name)).setText("我的观看券");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The head stays hidden when neither count was passed; a single missing count shows as 0,
        // e.g. minge "5" with no jihuominge reads 5 and 0.
        if (minge != null || jihuominge != null) {
            TextView head = (TextView) findViewById(R.id.list_head);
            head.setText("观看券：" + (minge == null ? "0" : minge) + " 张    已激活："
                    + (jihuominge == null ? "0" : jihuominge) + " 张");
            head.setVisibility(View.VISIBLE);
        }
        // Only the parent_two college offers buy back.
        if ("parent_two".equals(type)) {
            TextView huigou = (TextView) findViewById(R.id.title_right);
            huigou.setText("回购");
            huigou.setVisibility(View.VISIBLE);
            huigou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent hIntent = new Intent(mContext, ErQiHuiGouActivity.class);
                    // minge is read at click time, so after onRestart it carries the count the
                    // server reported, not the launch extra.
                    hIntent.putExtra("watch_page", minge == null ? "0" : minge);
                    startActivity(hIntent);
                }
            });
        }
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.init(mContext, true);
        mAdapter = new WatchPageAdapter(mContext);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        // Starts the first load through onRefresh, page 1.
        mListView.doRefresh();
    }

    /** The college id for a type; the 青松学院 goes by three names. */
    private static String quotaIdOf(String type) {
        if ("zhuanyun".equals(type)) {
            return "3d9513eb1b674af98de226b315765e3f";
        } else if ("parent".equals(type)) {
            return "2737f7a418bf41c998728e6a0f9f253d";
        } else if ("parent_two".equals(type)) {
            return "fcdb42bf61004bf0ac88300f212e7650";
        } else if ("qingsong".equals(type) || "caokun".equals(type) || "teacher_a".equals(type)) {
            return "4930c9cdd85440668fb9a98ae3907e1a";
        }
        // Any other type, null included, falls through to the empty id.
        return "";
    }

    private void getRecords() {
        // Only one record request runs at a time; a load-more while one is pending does nothing.
        if (recordTaskId == -1) {
            // currentPage 0 means the last page has arrived, so the list is told there is nothing
            // more instead of the server being asked.
            if (currentPage == 0) {
                mListView.setNoNextPage();
                return;
            }
            // Page size and page number go as strings, followed by the college id.
            BuyGuankanquanTask task = new BuyGuankanquanTask(String.valueOf(size), String.valueOf(currentPage),
                    quotaId, "");
            task.addListener(recordListener);
            recordTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from a buy back: the head and 回购 give the tickets the server holds now
        GetUsemingeTask task = new GetUsemingeTask(quotaId, "1");
        // The counts come back through recordListener, which tells them from record pages by
        // countTaskId.
        task.addListener(recordListener);
        countTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    private TaskEventListener recordListener = new ShowToastTaskEventListener(this) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == recordTaskId) {
                recordTaskId = -1;
                // Page 1 is a refresh: old rows are dropped only now that new ones have arrived,
                // and load-more is enabled again for the new run.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                // Missing data or a missing list leaves the rows as they are.
                BuyGuankanquanInfo.ListBean page = data == null ? null : ((BuyGuankanquanInfo) data).getList();
                if (page != null && page.getBuyDateDetail() != null) {
                    mAdapter.updateData(page.getBuyDateDetail());
                }
                // Next page, e.g. currentPage 2 of pageCount 3 gives 3, while 3 of 3 gives 0, as
                // does a missing page.
                currentPage = page == null || page.getCurrentPage() >= page.getPageCount() ? 0 : page.getCurrentPage() + 1;
            } else if (taskId == countTaskId && data != null) {
                minge = ((MingeInfo) data).getQuota();
                ((TextView) findViewById(R.id.list_head)).setText("观看券：" + minge + " 张    已激活："
                        + ((MingeInfo) data).getJihuoQuota() + " 张");
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // Only the record task needs cleanup; currentPage is left as it was, so the same page
            // is asked for again next time.
            if (taskId == recordTaskId) {
                recordTaskId = -1;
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
        getRecords();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Clearing recordTaskId lets page 1 start even while a later page is in flight; that older
        // result then no longer matches and is ignored.
        recordTaskId = -1;
        getRecords();
    }
}
