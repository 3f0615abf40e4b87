/*
 * Shows a paged ranking list of games on a pull-to-refresh list. A refresh starts again at page 1
 * and replaces the rows, while load-more appends the next page. Only one request runs at a time,
 * tracked by paihangbangTaskId. The result value of each completed reply becomes the next page to
 * request, and a value of 0 stops further loading through setNoNextPage. Tapping a row opens a
 * ranking screen with that game's id and state.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BangDanActivity;
import com.torleren.diyiketang.activity.data.XiaoYuanBangAdapter;
import com.torleren.diyiketang.data.GameInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.XiaoYuanBangTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_XiaoYuan extends BaseFragment implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    private Context mContext;
    private PullToRefreshListView mListView;
    private XiaoYuanBangAdapter mAdapter;
    private ImageView sousuo;
    /**
     * Page to request next. A value of 1 marks the load as a refresh and 0 means there are no more
     * pages. It is set from the reply's result after each successful load.
     */
    private int currentPage = 1;
    private int size = 10;
    /**
     * -1 when idle. While a request is pending it holds that request's task id, which stops
     * getXiaoYuanBang from sending a second one.
     */
    private int paihangbangTaskId = -1;

    @Override
    protected int getContentViewId() {
        // Returns 0 because the layout is inflated directly in onCreateView below.
        return 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xiaoyuan, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.xiaoyuan_list);
        mListView.init(mContext, true);
        mAdapter = new XiaoYuanBangAdapter(mContext);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // When the list has headers, the tap position is shifted down by one before
                // reading the adapter. The range check then ignores taps that fall outside the
                // data rows.
                if (mListView.getHeaderViewsCount() > 0) {
                    position--;
                }

                if (position >= 0 && position < mAdapter.getCount()) {
                    GameInfo fdinfo = (GameInfo) mAdapter.getItem(position);
                    String fdid = fdinfo.getGameId();
                    String state=fdinfo.getGameState();
                    Intent intent=new Intent(mContext,BangDanActivity.class);
                    intent.putExtra("GAMEID",fdid);
                    intent.putExtra("STATE",state);
                    startActivity(intent);
                }
            }
        });
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        mListView.doRefresh();
    }

    private void getXiaoYuanBang() {
        // Skipped while a request is in flight, so repeated load-more calls cannot queue
        // duplicates.
        if (paihangbangTaskId == -1) {
            if (currentPage==0){
                mListView.setNoNextPage();
            }else {
                XiaoYuanBangTask task = new XiaoYuanBangTask(size, currentPage);
                task.addListener(new XiaoYuanListener(mContext));
                paihangbangTaskId=getEatShowApp().getTaskManager().addTask(task);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mAdapter != null && mAdapter.getCount() == 0) {
                mListView.doRefresh();
            }
        }
    }

    class XiaoYuanListener extends ShowToastTaskEventListener {
        public XiaoYuanListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == paihangbangTaskId) {
                // Cleared first, so the next refresh or load-more can send a new request.
                paihangbangTaskId = -1;
                // Page 1 means the load was a refresh: the old rows are cleared and load-more is
                // enabled again. Any other page only closes the load-more footer.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                List<GameInfo> fansList = new ArrayList<GameInfo>();
                if (data != null) {
                    fansList = (List<GameInfo>) data;
                }
                if (fansList != null && fansList.size() > 0) {
                    mAdapter.updateData(fansList);
                }
                // Stores result as the page for the next request. With result 3 the next
                // onLoadMore asks for page 3; with 0, getXiaoYuanBang calls setNoNextPage instead
                // of sending anything.
                currentPage = result;
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == paihangbangTaskId) {
                paihangbangTaskId = -1;
                // currentPage is left unchanged on failure, so a retry asks for the same page
                // again.
                if (currentPage == 1) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadDataComplete(false);
                }
            }
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }
    }


    @Override
    public void onPullRefresh() {

    }

    @Override
    public void onLoadMore() {
        getXiaoYuanBang();
    }

    @Override
    public void onRefresh() {
        // The page is reset before the request so the reply is handled as a refresh and clears the
        // old rows.
        // A pending request is dropped so its reply no longer matches paihangbangTaskId.
        if (paihangbangTaskId != -1 && currentPage != 1) {
            mListView.onLoadDataComplete(false);
        }
        paihangbangTaskId = -1;
        currentPage = 1;
        getXiaoYuanBang();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts under the same name. The two names must
        // match for the pair to be counted.
        MobclickAgent.onPageEnd("XiaoYuanFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("XiaoYuanFragment");
        // Triggers a list refresh on every resume, in addition to the one started in initView.
        mListView.doRefresh();
    }


}
