/*
 * Shows one academy's account screen. It inflates the layout, builds a popup, requests the
 * academy's notices once at creation and requests the user's details on every resume. Both
 * requests go through the app task manager and report to MyListener, which tells results apart by
 * the task ids kept in buyGuankanquanTask and detailTaskId. Notice results fill the ViewFlipper.
 * Detail results fill the quota, earnings, value and identity fields that onClick later passes to
 * other screens.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.GonggaoInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.XueyuangonggaoTask;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.weidget.LoadingFrameView;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every view it registers, and onClick switches on the view id.
 */
public class ZhuanyunMoney3Activity extends BaseActivity implements View.OnClickListener {

    private TextView back_btn, back, ok_btn;
    private Button btn;
    private ImageView xiaohongdian;
    private PopupWindow qidaiPop;
    private WindowManager.LayoutParams lp;
    private TextView tody_price, xianjia, title_bar, yuanjia;
    private LinearLayout bg_xueyuan, zhunayun_money, zhuanrang, goumai, message;
    private RelativeLayout huiyuan_layout, yongjin_layout, ming_e, class_num, anxin, dangqianshizhi;
    //学院ID

    private String quotaId = "4930c9cdd85440668fb9a98ae3907e1a";

    private ViewFlipper stepVvp;
    private TextView zhuanyun_shizhi;

    /**
     * Task-manager id of the latest notice request, or -1 before one is queued; MyListener
     * compares each result's id against it.
     */
    private int buyGuankanquanTask = -1;
    private String neirong;

