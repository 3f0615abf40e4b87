/*
 * Shows a paged list of asset detail entries in a pull-to-refresh list, fetched one page at a time
 * through ShouyiMingxiTask. The refresh and load-more callbacks both lead to getZichanList, which
 * starts at most one request at a time and tracks it by the task id in mingxiTask. MyListener
 * ignores any response whose id is not that one. It puts the returned rows into
 * ZichanmingxiAdapter and takes the task's result code as the next page number, with 0 meaning
 * there are no more pages. After each page that returns data, the no-data view is shown or hidden
 * from the adapter's row count.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.ZichanmingxiAdapter;
import com.torleren.diyiketang.data.ShouyiMingxiInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.ShouyiMingxiTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 总资产页面
 */
public class ZongzichanListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    private Context mContext;

    private TextView back;

    private PullToRefreshListView listView;

    private ZichanmingxiAdapter adapter;

    /**当前页码*/
    private int pageNo = 1;

    /**每页显示多少条 默认每页显示20条*/
    private int size = 20;

    private NoDataUtil mNoData;

    /**显示数据集合*/
    private List<String> list = new ArrayList<>();

    /**
     * Id of the request in flight, or -1 when none; only the response carrying this id is handled.
     */
    private int mingxiTask = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zongzichan_list);

        mContext = this;

        initUI();

        getZichanList();
    }

    private void initUI() {

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = findViewById(R.id.mingxi_list);

        adapter = new ZichanmingxiAdapter(mContext);

        listView.init(mContext, true);
        listView.setAdapter(adapter, true);

        RelativeLayout contentLayout = findViewById(R.id.content_layout);
        mNoData = new NoDataUtil(mContext, contentLayout);

        listView.setOnRefreshListener(this);
        listView.setOnLoadDataListener(this);

        listView.doRefresh();
    }

    /**
     * 获取总资产列表
     */
    private void getZichanList() {
        // pageNo comes from the last response's result, so 0 means no further page was reported:
        // the list stops its spinners and turns off load-more instead of sending a request.
        if (pageNo == 0) {
            listView.onRefreshComplete();
            listView.setNoNextPage();
        } else {
            // Skips sending while a request is pending, so repeated load-more gestures don't queue
            // duplicate requests for the same page.
            if (mingxiTask == -1) {
                ShouyiMingxiTask httptask = new ShouyiMingxiTask("", size, pageNo);
                httptask.addListener(new MyListener(this));
                mingxiTask = getEatShowApp().getTaskManager().addTask(httptask);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, and the response to it clears the adapter. Any pending
        // request is abandoned so its response, carrying another id, is ignored.
        pageNo = 1;
        mingxiTask = -1;
        getZichanList();
    }

    @Override
    public void onPullRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Continues from pageNo as the last response left it; after a failed load pageNo is
        // unchanged, so the same page is asked for again.
        getZichanList();
    }

    class MyListener extends ShowToastTaskEventListener
    {
        public MyListener(Context context)
        {
            super(context);
        }
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data)
        {
            super.handleTaskCompleted(taskId, result, data);
            if (mingxiTask == taskId)
            {
                mingxiTask = -1;
                // Tested before pageNo is overwritten below, so it still tells whether this
                // response was the first page (refresh) or a later one (load-more).
                if(pageNo == 1)
                {
                    listView.onRefreshComplete();
                    listView.enableLoadMore();
                }
                else
                {
                    listView.onLoadDataComplete(true);
                }

                if(data != null)
                {
                    List<ShouyiMingxiInfo.ShouZhiDetailListBean.ListBean> shouyimingxis = (List<ShouyiMingxiInfo.ShouZhiDetailListBean.ListBean>)data;
                    // A first page replaces the rows; later pages are appended after the existing
                    // ones.
                    if(pageNo == 1)
                    {
                        adapter.clearData();
                    }
                    if(null != shouyimingxis && shouyimingxis.size() > 0)
                    {
                        adapter.updateData(shouyimingxis);
                    }
                    // The result is the next page to ask for: page 1 answering 2 makes the next
                    // load-more fetch page 2, while an answer of 0 makes getZichanList end paging.
                    // With null data this block is skipped and pageNo stays, so the same page is
                    // fetched again.
                    pageNo = result;

                    // Shows the empty placeholder when the adapter holds no rows after this page,
                    // otherwise brings the list back.
                    if (adapter != null && adapter.getCount() == 0) {
                        mNoData.ListViewEmpty(listView, null, null, -1);
                    } else {
                        mNoData.ListViewNoEmpty(listView);
                    }
                }


            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if(taskId == mingxiTask)
            {
                mingxiTask = -1;
                // pageNo is left untouched on error, so a later load-more retries the same page.
                if(pageNo == 1)
                {
                    listView.onRefreshComplete();
                }
                else
                {
                    listView.onLoadDataComplete(false);
                }
            }
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }
    }
}
