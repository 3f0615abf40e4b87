/*
 * Loads and shows commission figures for one of two quotas: a total, the head counts of the first
 * and second tier, and a list for each tier. The "type" intent extra picks the quota id and which
 * cached user key decides the unlocked label. getYongJinList then queues a YongJinListTask, and
 * MyListener writes its result into the views. Each list is then sized to its rows by
 * ReCalListViewHeightBasedOnChildren.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.ErjiYongjinAdapter;
import com.torleren.diyiketang.activity.data.YijiYongJinAdapter;
import com.torleren.diyiketang.data.YongJinInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.YongJinListTask;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.List;

/**
 * 佣金列表Activity
 */

public class YongJinListActivity extends BaseActivity {
    private Context mContext;
    /**
     * Passed as the task's only argument, and still null when no "type" extra is given.
     */
    private String quotaId;
    private TextView yongjin_xuefen;
    private TextView yiji_person;
    private TextView erji_person;
    private TextView zhuanyun_back;
    private PullToRefreshListView yijiFresh;
    private PullToRefreshListView erjiFresh;
    private int yongjinTask;
    private YijiYongJinAdapter yijiAdapter;
    private ErjiYongjinAdapter erjiAdapter;
    private TextView xiaohongdian;
    private TextView shenfen_jiesuo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yong_jin_list);

        mContext = this;

        initUI();
    }

    private void initUI() {

        shenfen_jiesuo = (TextView) findViewById(R.id.shenfen_jiesuo);
        Intent intent = getIntent();
        // With no "type" extra neither branch runs, so quotaId stays null and the unlock label
        // keeps its layout text. "parent_two" selects one fixed quota with the "user_erqi" cache
        // key; any other value selects the other quota with "user_qingsong".
        if (intent.getStringExtra("type") != null) {
            if (intent.getStringExtra("type").equals("parent_two")) {
                quotaId = "fcdb42bf61004bf0ac88300f212e7650";
                String USER_ID = EatShowApp.getACache().getAsString("user_erqi");
                // Only the presence of the cached string decides the label; its content is not
                // looked at.
                if (USER_ID != null) {
                    shenfen_jiesuo.setText("(已解锁)");
                } else {
                    shenfen_jiesuo.setText("(未解锁)");
                }
            } else {
                quotaId = "4930c9cdd85440668fb9a98ae3907e1a";
                String caokun_user = EatShowApp.getACache().getAsString("user_qingsong");
                if (caokun_user != null) {
                    shenfen_jiesuo.setText("(已解锁)");
                } else {
                    shenfen_jiesuo.setText("(未解锁)");
                }
            }
        }

        zhuanyun_back = (TextView) findViewById(R.id.zhuanyun_back);
        zhuanyun_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        xiaohongdian = (TextView) findViewById(R.id.xiaohongdian);
        xiaohongdian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the commission explanation page, which XueyuanjieshaoActivity maps from
                // type "yongjin".
                Bundle bundle = new Bundle();
                bundle.putString("type", "yongjin");
                JumperUtils.JumpTo(mContext, XueyuanjieshaoActivity.class, bundle);
            }
        });

        yongjin_xuefen = (TextView) findViewById(R.id.yongjin_xuefen);
        yiji_person = (TextView) findViewById(R.id.yiji_person);
        erji_person = (TextView) findViewById(R.id.erji_person);
        yijiFresh = (PullToRefreshListView) findViewById(R.id.yiji_jiangli);
        erjiFresh = (PullToRefreshListView) findViewById(R.id.erji_jiangli);
        // Both lists are initialised before the request is queued, because the result handler
        // attaches adapters to them.
        yijiFresh.init(mContext, true);
        erjiFresh.init(mContext, true);
        getYongJinList();
    }

    /**
     * getYongJinList registers a fresh instance per request. Results are matched on yongjinTask,
     * so only the most recently queued request updates the screen.
     */
    class MyListener extends ShowToastTaskEventListener {

        public MyListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (yongjinTask == taskId) {
                if (data != null) {
                    YongJinInfo yongJinInfo = (YongJinInfo) data;
                    // A non-null result is expected to carry getData(). num3 fills the total, and
                    // num1 and num2 are the first- and second-tier counts shown after the "人数"
                    // label.
                    String total_jianli = yongJinInfo.getData().getNum3();
                    String num1 = yongJinInfo.getData().getNum1();
                    String num2 = yongJinInfo.getData().getNum2();
                    yongjin_xuefen.setText(total_jianli);
                    yiji_person.setText("人数  " + num1);
                    erji_person.setText("人数  " + num2);
                    List<YongJinInfo.DataBean.yijiListBean> list = yongJinInfo.getData().getList();
                    List<YongJinInfo.DataBean.yijiListBean> list1 = yongJinInfo.getData().getList2();
                    // A null or empty list leaves that tier's ListView as it was, so earlier rows
                    // stay on screen. The adapter is created on the first non-empty result and
                    // reused afterwards through updateData.
                    if (list != null && list.size() > 0) {
                        if (yijiAdapter != null) {
                            yijiAdapter.updateData(list);

                            // The row count may change with each update, so the height is
                            // recomputed after the new data is in.
                            ReCalListViewHeightBasedOnChildren(yijiFresh);
                        } else {
                            yijiAdapter = new YijiYongJinAdapter(mContext);

                            yijiFresh.setAdapter(yijiAdapter, true);

                            yijiAdapter.updateData(list);
                            ReCalListViewHeightBasedOnChildren(yijiFresh);

                        }
                    }

                    if (list1 != null && list1.size() > 0) {
                        if (erjiAdapter != null) {
                            erjiAdapter.updateData(list1);

                            ReCalListViewHeightBasedOnChildren(erjiFresh);
                        } else {
                            erjiAdapter = new ErjiYongjinAdapter(mContext);
                            erjiFresh.setAdapter(erjiAdapter);

                            erjiAdapter.updateData(list1);
                            ReCalListViewHeightBasedOnChildren(erjiFresh);
                        }
                    }


                }

            }


        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
        }
    }

    /**
     * Sums the measured height of a freshly built view for each adapter row, plus the dividers
     * between rows, and writes the total into the list's layout params. This lets a list inside a
     * scrolling parent show every row. Example: 3 rows of 100 px and a 2 px divider give 300 + 2 ×
     * 2 = 304 px. A null list or adapter returns with nothing changed.
     */
    public void ReCalListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int nTotalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an unspecified spec of size 0 in both directions, so each row
            // reports its natural size.
            listItem.measure(0, 0);
            nTotalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count − 1 of them.
        params.height = nTotalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
    }

    /**
     * 获取佣金接口
     */
    private void getYongJinList() {
        // quotaId must already be set by initUI, which calls this as its last step.
        YongJinListTask listTask = new YongJinListTask(quotaId);
        listTask.addListener(new MyListener(mContext));
        yongjinTask = getEatShowApp().getTaskManager().addTask(listTask);
    }
}
