/*
 * Shows a paged grid of saved videos loaded by ShouCangListTask in a PullToRefreshGridView, with
 * empty-state views for when nothing is loaded. Pulling down sets the page to 1 and requests it,
 * and pulling up requests the stored page. getMoreVieoList queues a task only when no request is
 * pending and the page is not 0. MoreListner handles the matching reply: it clears the adapter on
 * page 1, adds the rows, sets the grid's pull mode, stores the result as the next page and
 * switches between the empty and filled views.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.VideoAdapter;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.ShouCangListTask;
import com.torleren.diyiketang.util.EmptyDataUtil;

import java.util.ArrayList;
import java.util.List;

public class ShoucangVideoFragment extends BaseFragment{
    private PullToRefreshGridView mListView;
    private LinearLayout mEmptyView;
    private LinearLayout mEmptyContentView;
    private VideoAdapter mAdapter;

    private Context mContext;
    private View cv = null;
    /**
     * -1 means no request is pending. getMoreVieoList queues nothing while a request is in flight.
     */
    private int moreVideoTaskId = -1;
    private int size = 10;
    /**
     * Next page to request. A value of 0, returned by the task, means there are no more pages.
     */
    private int currentPage = 1;

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cv = inflater.inflate(R.layout.fragment_shoucang_video, container, false);
        mContext = getActivity();
        currentPage = 1;
        // mListView is still null at this point. This is safe only because currentPage was just
        // set to 1, so only the branch that queues a task runs. The later calls in initview and
        // below queue nothing while this request is still pending.
        getMoreVieoList();
        initview(cv);
        getMoreVieoList();
        return cv;
    }

    private void initview(View v) {
        mEmptyView = (LinearLayout) v
                .findViewById(R.id.content_error_empty);
        mEmptyView.setVisibility(View.GONE);
        mEmptyContentView = (LinearLayout) v.findViewById(R.id.empty_content_view);
        mEmptyContentView.setVisibility(View.GONE);
        mListView =  (PullToRefreshGridView) v.findViewById(R.id.shoucang_list);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Only the page is reset, not the pending id. A pull-down during a request queues
                // nothing, and that request's reply is then treated as page 1 and clears the grid.
                currentPage = 1;
                getMoreVieoList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                getMoreVieoList();
            }
        });
        mAdapter = new VideoAdapter(mContext);
        mListView.setAdapter(mAdapter);
        getMoreVieoList();
    }

    private void getMoreVieoList() {
        // There are no more pages. The spinner is stopped and the grid is limited to pull-down, so
        // pull-up cannot start another request.
        if (currentPage == 0) {
            mListView.onRefreshComplete();
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            if (moreVideoTaskId == -1) {
                ShouCangListTask task = new ShouCangListTask(size, currentPage);
                task.addListener(new MoreListner(mContext));
                moreVideoTaskId = getEatShowApp().getTaskManager().addTask(task);
            }
        }

    }

    class MoreListner extends ShowToastTaskEventListener {
        public MoreListner(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == moreVideoTaskId) {
                moreVideoTaskId = -1;
                mListView.onRefreshComplete();
                // A page-1 reply replaces the grid's contents instead of adding to them.
                if (currentPage == 1) {
                    mAdapter.clearData();
                }
                // An empty default means a null reply is treated as no rows.
                List<VideoInfo> attentionList = new ArrayList<VideoInfo>();
                if (data != null) {
                    attentionList = (List<VideoInfo>) data;
                }
                if (attentionList != null && attentionList.size() > 0) {
                    mAdapter.updateData(attentionList);
                }

                // After a non-empty first page, pull-up is enabled again, which undoes the
                // pull-down-only mode set when pages ran out.
                if (currentPage == 1 && mAdapter.getCount() > 0) {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The task's result becomes the next page. For example, a result of 0 sends the
                // next call into the no-more-pages branch.
                currentPage = result;
                if (mAdapter != null && mAdapter.getCount() == 0) {
                    EmptyDataUtil.updateEmptyContentViewGrid(mEmptyView, mEmptyContentView, mListView);
                } else {
                    EmptyDataUtil.updateNoEmptyContentViewGrid(mEmptyView, mEmptyContentView, mListView);

                }
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // On error only the pending id is cleared. The page is kept, so the next pull retries
            // the same page.
            if (taskId == moreVideoTaskId) {
                moreVideoTaskId = -1;
                mListView.onRefreshComplete();
            }
        }

    }
}
