/*
 * Loads recommended schoolmates page by page into a load-more list and lets each row send a friend
 * request. getAlumnusList is the one entry point for both the first page and every load-more, and
 * it asks for pageNo unless a request is pending or pageNo is 0. One listener tells list and add
 * tasks apart by id. A list result adds rows, toggles the empty view and stores the task's result
 * as the next page number.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.RecommendAlumnusAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AddFriendTask;
import com.torleren.diyiketang.task.StudentListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.MyLoadDataListView;

import java.util.List;

/**
 * 推荐校友: schoolmates the server recommends (StudentListTask type 1), 20 a page; the add button
 * sends a friend request.
 */
public class RecommendAlumnusActivity extends BaseActivity implements
        MyLoadDataListView.LoadDataListener, RecommendAlumnusAdapter.OnAdapterClickListener {

    private MyLoadDataListView mListView;
    private RecommendAlumnusAdapter mAdapter;
    private NoDataUtil noDataUtil;
    /** Next page to ask for; 0 means the server has no more. */
    private int pageNo = 1, size = 20;
    private int listTaskId = -1;
    private int addTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_page);
        ((TextView) findViewById(R.id.title_name)).setText("推荐校友");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (MyLoadDataListView) findViewById(R.id.list_view);
        mAdapter = new RecommendAlumnusAdapter(mContext);
        mAdapter.setOnAdapterClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadDataListener(this);
        noDataUtil = new NoDataUtil(mContext, findViewById(R.id.content_layout));
        getAlumnusList();
    }

    private void getAlumnusList() {
        // Once the server has reported no next page, scrolling only shows the list's end state.
        if (pageNo == 0) {
            mListView.setNoNextPage();
        } else if (listTaskId == -1) {
            // Arguments are the page size, the page number and list type 1.
            StudentListTask task = new StudentListTask(size, pageNo, 1);
            task.addListener(mListener);
            listTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    @Override
    public void onLoadMore() {
        getAlumnusList();
    }

    /** The adapter has already taken the row away; only the request is left to send. */
    @Override
    public void onAddClick(String userId, int position) {
        AddFriendTask task = new AddFriendTask(userId);
        task.addListener(mListener);
        addTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == listTaskId) {
                listTaskId = -1;
                // Page 1 is the first load: old rows are cleared and load-more is turned back on
                // before the new rows are added.
                if (pageNo == 1) {
                    mAdapter.clearData();
                    mListView.enableLoadMore();
                }
                List<EatShowUserInfo> list = (List<EatShowUserInfo>) data;
                if (list != null && list.size() > 0) {
                    mAdapter.updateData(list);
                }
                // The empty view depends on the adapter's total count, so an empty later page
                // still leaves the earlier rows visible.
                if (mAdapter.getCount() > 0) {
                    noDataUtil.ListViewNoEmpty(mListView);
                } else {
                    noDataUtil.ListViewEmpty(mListView, "暂无推荐校友", null, -1);
                }
                // The task's result is the next page to ask for: after page 1, a result of 2 makes
                // the next scroll ask for page 2, and a result of 0 makes paging stop.
                pageNo = result;
            } else if (taskId == addTaskId) {
                // A completed add only shows a toast, since the row was already removed when it
                // was tapped.
                ToastUtil.showMessage(mContext, R.string.apply_to_friend_alreay_send);
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == listTaskId) {
                // pageNo stays, so the next load-more asks for the same page again.
                listTaskId = -1;
                // Hiding the footer spinner shows the user that the load stopped.
                mListView.setFootProgressVisible(false);
            }
        }
    };
}
