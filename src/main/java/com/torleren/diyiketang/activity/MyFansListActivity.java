/*
 * Fetches fans page by page with FansListNewTask into MyFansAdapter, starting in onCreate and
 * continuing whenever MyLoadDataListView asks for more. fansTaskId ties the listener's callbacks
 * to the one pending request and blocks a second one. Each completed request's result becomes
 * currentPage, and 0 ends paging. After every page, NoDataUtil shows either the list or an empty
 * message, based on the adapter's total rows.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.MyFansAdapter;
import com.torleren.diyiketang.data.MyFansInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.FansListNewTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.MyLoadDataListView;

import java.util.List;

/**
 * 我的粉丝: the logged-in user's fans (FansListNewTask), 10 a page.
 */
public class MyFansListActivity extends BaseActivity implements MyLoadDataListView.LoadDataListener {

    private MyLoadDataListView mListView;
    private MyFansAdapter mAdapter;
    private NoDataUtil noDataUtil;
    /**
     * Next page to ask for; 0 means the server reported no more.
     */
    private int currentPage = 1;
    private int size = 10;
    /**
     * -1 when idle. While a request runs it holds the task manager's id, so load-more calls made
     * during that request are ignored.
     */
    private int fansTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_page);
        ((TextView) findViewById(R.id.title_name)).setText("我的粉丝");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (MyLoadDataListView) findViewById(R.id.list_view);
        mAdapter = new MyFansAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadDataListener(this);
        noDataUtil = new NoDataUtil(mContext, findViewById(R.id.content_layout));
        getFansList();
    }

    private void getFansList() {
        // With paging finished no task is sent; the list is only told there is no next page.
        if (currentPage == 0) {
            mListView.setNoNextPage();
        } else if (fansTaskId == -1) {
            FansListNewTask task = new FansListNewTask(size, currentPage);
            task.addListener(mListener);
            fansTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    @Override
    public void onLoadMore() {
        getFansList();
    }

    private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == fansTaskId) {
                fansTaskId = -1;
                // Only the first page clears old rows and re-enables load-more; later pages
                // append.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    mListView.enableLoadMore();
                }
                List<MyFansInfo.DataBean.ListBean> list = (List<MyFansInfo.DataBean.ListBean>) data;
                if (list != null && list.size() > 0) {
                    mAdapter.updateData(list);
                }
                if (mAdapter.getCount() > 0) {
                    noDataUtil.ListViewNoEmpty(mListView);
                } else {
                    noDataUtil.ListViewEmpty(mListView, "还没有粉丝", null, -1);
                }
                // For example, result 3 after page 2 makes the next load-more ask for page 3, and
                // result 0 stops further requests.
                currentPage = result;
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == fansTaskId) {
                fansTaskId = -1;
                // On error currentPage is kept, so the next load-more retries the same page.
                mListView.setFootProgressVisible(false);
            }
        }
    };
}