    /**
     * Holds the decoded notice texts; each notice result appends to it, and the flipper gets one
     * view per entry.
     */
    private List<String> text_list = new ArrayList<String>();
    private String isUse;
    private String infoQuota;
    private String minge_type;
    private TextView ming_e_tv, class_num_tv;
    private EatShowUserInfo userInfo;
    private String vipCode;
    private String pt_yz, pt_zr;
    private String pt_ds;
    private String pt_minge;
    private String pt_price;
    /**
     * The pt1_ quota values are filled from the same detail entry as pt_minge and pt_jihuo but
     * serve a different use: they are summed for display and passed to MyWatchPageActivity, and
     * they stay null until the first detail result arrives.
     */
    private String pt1_minge, pt_jihuo, shenfen1, pt_xy, pt1_jihuoMinge;
    private LoadingFrameView loadingFrameView;
    /**
     * Stays null until a detail result arrives, so the message row passes null if it is tapped
     * before then.
     */
    private String user_id;
    private String pt_shouyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before either request is queued, because the listener writes to
        // loadingFrameView, stepVvp and the text fields that initUI assigns.
        super.onCreate(savedInstanceState);
        initUI();
        getPopwindow();
        getBuyDetail();
    }

    /**
     * onResume replaces this id on every call, so only the newest detail request's result is
     * matched.
     */
    private int detailTaskId = -1;
    private int useMingeTask = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // The details are fetched again each time the screen returns to the front, so values
        // changed on other screens show up here.
        getUserDetail();
    }

    private void getUserDetail() {
        GetUserDetailTask task = new GetUserDetailTask();
        task.addListener(new MyListener(mContext));
        // Keeping this id lets the shared listener skip the detail block for results that come
        // from the notice task.
        detailTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    private LinearLayout parent;

    private void initUI() {
        parent = (LinearLayout) ((LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_zhuanyun_money3,
                null);
        lp = getWindow().getAttributes();
        message = (LinearLayout) parent.findViewById(R.id.message);
        message.setOnClickListener(this);

        loadingFrameView = (LoadingFrameView) parent.findViewById(R.id.loading_fv);
        // The progress view stays up until MyListener receives any completed result and calls
        // delayShowContainer.
        loadingFrameView.setProgressShown(true);
        //文字介绍模块
        yuanjia = (TextView) parent.findViewById(R.id.yuanjia);
        xianjia = (TextView) parent.findViewById(R.id.xianjia);
        title_bar = (TextView) parent.findViewById(R.id.title_bar);
        bg_xueyuan = (LinearLayout) parent.findViewById(R.id.bg_xueyuan);
        //公告轮播
        stepVvp = (ViewFlipper) parent.findViewById(R.id.step_vvp);
        zhuanyun_shizhi = (TextView) parent.findViewById(R.id.dangqianshizhi_go);
        //购买
        goumai = (LinearLayout) parent.findViewById(R.id.zhuanyun_goumai);
        goumai.setOnClickListener(this);
        back = (TextView) parent.findViewById(R.id.zhuanyun_back);
        back.setOnClickListener(this);
        huiyuan_layout = (RelativeLayout) parent.findViewById(R.id.huiyuan_layout);
        huiyuan_layout.setOnClickListener(this);
        yongjin_layout = (RelativeLayout) parent.findViewById(R.id.yongjin_layout);
        yongjin_layout.setOnClickListener(this);
        ming_e = (RelativeLayout) parent.findViewById(R.id.myflower_layout);
        class_num = (RelativeLayout) parent.findViewById(R.id.class_num_rl);
        ming_e_tv = (TextView) parent.findViewById(R.id.dangqianminge);
        class_num_tv = (TextView) parent.findViewById(R.id.class_num_2);
        dangqianshizhi = (RelativeLayout) parent.findViewById(R.id.dangqianshizhi_rl);
        anxin = (RelativeLayout) parent.findViewById(R.id.aixinjuanzeng_rl);
        setContentView(parent);
        anxin.setOnClickListener(this);
        ming_e.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void getPopwindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View layout = layoutInflater.inflate(R.layout.item_qidai_pop, null);
        ok_btn = (TextView) layout.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The popup is the screen width minus 100 pixels wide, with its height wrapped to its
        // content, and it takes focus.
        qidaiPop = new PopupWindow(layout, width - 100, WindowManager.LayoutParams.WRAP_CONTENT, true);
        qidaiPop.setBackgroundDrawable(new ColorDrawable());
        qidaiPop.setTouchable(true);
        qidaiPop.setOutsideTouchable(false);
        qidaiPop.setFocusable(true);
        // Restores full window opacity when the popup closes.
        qidaiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ZhuanyunMoney3Activity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                ZhuanyunMoney3Activity.this.getWindow().setAttributes(lp);
            }
        });

    }

    @Override
    public void onClick(View view) {
        //点击事件
        switch (view.getId()) {
            case R.id.zhuanyun_back:
                finish();
                break;
            // ok_btn lives inside the popup layout rather than the main layout, and tapping it
            // only closes the popup.
            case R.id.ok_btn:

                if (qidaiPop != null) {
                    qidaiPop.dismiss();
                }
                break;
            case R.id.zhuanyun_goumai:

                // Opens the video list with a fixed type id, title and more_from value of "2".
                Intent wv = new Intent(mContext, VideoLiveActivity.class);
                wv.putExtra("more_from", "2");
                wv.putExtra("TYPEID", "bc6d61f206e743fea96185f1883286a3");
                wv.putExtra("TITLE", "青松学院");
                mContext.startActivity(wv);
                break;
            case R.id.message:
                Bundle bundles = new Bundle();
                // Both values go to the one-to-many screen; quotaId is fixed, and user_id depends
                // on a completed detail request.
                bundles.putString("xueyuan_id", quotaId);
                bundles.putString("user_id", user_id);
                JumperUtils.JumpTo(this, OneToMoreActivity.class, bundles);


                break;

            //我的校装页面跳转
            case R.id.myflower_layout:
                Intent intent = new Intent(this, MyWatchPageActivity.class);
                intent.putExtra("type", "qingsong");
                // These values are passed as they stand, so they are null if no detail result has
                // matched the academy yet.
                intent.putExtra("jihuominge", pt1_jihuoMinge);
                intent.putExtra("minge", pt1_minge);
                startActivity(intent);
                break;

            //爱心转赠页面跳转
            case R.id.aixinjuanzeng_rl:
                // The donation, member-center and commission rows each open their screen with a
                // fixed type string in the bundle.
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "caokun");
                JumperUtils.JumpTo(this, ErQiFenxiangActivity.class, bundle1);
                break;
            case R.id.huiyuan_layout:
                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "caokun");
                JumperUtils.JumpTo(mContext, HuiyuanCenterActivity.class, bundle3);
                break;
            //佣金管理
            case R.id.yongjin_layout:
                Bundle bundle4 = new Bundle();
                bundle4.putString("type", "qingsong");
                JumperUtils.JumpTo(mContext, YongJinListActivity.class, bundle4);
                break;
            default:
                break;
        }
    }

    /**
     * 公告和用户详情任务的回调
     */
    class MyListener extends ShowToastTaskEventListener {

        public MyListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(final int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // Any completed result hides the progress view, whichever task it came from.
            loadingFrameView.delayShowContainer(true);
            if (buyGuankanquanTask == taskId) {
                if (data != null) {
                    GonggaoInfo infoModel = (GonggaoInfo) data;
                    List<GonggaoInfo.MessageListBean> lists = infoModel.getMessageList();

                    // One entry is added per non-empty, decodable message, in server order.
                    for (int i = 0; i < lists.size(); i++) {
                        try {
                            if (!TextUtils.isEmpty(lists.get(i).getMessage())) {
                                // URLDecoder turns %XX escapes into UTF-8 characters and '+' into
                                // a space, so "a%20b+c" becomes "a b c"; a malformed escape throws
                                // and drops only that message.
                                neirong = URLDecoder.decode(lists.get(i).getMessage(), "utf-8");
                                text_list.add(neirong);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // With no usable notices, one placeholder view is added instead, so the
                    // flipper never ends up empty after a notice result.
                    if (text_list != null && text_list.size() > 0) {
                        for (int i = 0; i < text_list.size(); i++) {
                            TextView textView = new TextView(mContext);
                            textView.setText(text_list.get(i));
                            textView.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
                            textView.setTextSize(14);
                            textView.setPadding(10, 10, 10, 10);
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            stepVvp.addView(textView);

                        }
                    } else {
                        TextView textView = new TextView(mContext);
                        textView.setText("暂无公告");
                        textView.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
                        textView.setTextSize(14);
                        textView.setPadding(10, 10, 10, 10);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        stepVvp.addView(textView);
                    }
                }
            }

            if (detailTaskId == taskId) {
                if (data != null) {
                    loadingFrameView.delayShowContainer(true);
                    // The cast assumes the detail task delivers an EatShowUserInfo.
                    userInfo = (EatShowUserInfo) data;
                    if (userInfo != null) {
                        String head_url = userInfo.getUserLogo();
                        vipCode = userInfo.getVipCode();
                        user_id = userInfo.getUserId();
                        if (userInfo.getList() != null && userInfo.getList().size() > 0) {
                            for (int i = 0; i < userInfo.getList().size(); i++) {
                                // If several entries match the academy id, the last one wins.
                                if (userInfo.getList().get(i).xueyuan.equals("4930c9cdd85440668fb9a98ae3907e1a")) {
                                    pt_jihuo = userInfo.getList().get(i).jihuoMinge;
                                    pt_minge = userInfo.getList().get(i).minge;
                                }
                            }
                        }
                        //收益返回
                        if (userInfo.shouyi != null && userInfo.shouyi.size() > 0) {
                            for (int i = 0; i < userInfo.shouyi.size(); i++) {
                                if (userInfo.shouyi.get(i).quotaId.equals("4930c9cdd85440668fb9a98ae3907e1a")) {
                                    pt_shouyi = userInfo.shouyi.get(i).quotaShouyi;
                                }
                            }
                            // One decimal place, so "12.34" displays as "12.3" and "7" displays as
                            // "7.0".
                            DecimalFormat df = new DecimalFormat("0.0");
                            //保留一位小数
                            if (pt_shouyi == null) {
                                pt_shouyi = "0.0";
                            }
                           class_num_tv.setText( df.format(Double.parseDouble(pt_shouyi)) + " 学分");
                        }
                        // The field is only updated when the price list is non-empty; otherwise
                        // the earlier text stays.
                        if (userInfo.price != null && userInfo.price.size() > 0) {
                            for (int i = 0; i < userInfo.price.size(); i++) {
                                if (userInfo.price.get(i).shenfen.equals("4930c9cdd85440668fb9a98ae3907e1a")) {
                                    pt_price = userInfo.price.get(i).price;
                                }
                            }
                            // An empty price skips the value display only; the quota count and
                            // identity below are still updated for this result.
                            if (!TextUtils.isEmpty(pt_price)) {
                                xianjia.setText("限时折扣参考价  ¥" + pt_price);
                                double price_zuizhong = 0;
                                // Value = (activated + quota) × unit price when both counts are
                                // present, otherwise whichever count is present × price, otherwise
                                // 0; with "2", "3" and "10.5" this gives (2+3)×10.5 = 52.5, shown
                                // as "¥ 52.50".
                                if (!TextUtils.isEmpty(pt_jihuo) && !TextUtils.isEmpty(pt_minge)) {
                                    price_zuizhong = (Double.parseDouble(pt_jihuo) +
                                            Double.parseDouble(pt_minge)) * Double.parseDouble(pt_price);
                                } else if (!TextUtils.isEmpty(pt_minge)) {
                                    price_zuizhong = Double.parseDouble(pt_minge) * Double.parseDouble(pt_price);
                                } else if (!TextUtils.isEmpty(pt_jihuo)) {
                                    price_zuizhong = Double.parseDouble(pt_jihuo) * Double.parseDouble(pt_price);
                                }
                                DecimalFormat df = new DecimalFormat("0.00");
                                //保留两位小数
                                zhuanyun_shizhi.setText("¥ " + df.format(price_zuizhong));
                            }

                        }
                        if (userInfo.getList() != null && userInfo.getList().size() > 0) {
                            for (int i = 0; i < userInfo.getList().size(); i++) {
                                if (userInfo.getList().get(i).xueyuan.equals("4930c9cdd85440668fb9a98ae3907e1a")) {
                                    //明额只判断总明额，不判断等级
                                    pt1_minge = userInfo.getList().get(i).minge;
                                    pt1_jihuoMinge = userInfo.getList().get(i).jihuoMinge;
                                }
                            }
                            // Both counts must be integer strings, so "3" and "2" show as "5"; if
                            // either is missing, the earlier text stays.
                            if (pt1_minge != null && pt1_jihuoMinge != null) {
                                int sum_minge = Integer.parseInt(pt1_minge) + Integer.parseInt(pt1_jihuoMinge);
                                ming_e_tv.setText("" + sum_minge);
                            }

                        }

                        if (userInfo.getIdentityList() != null && userInfo.getIdentityList().size() > 0) {
                            for (int i = 0; i < userInfo.getIdentityList().size(); i++) {
                                if (userInfo.getIdentityList().get(i).xueyuan.equals("4930c9cdd85440668fb9a98ae3907e1a")) {
                                    shenfen1 = userInfo.getIdentityList().get(i).shenfen;
                                    // Identity code "0" or "1" selects a label that is cached
                                    // under "user_qingsong" in the app ACache; any other code
                                    // leaves the cache unchanged.
                                    if (shenfen1.equals("0")) {
                                        pt_yz = "院长";
                                        EatShowApp.getACache().put("user_qingsong", pt_yz);
                                    } else if (shenfen1.equals("1")) {
                                        pt_zr = "主任";
                                        EatShowApp.getACache().put("user_qingsong", pt_zr);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // Its retry reloads the failed notices, if any, and the user detail.
            final boolean retryGonggao = buyGuankanquanTask == taskId;
            loadingFrameView.setErrorShown(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryGonggao) {
                        getBuyDetail();
                    }
                    getUserDetail();
                }
            });

        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }
    }

    //学院公告
    private void getBuyDetail() {
        // Requested once per creation and again only after it fails, so notices are not added
        // again on resume.
        XueyuangonggaoTask buyclassDetailTask = new XueyuangonggaoTask(quotaId);
        // The task is built with quotaId, so only that academy's notices are requested, and the
        // new id replaces the old one so MyListener matches the latest request.
        buyclassDetailTask.addListener(new MyListener(mContext));
        buyGuankanquanTask = getEatShowApp().getTaskManager().addTask(buyclassDetailTask);
    }

}
