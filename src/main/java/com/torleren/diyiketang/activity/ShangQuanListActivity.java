/*
 * Lists the trading areas of one city and returns the one the user taps to the calling screen.
 * onCreate builds the pull-to-refresh list and calls doRefresh. onRefresh queues a single
 * ShangQuanListTask for that city on the app's task manager. The shared sqListener replaces the
 * rows with the answer and closes paging. sqTaskId links the two sides: it holds the id of the
 * request in flight, or -1 when none is pending. Answers for any other task id are ignored.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.ShangQuanAdapter;
import com.torleren.diyiketang.data.ShangQuanInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.ShangQuanListTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

/**
 * 选择商圈: the trading areas of the city in "AREANAME"; a tap returns RESULT_OK with "SQNAME"
 * and "SQID".
 */
public class ShangQuanListActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    private PullToRefreshListView mListView;
    private ShangQuanAdapter mAdapter;
    private String mAreaName;
    /**
     * -1 means no request is pending. onRefresh only queues a task while this is -1, and the
     * listener reacts only to the id stored here.
     */
    private int sqTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list_page);
        mAreaName = getIntent().getStringExtra("AREANAME");
        ((TextView) findViewById(R.id.title_name)).setText("选择商圈");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.init(mContext, true);
        mAdapter = new ShangQuanAdapter(mContext);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view counts its header rows in position, so they are subtracted first.
                // With one header, a tap on the first area arrives as 1 and becomes 0. Positions
                // outside the adapter, such as the header itself, fail the range check and do
                // nothing.
                position -= mListView.getHeaderViewsCount();
                if (position >= 0 && position < mAdapter.getCount()) {
                    ShangQuanInfo info = (ShangQuanInfo) mAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("SQNAME", info.getTradingAreaName());
                    intent.putExtra("SQID", info.getTradingAreaId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mListView.doRefresh();
    }

    private TaskEventListener sqListener = new ShowToastTaskEventListener(this) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == sqTaskId) {
                // Reset first so a later refresh can queue a new request.
                sqTaskId = -1;
                // Clearing before adding makes each refresh replace the rows instead of appending
                // to them. A null answer leaves the list empty.
                mAdapter.clearData();
                mListView.onRefreshComplete();
                if (data != null) {
                    mAdapter.updateData((List<ShangQuanInfo>) data);
                }
                // The whole list comes in one answer.
                mListView.setNoNextPage();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == sqTaskId) {
                sqTaskId = -1;
                // On error the old rows stay on screen; only the refresh state is ended.
                mListView.onRefreshComplete();
            }
        }
    };

    /**
     * Nothing to do here; the list is loaded through onRefresh.
     */
    @Override
    public void onPullRefresh() {
    }

    /**
     * There is never a second page, because setNoNextPage follows every answer.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // A refresh that comes while a request is pending is dropped, and the pending answer fills
        // the list instead.
        if (sqTaskId == -1) {
            ShangQuanListTask task = new ShangQuanListTask(mAreaName);
            task.addListener(sqListener);
            sqTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }
}
