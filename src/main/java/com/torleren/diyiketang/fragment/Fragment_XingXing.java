/*
 * Shows a ranking list of users on a pull-to-refresh list, with a search button and rows that open
 * the chosen user's screen. Requests go through the app's task manager one at a time, guarded by
 * xingxingTaskId, and XingXingListener matches replies by that id. The request carries no page
 * number. currentPage only decides whether a reply replaces the rows or is appended to them.
 * Afterwards it takes the reply's result value, and a value of 0 stops further loads.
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
import com.torleren.diyiketang.activity.AnchorActivity;
import com.torleren.diyiketang.activity.SearchAnchorActivity;
import com.torleren.diyiketang.activity.data.XingXingBangAdatper;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.XingXingBangTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_XingXing extends BaseFragment implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    private Context mContext;
    private PullToRefreshListView xxListView;
    private XingXingBangAdatper xxAdapter;
    private ImageView sousuo;
    /**
     * -1 when idle; otherwise holds the pending request's task id and blocks a second request.
     */
    private int xingxingTaskId = -1;
    /**
     * 1 makes the next reply replace the rows, 0 stops loading, and any other value makes the
     * reply append. It is set from each successful reply's result.
     */
    private int currentPage = 1;

    @Override
    protected int getContentViewId() {
        // Returns 0 because the layout is inflated directly in onCreateView below.
        return 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xingxing, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        sousuo = (ImageView) view.findViewById(R.id.xingxing_search);
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SearchAnchorActivity.class));
            }
        });
        xxListView = (PullToRefreshListView) view.findViewById(R.id.xingxing_list);
        xxListView.init(mContext, true);
        xxAdapter = new XingXingBangAdatper(mContext);
        xxListView.setAdapter(xxAdapter, true);
        xxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // When the list has headers, the tap position is shifted down by one. The range
                // check below then ignores taps that fall outside the data rows.
                if (xxListView.getHeaderViewsCount() > 0) {
                    position--;
                }

                if (position >= 0 && position < xxAdapter.getCount()) {
                    EatShowUserInfo fdinfo = (EatShowUserInfo) xxAdapter.getItem(position);
                    // Opens the screen for the tapped user, using the intent built by
                    // AnchorActivity.getIntent from that user's id.
                    startActivity(AnchorActivity.getIntent(mContext, fdinfo.getUserId()));
                }
            }
        });
        xxListView.setOnRefreshListener(this);
        xxListView.setOnLoadDataListener(this);
        xxListView.doRefresh();
    }

    private void getXingXingBang() {
        // Does nothing while a request is pending. When currentPage is 0 it marks the list
        // finished instead of sending a request.
        if (xingxingTaskId == -1) {
            if (currentPage==0){
                xxListView.setNoNextPage();
            }else {
                XingXingBangTask task = new XingXingBangTask();
                task.addListener(new XingXingListener(mContext));
                xingxingTaskId=getEatShowApp().getTaskManager().addTask(task);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (xxAdapter != null && xxAdapter.getCount() == 0) {
                xxListView.doRefresh();
            }
        }
    }

    class XingXingListener extends ShowToastTaskEventListener {
        public XingXingListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == xingxingTaskId) {
                // Cleared first, so a later refresh or load-more can send a new request.
                xingxingTaskId = -1;
                // On a refresh the old rows are cleared and load-more is enabled again; otherwise
                // only the load-more footer is closed.
                if (currentPage == 1) {
                    xxAdapter.clearData();
                    xxListView.onRefreshComplete();
                    xxListView.enableLoadMore();
                } else {
                    xxListView.onLoadDataComplete(true);
                }
                List<EatShowUserInfo> fansList = new ArrayList<EatShowUserInfo>();
                if (data != null) {
                    fansList = (List<EatShowUserInfo>) data;
                }
                if (fansList != null && fansList.size() > 0) {
                    xxAdapter.updateData(fansList);
                }
                // The reply's result decides the next load. For example, 0 makes the next
                // onLoadMore call setNoNextPage, while 1 makes the next reply replace the rows.
                currentPage = result;
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == xingxingTaskId) {
                xingxingTaskId = -1;
                // A failed refresh only ends the pull indicator. A failed load-more reports
                // failure to the footer, and currentPage stays as it was.
                if (currentPage == 1) {
                    xxListView.onRefreshComplete();
                } else {
                    xxListView.onLoadDataComplete(false);
                }
            }
        }
    }


    @Override
    public void onPullRefresh() {

    }

    @Override
    public void onLoadMore() {
        getXingXingBang();
    }

    @Override
    public void onRefresh() {
        // Setting page 1 makes the reply replace the rows rather than append. Because
        // xingxingTaskId is not cleared here, a refresh made during a pending request is skipped.
        currentPage = 1;
        getXingXingBang();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts under the same name.
        MobclickAgent.onPageEnd("XingxingFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("XingxingFragment");
    }


}
