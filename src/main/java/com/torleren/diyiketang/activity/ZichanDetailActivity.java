/*
 * Shows the earnings breakdown for one period. The period comes from the "time" intent extra; it
 * labels the total and is sent with ShouyiDetailTask. onCreate sets up the views before queuing
 * the task, and MyListener picks out its result by the stored task id. The result's total fills
 * one field, and its per-type list fills four fields keyed by the type codes "0" to "3".
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.ZichanDetailInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.ShouyiDetailTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.HashMap;

public class ZichanDetailActivity extends BaseActivity {

    private TextView back, z_shouyi, p_shouyi, g_shouyi, x_shouyi, leijishouyi_tv, leijishouyi_num;
    private PullToRefreshListView listView;
    /**
     * Stays null when the intent has no "time" extra, and the same value is sent to the task.
     */
    private String time;
    private int shouyiTask = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zichan_detail);
        initUI();
        getshouyiDetail();
    }

    private void initUI() {
        if (getIntent().getStringExtra("time") != null) {
            time = getIntent().getStringExtra("time");
        }
        back = (TextView) findViewById(R.id.back);
        z_shouyi = (TextView) findViewById(R.id.z_shouyi);
        p_shouyi = (TextView) findViewById(R.id.p_shouyi);
        g_shouyi = (TextView) findViewById(R.id.g_shouyi);
        x_shouyi = (TextView) findViewById(R.id.x_shouyi);
        leijishouyi_tv = (TextView) findViewById(R.id.leijishouyi_tv);
        leijishouyi_num = (TextView) findViewById(R.id.leijishouyi_num);
        leijishouyi_tv.setText(time + "  收益");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getshouyiDetail() {
        // The first argument is passed as an empty string, and only the period varies.
        ShouyiDetailTask task = new ShouyiDetailTask("", time);
        task.addListener(new MyListener(this));
        shouyiTask = getEatShowApp().getTaskManager().addTask(task);
    }


    class MyListener extends ShowToastTaskEventListener {

        public MyListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // Only the stored id is matched, and the cast assumes the detail task delivers a
            // ZichanDetailInfo.
            if (shouyiTask == taskId) {
                if (data != null) {
                    ZichanDetailInfo zichanfDetailInfo = (ZichanDetailInfo) data;
                    if (zichanfDetailInfo.getShouYiSumList() != null) {
                        // The total is shown with a "+  " prefix and only when the sum list is
                        // present.
                        leijishouyi_num.setText("+  " + zichanfDetailInfo.getShouYiSumList().getSum());
                    }

                    String z_shouyi_num = "";
                    String p_shouyi_num = "";
                    String g_shouyi_num = "";
                    String x_shouyi_num = "";
                    // Maps each type code to its credit text; a later entry with the same code
                    // overwrites an earlier one, so [("1","5"),("1","8")] shows "+ 8".
                    HashMap<String, String> map = new HashMap<>();

                    if (zichanfDetailInfo.getShouYiSumList() != null && zichanfDetailInfo.getShouYiSumList().getList() != null) {
                        for (int i = 0; i < zichanfDetailInfo.getShouYiSumList().getList().size(); i++) {

                            ZichanDetailInfo.ShouYiSumListBean.ListBean data1 = zichanfDetailInfo.getShouYiSumList().getList().get(i);
                            String type1 = data1.getType();
                            String xuefen = data1.getXueFen();

                            map.put(type1, String.valueOf(xuefen));

                        }

                        // A code missing from the list leaves its field showing just "+ ", and
                        // codes outside "0" to "3" are ignored.
                        z_shouyi_num = map.containsKey("0") ? map.get("0") : z_shouyi_num;
                        p_shouyi_num = map.containsKey("1") ? map.get("1") : p_shouyi_num;
                        g_shouyi_num = map.containsKey("2") ? map.get("2") : g_shouyi_num;
                        x_shouyi_num = map.containsKey("3") ? map.get("3") : x_shouyi_num;


                        // The four fields are written only when the list is non-null; otherwise
                        // they keep their layout text.
                        z_shouyi.setText("+ " + z_shouyi_num);
                        p_shouyi.setText("+ " + p_shouyi_num);
                        g_shouyi.setText("+ " + g_shouyi_num);
                        x_shouyi.setText("+ " + x_shouyi_num);
                    }

                }

            }
        }


        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }
    }
}
