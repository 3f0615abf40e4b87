/*
 * Shows a paged list of videos for one category, with a loading frame around a pull-to-refresh
 * list. On creation, if the host intent's "more_from" is "2", the fragment reads "TYPEID" and
 * requests the first page with MoreVideoListTask. The fragment is its own refresh and load-more
 * listener, and both paths go through getMoreVieoList. That method queues nothing while
 * moreVideoTaskId is not -1. MoreListner matches each callback's taskId against the stored ids,
 * clears the matching id, updates the adapter and sets currentPage from the task's result. It also
 * switches the loading frame between content and error, and the list between empty and filled.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.VideoLiveVAdapter;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.GetSellerVideoListTask;
import com.torleren.diyiketang.task.MoreVideoListTask;
import com.torleren.diyiketang.task.SearchVideoTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.weidget.LoadingFrameView;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VideoLiveVFragment extends BaseFragment implements PullToRefreshListView.OnRefreshListener,
        PullToRefreshListView.OnLoadDataListener {

    private PullToRefreshListView mListView;
    private VideoLiveVAdapter mAdapter;
    private Context mContext;
    private View cv = null;
    private LoadingFrameView fram_layout;
    /**
     * Id of the pending category request, or -1 when none is running; it guards against queuing a
     * second request.
     */
    private int moreVideoTaskId = -1;
    private int searchTaskId = -1;
    private NoDataUtil mNoData;
    private int moreSellerListTaskId = -1;
    private String from;
    private String typeId;
    /**
     * Items per page for the list requests.
     */
    private int size = 10;
    /**
     * Next page to request, replaced by the task's result after each completion; 0 stops further
     * requests.
     */
    private int currentPage = 1;
    private String keyword;
    private String businessId;

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cv = inflater.inflate(R.layout.fragment_video_live_v, null);
        mContext = getActivity();
        // initView has to come first, because getMoreVieoList below uses mListView.
        initView(cv);
        Intent intent = getActivity().getIntent();//获取意图对象，就是获取当前界面的intent
        from = intent.getStringExtra("more_from");
        // Without "more_from" equal to "2" no request is made, and the loading frame keeps the
        // progress state set in initView.
        if (from != null) {
            if (from.equals("2")) {
                typeId = intent.getStringExtra("TYPEID");
                PalLog.e("更多传过来的id", typeId);
                // Page 1 makes the completion clear the adapter before adding items.
                currentPage = 1;
                getMoreVieoList();
            }
        }
        return cv;
    }

    private void doSearch() {
        // page 0 means there is no further page
        if (currentPage == 0) {
            mListView.onRefreshComplete();
        } else {
            SearchVideoTask task = new SearchVideoTask(keyword, 20, currentPage);
            task.addListener(new MoreListner(mContext));
            searchTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private void getMoreVieoList() {
        // Page 0 ends the refresh indicator and marks the list as having no next page, so nothing
        // is queued.
        if (currentPage == 0) {
            mListView.onRefreshComplete();
            mListView.setNoNextPage();
        } else {
            // Two quick load-more calls queue only one task, because the first call stores the
            // task id and it stays set until MoreListner clears it.
            if (moreVideoTaskId == -1) {
                MoreVideoListTask task = new MoreVideoListTask(size, currentPage, typeId, null, null, null);
                task.addListener(new MoreListner(mContext));
                moreVideoTaskId = getEatShowApp().getTaskManager().addTask(task);
            }
        }
    }

    private void getSellerVideoList() {
        if (currentPage == 0) {
            mListView.onRefreshComplete();
        } else {
            if (moreSellerListTaskId == -1) {
                GetSellerVideoListTask svTask = new GetSellerVideoListTask(size, currentPage, businessId);
                svTask.addListener(new MoreListner(mContext));
                moreSellerListTaskId = getEatShowApp().getTaskManager().addTask(svTask);
            }
        }
    }


    @Override
    public void onRefresh() {
        // A list request that is still running is dropped, so its completion is ignored and this one starts.
        currentPage = 1;
        moreVideoTaskId = -1;
        getMoreVieoList();
    }

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Uses currentPage unchanged, which the last completion already set to the next page.
        getMoreVieoList();
    }

    private void initView(View view) {
        fram_layout = (LoadingFrameView) view.findViewById(R.id.fram_layout);
        // Progress stays visible until MoreListner shows the content or the error view.
        fram_layout.setProgressShown(true);
        mNoData = new NoDataUtil(mContext, cv.findViewById(R.id.content_layout));
        mListView = (PullToRefreshListView) view.findViewById(R.id.more_list);
        mListView.init(mContext, true);
        mAdapter = new VideoLiveVAdapter(mContext);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A callback whose taskId matches no stored id changes no list state, although the error view
     * or content container is still switched for it.
     */
    class MoreListner extends ShowToastTaskEventListener {
        public MoreListner(Context context) {
            super(context);
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // Clearing the id lets the next getMoreVieoList call queue a new task.
            if (taskId == moreVideoTaskId) {
                moreVideoTaskId = -1;
                mListView.onRefreshComplete();
            } else if (taskId == searchTaskId) {
                searchTaskId = -1;
                mListView.onRefreshComplete();
            } else if (taskId == moreSellerListTaskId) {
                moreSellerListTaskId = -1;
                mListView.onRefreshComplete();
            }
            // Shown for any failed task; a click retries the category list with the current
            // currentPage.
            fram_layout.setErrorShown(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMoreVieoList();
                }
            });
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // Any completion swaps the loading frame to the content container.
            fram_layout.delayShowContainer(true);
            if (taskId == moreVideoTaskId) {
                moreVideoTaskId = -1;
                mListView.onRefreshComplete();
                // On page 1 the adapter is cleared first, so a refresh replaces the list; on later
                // pages the existing items are kept and the new ones go to updateData.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                List<VideoInfo> attentionList = new ArrayList<>();
                // Null data leaves the empty list, so no items are added, but currentPage is still
                // updated.
                if (data != null) {
                    attentionList = (List<VideoInfo>) data;
                }
                if (attentionList != null && attentionList.size() > 0) {
                    mAdapter.updateData(attentionList);
                }
                // For example, a result of 0 makes the next load-more stop the refresh indicator
                // and call setNoNextPage instead of requesting.
                currentPage = result;
                // The empty-state view follows the adapter count after this update.
                if (mAdapter != null && mAdapter.getCount() == 0) {
                    mNoData.ListViewEmpty(mListView, null, null, -1);
                } else {
                    mNoData.ListViewNoEmpty(mListView);
                }

            } else if (taskId == searchTaskId) {
                List<VideoInfo> searchList = new ArrayList<>();
                if (data != null) {
                    mListView.onRefreshComplete();
                    if (currentPage == 1) {
                        mAdapter.clearData();
                        mListView.onRefreshComplete();
                        mListView.enableLoadMore();
                    } else {
                        mListView.onLoadDataComplete(true);
                    }
                    searchList = (List<VideoInfo>) data;
                    if (searchList != null && searchList.size() > 0) {
                        mAdapter.clearData();
                        mAdapter.updateData(searchList);
                    }
                    currentPage = result;
                    if (mAdapter != null && mAdapter.getCount() == 0) {
                        mNoData.ListViewEmpty(mListView, null, null, -1);
                    } else {
                        mNoData.ListViewNoEmpty(mListView);
                    }
                }

            } else if (taskId == moreSellerListTaskId) {
                moreSellerListTaskId = -1;
                mListView.onRefreshComplete();
                if (currentPage == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                List<VideoInfo> attentionList = new ArrayList<>();
                if (data != null) {
                    attentionList = (List<VideoInfo>) data;
                }
                if (attentionList != null && attentionList.size() > 0) {
                    mAdapter.updateData(attentionList);
                }
                currentPage = result;
                if (mAdapter != null && mAdapter.getCount() == 0) {
                    mNoData.ListViewEmpty(mListView, null, null, -1);
                } else {
                    mNoData.ListViewNoEmpty(mListView);
                }

            }
        }
    }
}
