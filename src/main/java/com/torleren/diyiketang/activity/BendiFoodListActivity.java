/*
 * Lists the foods of one area in a paged pull-to-refresh list and opens a seller list for a tapped
 * food. Each FoodListTask is sent the page size, the current page and the area name from the
 * Intent. The response is a JSON object: its "list" field is parsed into FoodInfo rows, and its
 * "areaId" is kept for item clicks. Refresh and load-more both go through getBDFoodList, which
 * mBDfoodTaskId guards so that only one request runs at a time.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.FoodListAdapter;
import com.torleren.diyiketang.data.FoodInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.FoodListTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BendiFoodListActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {
    private TextView back;
    private PullToRefreshListView mListView;
    private Context mContext;
    private int currentPage = 1;
    /**
     * areaName comes from the Intent, while areaId is filled only from each response and is then
     * passed on to SellerListActivity.
     */
    private String areaName, areaId;
    private FoodListAdapter mAdapter;
    private int size = 10;
    /**
     * -1 when no food request is pending.
     */
    private int mBDfoodTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bendifoodlist);
        mContext = this;

        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        areaName = intent.getStringExtra("AreaName");
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.bdfoodlist);
        mListView.init(mContext, true);
        mAdapter = new FoodListAdapter(mContext);
        mListView.setAdapter(mAdapter, true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The pull-to-refresh header shifts the positions by one. For example, a tap at
                // position 1 with a header present selects adapter item 0, and the bounds check
                // then ignores taps on the header or footer rows.
                if (mListView.getHeaderViewsCount() > 0) {
                    position = position - 1;
                }
                if (position >= 0 && position < mAdapter.getCount()) {
                    FoodInfo fdinfo = (FoodInfo) mAdapter.getItem(position);
                    String fdid = fdinfo.getfoodId();
                    Intent intent = new Intent(mContext, SellerListActivity.class);
                    intent.putExtra("FOODID", fdid);
                    intent.putExtra("AREAID", areaId);
                    startActivity(intent);
                }
            }
        });

        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        mListView.doRefresh();
    }

    //更多美食列表接口
    private TaskEventListener bdmoreFoodListListener = new ShowToastTaskEventListener(this){
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);

            if(taskId == mBDfoodTaskId) {
                mBDfoodTaskId = -1;
                // At this point currentPage is still the field, which holds the page that was
                // requested; page 1 clears the list and enables load-more again.
                if(currentPage == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }

                List<FoodInfo> mfoodlist = new ArrayList<FoodInfo>();
                if(data != null){
                    JSONObject jsonString = (JSONObject)data;
                    int pageCount;
                    // Declares a local variable that hides the field for the rest of this block,
                    // which is why the field is set through BendiFoodListActivity.this further
                    // down.
                    int currentPage = jsonString.getIntValue("currentPage");
                    pageCount = jsonString.getIntValue("pageCount");
                    if(currentPage < pageCount){
                        currentPage = currentPage + 1;
                    }
                    areaId = jsonString.getString("areaId");
                    mfoodlist =	JSON.parseArray(jsonString.getString("list"),FoodInfo.class);
                }
                // Only a non-null, non-empty page reaches the adapter.
                if(mfoodlist != null && mfoodlist.size() > 0) {
                    mAdapter.updateData(mfoodlist);
                }
                // The task's result becomes the next page to request; 0 makes the next load-more
                // call mark the end of the list.
                BendiFoodListActivity.this.currentPage = result;
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);

            if(taskId == mBDfoodTaskId) {
                mBDfoodTaskId = -1;
                // An error leaves the page unchanged, so the next load-more retries the same page.
                if(currentPage == 1) {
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
    };

    private void getBDFoodList() {
        // Skips the call while a request is still pending.
        if(mBDfoodTaskId == -1) {
            if(currentPage == 0) {
                mListView.setNoNextPage();
            } else {
                // Asks for size rows (10) of the current page for the area name.
                FoodListTask task = new FoodListTask(size, currentPage,areaName);
                task.addListener(bdmoreFoodListListener);
                mBDfoodTaskId = getEatShowApp().getTaskManager().addTask(task);
            }
        }
    }
    /**
     * Reloads only when the list is empty at the moment it becomes visible again.
     */
    public void onHiddenChanged(boolean hidden) {
        if(!hidden) {
            if(mAdapter != null && mAdapter.getCount() == 0) {
                mListView.doRefresh();
            }
        }
    }

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onLoadMore() {
        getBDFoodList();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the response handler replace the rows instead of appending to them.
        currentPage = 1;
        getBDFoodList();
    }
}
