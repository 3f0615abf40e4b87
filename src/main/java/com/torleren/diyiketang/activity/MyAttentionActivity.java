/*
 * Pages through the followed users with AnchorListTask, fills AnchorListAdapter in a
 * MyLoadDataListView, and switches NoDataUtil's empty view on or off after each page. The list
 * task and the unfollow task report to one listener, which tells them apart by listTaskId and
 * cancelTaskId. currentPage holds the next page to fetch: each answer's result replaces it and 0
 * stops paging. A completed unfollow sets it back to 1 and calls for page one again, so the list
 * is rebuilt.
 */
package com.torleren.diyiketang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.AnchorListAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AddOrCancleFocusTask;
import com.torleren.diyiketang.task.AnchorListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.MyLoadDataListView;

import java.util.List;

/**
 * 我的关注: the users the logged-in user follows, as the server lists them for that user id
 * (AnchorListTask with the user id, AnchorListAdapter's myguanzhu_item rows). A row opens the
 * anchor page; a long press offers to unfollow (AddOrCancleFocusTask "1"), then the list reloads.
 */
public class MyAttentionActivity extends BaseActivity implements MyLoadDataListView.LoadDataListener {

    private MyLoadDataListView mListView;
    private AnchorListAdapter mAdapter;
    private NoDataUtil noDataUtil;
    /**
     * Stays null when no user is logged in; the list request is then sent with a null user id.
     */
    private String mUserId;
    /**
     * Next page to request: 1 restarts from the top, and 0 means there is no further page.
     */
    private int currentPage = 1;
    private int size = 10;
    private int listTaskId = -1;
    /**
     * Id of the latest unfollow task. A new unfollow overwrites it, so only the last unfollow's
     * completion triggers a reload.
     */
    private int cancelTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_page);
        ((TextView) findViewById(R.id.title_name)).setText("我的关注");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read once at creation; a later login or logout does not change mUserId on this screen.
        if (getEatShowApp().getmUserInfo() != null) {
            mUserId = getEatShowApp().getmUserInfo().getUserId();
        }
        mListView = (MyLoadDataListView) findViewById(R.id.list_view);
        mAdapter = new AnchorListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadDataListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EatShowUserInfo info = itemAt(position);
                if (info != null) {
                    startActivity(AnchorActivity.getIntent(mContext, info.getUserId()));
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final EatShowUserInfo info = itemAt(position);
                if (info == null) {
                    return false;
                }
                new AlertDialog.Builder(mContext).setMessage("确定取消关注吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelFocus(info.getUserId());
                            }
                        }).setNegativeButton("取消", null).show();
                // Returning true consumes the long press, so the ordinary item click does not also
                // open the anchor page.
                return true;
            }
        });
        noDataUtil = new NoDataUtil(mContext, findViewById(R.id.content_layout));
        getAttentionList();
    }

    /** The row's user, past any header rows of the list; null for a header or the footer. */
    private EatShowUserInfo itemAt(int position) {
        // For example, with one header view, position 1 is adapter index 0. Position 0 gives -1,
        // and a position past the last row reaches getCount(); both return null.
        int index = position - mListView.getHeaderViewsCount();
        if (index < 0 || index >= mAdapter.getCount()) {
            return null;
        }
        return (EatShowUserInfo) mAdapter.getItem(index);
    }

    private void getAttentionList() {
        // Paging has ended, so only the footer is told; a request already in flight is left to
        // finish.
        if (currentPage == 0) {
            mListView.setNoNextPage();
        } else if (listTaskId == -1) {
            // Asks for page currentPage of size rows for mUserId; the remaining arguments are
            // fixed for this list.
            AnchorListTask task = new AnchorListTask(size, currentPage, mUserId, "", "", "1", null);
            task.addListener(mListener);
            listTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private void cancelFocus(String userId) {
        AddOrCancleFocusTask task = new AddOrCancleFocusTask(userId, "1");
        task.addListener(mListener);
        cancelTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    @Override
    public void onLoadMore() {
        getAttentionList();
    }

    private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == listTaskId) {
                listTaskId = -1;
                // Page 1 is a fresh load, on first open or after an unfollow. Stale rows are
                // dropped, and load-more is re-enabled in case an earlier answer ended paging.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    mListView.enableLoadMore();
                }
                List<EatShowUserInfo> list = (List<EatShowUserInfo>) data;
                if (list != null && list.size() > 0) {
                    mAdapter.updateData(list);
                }
                // The empty state is judged on the adapter's total rows, not on this page alone,
                // so an empty later page keeps the rows already shown.
                if (mAdapter.getCount() > 0) {
                    noDataUtil.ListViewNoEmpty(mListView);
                } else {
                    noDataUtil.ListViewEmpty(mListView, "还没有关注任何人", null, -1);
                }
                currentPage = result;
            } else if (taskId == cancelTaskId) {
                // Setting currentPage to 1 before the request makes its answer clear the adapter,
                // so the unfollowed user drops out of the rebuilt list.
                ToastUtil.showMessage(mContext, "已取消关注");
                currentPage = 1;
                getAttentionList();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // A failed page leaves currentPage unchanged, so the next load-more retries it; only
            // the footer spinner is hidden.
            if (taskId == listTaskId) {
                listTaskId = -1;
                mListView.setFootProgressVisible(false);
            }
        }
    };
}
