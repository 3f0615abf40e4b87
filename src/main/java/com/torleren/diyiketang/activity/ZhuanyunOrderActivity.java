/*
 * Lists the nicknames of invited friends in a pull-to-refresh list backed by a plain ArrayAdapter
 * of strings. Pages come through YaoqingFriendTask, which is sent a fixed quota id. onRefresh
 * resets to page 1, and getFriendList submits one request at a time, tracked by friendTaskId. The
 * listener clears the rows on page 1 and appends on later pages. The next page number is worked
 * out here from how many rows came back.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.YaoqingFriendInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.YaoqingFriendTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

/**
 * 邀请的好友 (type "yaoqing"): the friends the user invited to the 转运学院, page by page. The task
 * reports no page count, so a short page ends the list.
 */
public class ZhuanyunOrderActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    /**
     * Fixed id sent with every friend-list request.
     */
    private static final String ZHUANYUN_QUOTA_ID = "3d9513eb1b674af98de226b315765e3f";

    private PullToRefreshListView mListView;
    private ArrayAdapter<String> mAdapter;
    /** Next page to request; 0 means there is none. */
    private int currentPage = 1;
    /**
     * Also the full-page mark: a reply with fewer rows than this ends paging.
     */
    private int size = 20;
    /**
     * Id of the pending request, or -1 when none; stale replies are matched against it and
     * dropped.
     */
    private int friendTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list_page);
        ((TextView) findViewById(R.id.title_name)).setText("邀请的好友");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.init(mContext, true);
        mAdapter = new ArrayAdapter<String>(mContext, R.layout.text_item, R.id.item_text);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        mListView.doRefresh();
    }

    private void getFriendList() {
        if (friendTaskId == -1) {
            if (currentPage == 0) {
                mListView.setNoNextPage();
                return;
            }
            YaoqingFriendTask task = new YaoqingFriendTask(currentPage, size, ZHUANYUN_QUOTA_ID);
            task.addListener(friendListener);
            friendTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private TaskEventListener friendListener = new ShowToastTaskEventListener(this) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == friendTaskId) {
                friendTaskId = -1;
                // Page 1 means this reply answers a refresh, so the old names are cleared only
                // once the reply is in.
                if (currentPage == 1) {
                    mAdapter.clear();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                List<YaoqingFriendInfo.DataBean.ListBean> list = (List<YaoqingFriendInfo.DataBean.ListBean>) data;
                if (list != null) {
                    for (YaoqingFriendInfo.DataBean.ListBean friend : list) {
                        // Only the nickname of each friend is kept as the row text.
                        mAdapter.add(friend.getNickName());
                    }
                }
                // A null or short page sets 0 and ends paging; a full page moves on by one. With
                // size 20, 20 rows on page 1 give 2, and 7 rows give 0. A last page of exactly 20
                // rows leads to one more request, whose shorter or empty reply then ends paging.
                currentPage = list == null || list.size() < size ? 0 : currentPage + 1;
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == friendTaskId) {
                friendTaskId = -1;
                // On failure the page number is kept, so the next load-more retries the same page.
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
        getFriendList();
    }

    @Override
    public void onRefresh() {
        // Clearing the pending id first lets the refresh go out at once, and an older reply no
        // longer matches.
        friendTaskId = -1;
        currentPage = 1;
        getFriendList();
    }
}
