/*
 * Lists ended meet-ups in a pull-to-refresh list, one page at a time, through YueFanHuoDongTask
 * jobs handed to the app's task manager. onRefresh resets paging and getList submits a request.
 * The shared listener then clears the rows on page 1, appends the returned items and stores the
 * task's result as the next page to fetch. listTaskId holds the outstanding request, so only one
 * runs at a time and replies for other tasks are ignored. Tapping a row opens YuFanDetailActivity
 * for that meet-up.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.YueFanAdapter;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.YueFanHuoDongTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

/**
 * 往期活动: meet-ups that have ended, nationwide (YueFanHuoDongTask with type "2", the ended
 * state). A row opens its detail as WANGQI, which hides the sign-up bar.
 */
public class WangQiHuoDongActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    private PullToRefreshListView mListView;
    private YueFanAdapter mAdapter;
    /** Next page to request; 0 means there is none. */
    private int currentPage = 1;
    /**
     * Page size sent with each request.
     */
    private int size = 10;
    /**
     * Id of the request in flight, or -1 when none; getList submits only while it is -1, so
     * repeated load-more calls do not stack requests.
     */
    private int listTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list_page);
        ((TextView) findViewById(R.id.title_name)).setText("往期活动");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.init(mContext, true);
        mAdapter = new YueFanAdapter(mContext);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views take up list positions, so they are subtracted to get the adapter
                // index. Taps that then fall outside the adapter's range do nothing.
                position -= mListView.getHeaderViewsCount();
                if (position >= 0 && position < mAdapter.getCount()) {
                    HuoDongInfo info = (HuoDongInfo) mAdapter.getItem(position);
                    Intent intent = new Intent(mContext, YuFanDetailActivity.class);
                    intent.putExtra("ACTIVEID", info.getActivityId());
                    intent.putExtra("LOGO", info.getUserLogo());
                    intent.putExtra("TYPE", "WANGQI");
                    startActivity(intent);
                }
            }
        });
        mListView.doRefresh();
    }

    private void getList() {
        if (listTaskId == -1) {
            // Once a reply has set the next page to 0, load-more only tells the list there is
            // nothing further and sends no request.
            if (currentPage == 0) {
                mListView.setNoNextPage();
                return;
            }
            YueFanHuoDongTask task = new YueFanHuoDongTask(size, currentPage, "", "2");
            task.addListener(listListener);
            listTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private TaskEventListener listListener = new ShowToastTaskEventListener(this) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // Replies whose id is not the current request are dropped. A reply still pending from
            // before a refresh therefore never touches the new rows.
            if (taskId == listTaskId) {
                listTaskId = -1;
                // currentPage still holds the page just requested, so 1 means this reply answers a
                // refresh. The old rows are cleared only now that new data has arrived.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                if (data != null && ((List<HuoDongInfo>) data).size() > 0) {
                    mAdapter.updateData((List<HuoDongInfo>) data);
                }
                // The task's result code is stored unchanged as the next page to request, with no
                // adding of one here.
                currentPage = result;
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == listTaskId) {
                listTaskId = -1;
                // A failed refresh keeps the existing rows. A failed page load is reported to the
                // list, and currentPage is left alone, so the next load-more asks for the same
                // page again.
                if (currentPage == 1) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadDataComplete(false);
                }
            }
        }
    };

    /**
     * Nothing happens when the pull starts; loading begins in onRefresh.
     */
    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onLoadMore() {
        getList();
    }

    @Override
    public void onRefresh() {
        // Clearing listTaskId lets a refresh go out even while an older request is pending. That
        // older reply then no longer matches and is ignored.
        currentPage = 1;
        listTaskId = -1;
        getList();
    }
}
