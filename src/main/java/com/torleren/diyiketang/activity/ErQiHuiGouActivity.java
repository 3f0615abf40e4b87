/*
 * Shows how many viewing vouchers the user holds and offers to buy back about 70% of them for
 * credits, with a popup to confirm. initUI reads the "watch_page" extra, computes the voucher and
 * credit counts, fills the page and builds the confirm text. getPopwindow, which onCreate runs
 * after initUI, builds the popup that the buy-back button opens. The popup's confirm button queues
 * HuiGouErQiTask and stores its id in huigouTask1, and MyListener closes the popup and the page
 * when that task completes with data. The page behind is dimmed while the popup shows and restored
 * when it is dismissed.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.HuiGouErQiTask;
import com.torleren.diyiketang.util.JumperUtils;

import java.math.BigDecimal;

/**
 * 观看券回购页面
 *
 */
public class ErQiHuiGouActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView zhuanyun_back;
    private TextView watch_page_num;
    private TextView huigou_num;
    private TextView huigou_btn;
    /**
     * Window attributes of this activity; their alpha is lowered to dim the page while the popup
     * is open.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Created in getPopwindow during onCreate, so it exists before the buy-back button can be
     * tapped.
     */
    private PopupWindow qidaiPop;
    private TextView ok_btn;
    private TextView neirong;
    private TextView cancle;
    private TextView queding;
    private LinearLayout guankanquan_rl;
    /**
     * Id of the most recently queued buy-back task, -1 until the confirm button is tapped;
     * MyListener compares each completion against it.
     */
    private int huigouTask1 = -1;
    /**
     * Built in initUI only when the "watch_page" extra is present; otherwise it stays null and the
     * popup keeps its layout text.
     */
    private String nei_pop;// 提示内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_er_qi_hui_gou);
        initUI();
        getPopwindow();

    }

    private void initUI() {
        watch_page_num = (TextView) findViewById(R.id.watch_page_num);
        huigou_num = (TextView) findViewById(R.id.huigou_num);
        huigou_btn = (TextView) findViewById(R.id.huigou_btn);
        lp = getWindow().getAttributes();
        Intent intent = getIntent();
        if (intent.getStringExtra("watch_page") != null) {
            String watch_page = intent.getStringExtra("watch_page");
            // Integer.parseInt throws NumberFormatException if the extra is not a whole number.
            double reduceValue = Integer.parseInt(watch_page) * 0.7;
            // Takes 70% of the held count, rounded half-up to whole vouchers, at 290 credits each;
            // e.g. "4" gives 2.8, rounded to 3, and 3 × 290 = 870 credits.
            BigDecimal reduceCount = new BigDecimal(reduceValue).setScale(0,
                    BigDecimal.ROUND_HALF_UP);
            int creditCount = reduceCount.intValue() * 290;
            nei_pop = "观看券减少" + reduceCount + "张，增加" + creditCount + "学分";
            // With a count of 0 the summary keeps its layout text, although nei_pop is still
            // filled with zero counts.
            if (reduceValue > 0.00) {
                huigou_num.setText("可回购" + reduceCount + "张观看券，可换取" + creditCount
                        + "学分");
            }
            watch_page_num.setText(watch_page);
        }
        zhuanyun_back = (TextView) findViewById(R.id.zhuanyun_back);
        // 设置监听
        zhuanyun_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        huigou_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the page; the onDismiss listener set in getPopwindow brings alpha back to
                // 1.0.
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                qidaiPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                // The confirm text is written each time the popup opens, after it is shown.
                if (nei_pop != null) {
                    neirong.setText(nei_pop);
                }
            }
        });
    }

    /**
     * 回购确认弹窗
     *
     */
    private void getPopwindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_qidai_pop,
                null);
        ok_btn = (TextView) view.findViewById(R.id.ok_btn);
        neirong = (TextView) view.findViewById(R.id.neirong);
        guankanquan_rl = (LinearLayout) view.findViewById(R.id.guankanquan);
        // The popup layout is adapted here: the two-button row is made visible and the single OK
        // button is hidden.
        guankanquan_rl.setVisibility(View.VISIBLE);
        ok_btn.setVisibility(View.GONE);
        cancle = (TextView) view.findViewById(R.id.use_guankanquan);
        // cancle is relabelled as a link to the order market, and queding becomes the confirm
        // button.
        cancle.setText("去订单市场看看");
        queding = (TextView) view.findViewById(R.id.nouse_guankanquan);
        queding.setText("确定");
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qidaiPop != null) {
                    qidaiPop.dismiss();
                }
                // 去订单市场
                String user_id = EatShowApp.getACache().getAsString("user_id");
                Bundle bundle = new Bundle();
                bundle.putString("xueyuan_id", "fcdb42bf61004bf0ac88300f212e7650");
                bundle.putString("user_id", user_id);
                JumperUtils.JumpTo(mContext, OneToMoreActivity.class, bundle);
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用回购抵扣的接口
                HuiGouErQiTask huiGouTask = new HuiGouErQiTask("fcdb42bf61004bf0ac88300f212e7650");
                huiGouTask.addListener(new MyListener(mContext));
                huigouTask1 = getEatShowApp().getTaskManager().addTask(
                        huiGouTask);
            }
        });
        WindowManager wm = this.getWindowManager();
        // The popup is the screen width minus 100 pixels wide.
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        qidaiPop = new PopupWindow(view, width - 100,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        qidaiPop.setBackgroundDrawable(new ColorDrawable());
        qidaiPop.setTouchable(true);
        // Touches outside the popup do not dismiss it; it closes through its own buttons or when
        // the buy-back task completes.
        qidaiPop.setOutsideTouchable(false);
        qidaiPop.setFocusable(true);
        // 关闭时恢复背景透明度
        qidaiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Reads the attributes again and restores full opacity, undoing the dimming
                // applied when the popup opened.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

    /**
     * Listens for the buy-back task; each callback calls the base handler first, and completion
     * also closes the popup and the page.
     */
    class MyListener extends ShowToastTaskEventListener {
        String s = "";

        public MyListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // 二期回购
            if (huigouTask1 == taskId) {
                if (data != null) {
                    if (qidaiPop != null && qidaiPop.isShowing()) {
                        qidaiPop.dismiss();
                    }
                    finish();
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
