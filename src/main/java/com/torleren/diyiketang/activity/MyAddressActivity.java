/*
 * Loads the address list in pages through AddressListTask and the app's task manager, and feeds
 * each answer to MyAddrAdapter inside a PullToRefreshListView. onRefresh resets pageNo to 1 and
 * asks for page one, load-more asks for the stored next page, and onResume calls the list's
 * doRefresh each time the screen shows. addrTaskId keeps a second request from starting and ties
 * the listener's callbacks to the pending request. The server's result code becomes the next
 * pageNo.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.MyAddrAdapter;
import com.torleren.diyiketang.data.AddressInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AddressListTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

/**
 * 我的收货地址: the user's addresses page by page. MyAddrAdapter edits and deletes rows and, after
 * a delete, sets pageNo to 1 and calls getMyOrderList to reload. The list reloads on every return
 * (from the edit and new-address screens).
 */
public class MyAddressActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    /** Next page to request: 1 reloads the list, 0 means there is no further page. */
    public int pageNo = 1;
    /**
     * Rows asked for per request.
     */
    private int size = 10;
    /**
     * -1 means no list request is pending; otherwise it holds the id the task manager gave the
     * running AddressListTask.
     */
    private int addrTaskId = -1;
    private PullToRefreshListView mListView;
    private MyAddrAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list_page);
        ((TextView) findViewById(R.id.title_name)).setText("我的收货地址");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView add = (TextView) findViewById(R.id.title_right);
        add.setText("新增");
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NewAddrActivity.class));
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.init(mContext, true);
        mAdapter = new MyAddrAdapter(mContext);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mListView.doRefresh();
    }

    /**
     * Does nothing while a request is pending, so repeated load-more calls don't stack; with
     * pageNo 0 it only tells the list there is no next page.
     */
    public void getMyOrderList() {
        if (addrTaskId == -1) {
            if (pageNo == 0) {
                mListView.setNoNextPage();
                return;
            }
            AddressListTask task = new AddressListTask(size, pageNo);
            task.addListener(addrListener);
            addrTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private TaskEventListener addrListener = new ShowToastTaskEventListener(this) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // The listener can see other tasks' callbacks, so only the id saved at submit time is
            // handled.
            if (taskId == addrTaskId) {
                addrTaskId = -1;
                // Page 1 answers a refresh, so old rows are dropped, the pull header closes and
                // load-more is turned back on before the new rows go in. Later pages only close
                // the footer and append.
                if (pageNo == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                if (data != null) {
                    mAdapter.updateData((List<AddressInfo>) data);
                }
                // The task's result is taken as the next page. For example, result 2 after page 1
                // lets load-more ask for page 2, and 0 makes the next getMyOrderList call report
                // that there is no further page.
                pageNo = result;
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == addrTaskId) {
                addrTaskId = -1;
                // On failure pageNo is left unchanged, so the next load-more or refresh asks for
                // the same page again.
                if (pageNo == 1) {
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
        getMyOrderList();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        // Clearing the id lets a refresh start even while a load-more is pending. That older
        // request's answer then no longer matches addrTaskId and is ignored.
        addrTaskId = -1;
        getMyOrderList();
    }
}
