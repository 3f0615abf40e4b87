/*
 * Shows one of two courses, chosen by the "type" extra, with its viewing-ticket count, credits,
 * reference price and announcements, and lets the user spend a ticket, open related screens and
 * place a transfer order from a popup. onCreate builds the views and reads the extras that set
 * quotaId, then initDate queues the ticket-status and announcement tasks and builds two popups,
 * and onResume queues the user-detail task. Every task reports to a MyListener, which picks its
 * branch by comparing the task id with the id fields and fills shared fields that later clicks
 * read. Orders go through getOrder; a state "0" order moves on to WeChat payment through
 * WeiXinPay, whose result returns through a broadcast receiver or the onItemLongClick callback.
 */
package com.torleren.diyiketang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.BuyGuankanquanInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.GonggaoInfo;
import com.torleren.diyiketang.data.MingeInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.data.RedDotBean;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.GetUsemingeTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.TishiRedTask;
import com.torleren.diyiketang.task.XueyuangonggaoTask;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.LogUtils;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.WeiXinPay;
import com.torleren.diyiketang.weidget.LoadingFrameView;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ZhuanyunMoneyActivity extends BaseActivity implements View.OnClickListener, WeiXinPay.Pay_callListener {
    /**
     * Holds one TextView per decoded announcement; it is emptied and refilled each time the
     * announcement task completes.
     */
    private ViewFlipper stepVvp;
    /**
     * Window attributes captured in initUI; clicks set alpha to 0.5 to dim the screen before a
     * popup shows, and each popup's dismiss listener sets alpha back to 1 on a freshly fetched
     * copy.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Id that the task manager returned for the latest ticket task, -1 until one is queued;
     * MyListener compares completion ids with this and the other int task fields to know which
     * result it holds.
     */
    private int useMingeTask = -1;
    /**
     * Per-course ticket counts from the user detail ("z_" for zhuanyun, "p_" for parent), kept as
     * strings and parsed only when summed or passed on; isUse is "1" once the ticket for this
     * course has been used.
     */
    private String z_minge, p_minge, isUse, z_jihuoMinge, p_jihuoMinge;
    /**
     * leixing is the order kind sent with the order ("6" from the title click, "7" for a transfer
     * to a picked friend); minge_type "1" makes useMnge a status query and "0" makes it spend a
     * ticket.
     */
    private String leixing, vipCode, quotaId, minge_type;
    private PopupWindow qidaiPop;
    private TextView ok_btn;
    private Button btn;
    private TextView title_bar;
    /**
     * Starts empty; replaced by the cached "user_id" when the TAG extra is present and by the
     * userId from each user-detail result.
     */
    private String user_id = "", infoQuota;
    private RelativeLayout anxin, daai, ming_e, dangqianshizhi, class_num, shenqing_school, shenfenid;
    private TextView back, buy, sell, price_heji;
    private LinearLayout parent, zhunayun_money;
    private int width, height;
    private EditText zhuangrang_price;
    private RelativeLayout add_img;
    private ImageView jian_img, xiaohongdian;
    private String neirong;
    private Handler handler;
    private Runnable runnable;
    private LoadingFrameView loadingFrameView;
    private TextView quxiao, tody_price, xianjia, yuanjia;
    private TextView parent_shizhi, zhuanyun_shizhi, class_num_tv, ming_e_tv;
    private EatShowUserInfo userInfo;
    /**
     * Per-course values from the user detail: shenfen1 and shenfen2 hold the raw identity codes,
     * the four label pairs are set only for the code that matches, and jihuo, minge, shouyi and
     * price hold activated count, count, credits and unit price.
     */
    private String shenfen1, shenfen2, zhuanyun_yz, zhuanyun_zr, zhuanyun_ds, zhuanyun_xy, p_zhuanyun_yz, p_zhuanyun_zr,
            p_zhuanyun_ds, p_zhuanyun_xy, zhuanyun_jihuo, zhuanyun_minge, parent_jihuo, zhuanyun_shouyi, parent_shouyi,
            zhuanyun_price, parent_price;
    private int detailTaskId = -1;
    private String minge = "";
    private PopupWindow setPop;
    private LinearLayout goumai;
    private RelativeLayout huiyuan_layout, yongjin_layout;
    private LinearLayout bg_xueyuan, message;
    private ImageView close_btn;
    private String type;
    private LinearLayout zhuanrang;
    private PopupWindow goumai_zhuanrangPop;
    private int orderTaskId = -1;
    /**
     * state picks what follows a completed order: "1" opens a result screen, "0" stores orderNo
     * and starts payment. quotaSum and price are the raw popup texts sent with the order.
     */
    private String state, orderNo, quotaSum, price, ji_huo, parent_minge, p_jihuo;
    private String orderTitle = "第一课堂";
    /**
     * Passed to WeiXinPay as the description of the payment.
     */
    private String orderBody = "第一课堂";
    /**
     * Product of price and count computed with BigDecimal and kept as a plain string, sent both
     * with the order and to payment.
     */
    private String total_money;
    /**
     * Created with this activity and a null app id; it is used only in doWeixinPay, to check the
     * WeChat app and to start the payment.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(ZhuanyunMoneyActivity.this, null);
    /**
     * Null means not registered; doWeixinPay registers it, and it is unregistered either by its
     * own first broadcast or in onDestroy.
     */
    private WeixinReceive mWeiXinReceive;
    private int buyGuankanquanTask = -1;

    private EditText zhuanrang_num;
    private TextView genghuan, goumai_num_tv, goumai_price_tv, goumai_title;
    private TextView queding;
    private List<BuyGuankanquanInfo.ListBean.BuyDateDetailBean> list;
    private ProgressDialog mProgress;
    /**
     * Decoded announcement texts; cleared before each refill so a repeated result does not
     * duplicate entries.
     */
    private List<String> text_list = new ArrayList<>();
    private int tishiTask = -1;
    /**
     * Holds the "TAG" extra; while it equals "TAG", each ticket-task completion reopens the
     * transfer popup. Cancel and the payment step set it back to empty.
     */
    String TAG = "";
    private int huigouTask = -1;
    private boolean hui_flag = false;
    private AlertDialog mConfirmStopDialog;
    private TextView huigou_price, huigou_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen size is read before initUI and initDate because the popups are built width -
        // 100 pixels wide.
        super.onCreate(savedInstanceState);
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // initUI must run first: it reads the extras that set type and quotaId, and the tasks
        // queued by initDate send quotaId.
        initUI();
        initDate();
    }

    private void initDate() {
        // minge_type is set to "1" before useMnge so the listener treats the result as a status
        // query; the error retry in MyListener reruns this whole method, which also rebuilds both
        // popups.
        minge_type = "1";
        useMnge();
        getBuyDetail();
        getPopwindow();
        initDescPopWindow();
    }

    private void initUI() {
        // Views are looked up on the inflated tree before setContentView, so listeners and fields
        // are ready as soon as the layout is set.
        parent = (LinearLayout) ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_zhuanyun_money, null);
        lp = getWindow().getAttributes();
        // 消息
        message = (LinearLayout) parent.findViewById(R.id.message);
        message.setOnClickListener(this);
        loadingFrameView = (LoadingFrameView) parent.findViewById(R.id.loading_fv);
        loadingFrameView.setProgressShown(true);
        yuanjia = (TextView) parent.findViewById(R.id.yuanjia);
        xianjia = (TextView) parent.findViewById(R.id.xianjia);
        title_bar = (TextView) parent.findViewById(R.id.title_bar);
        bg_xueyuan = (LinearLayout) parent.findViewById(R.id.bg_xueyuan);
        xiaohongdian = (ImageView) parent.findViewById(R.id.xiaohongdian);
        stepVvp = (ViewFlipper) parent.findViewById(R.id.step_vvp);
        zhuanyun_shizhi = (TextView) parent.findViewById(R.id.dangqianshizhi_go);
        goumai = (LinearLayout) parent.findViewById(R.id.zhuanyun_goumai);
        goumai.setOnClickListener(this);
        tody_price = (TextView) parent.findViewById(R.id.tody_price);

        btn = (Button) parent.findViewById(R.id.live_prepare_btn);
        btn.setOnClickListener(this);
        back = (TextView) parent.findViewById(R.id.zhuanyun_back);
        back.setOnClickListener(this);
        zhunayun_money = (LinearLayout) parent.findViewById(R.id.zhunayun_money);
        ming_e = (RelativeLayout) parent.findViewById(R.id.myflower_layout);
        class_num = (RelativeLayout) parent.findViewById(R.id.class_num_rl);
        shenqing_school = (RelativeLayout) parent.findViewById(R.id.shenqing_school_rl);
        shenfenid = (RelativeLayout) parent.findViewById(R.id.shenfencard_num_rl);
        ming_e_tv = (TextView) parent.findViewById(R.id.dangqianminge);
        class_num_tv = (TextView) parent.findViewById(R.id.class_num_2);

        dangqianshizhi = (RelativeLayout) parent.findViewById(R.id.dangqianshizhi_rl);

        anxin = (RelativeLayout) parent.findViewById(R.id.aixinjuanzeng_rl);
        daai = (RelativeLayout) parent.findViewById(R.id.daaifenxiang_rl);
        setContentView(parent);
        anxin.setOnClickListener(this);
        daai.setOnClickListener(this);
        ming_e.setOnClickListener(this);
        shenqing_school.setOnClickListener(this);
        // 身份证
        shenfenid.setOnClickListener(this);
        back.setOnClickListener(this);
        Intent intent = getIntent();
        // Takes the first of the four extras that is present, checked in the order yz, zr, ds, xy.
        if (intent.getStringExtra("minge_yz") != null) {
            minge = intent.getStringExtra("minge_yz");
        } else if (intent.getStringExtra("minge_zr") != null) {
            minge = intent.getStringExtra("minge_zr");
        } else if (intent.getStringExtra("minge_ds") != null) {
            minge = intent.getStringExtra("minge_ds");
        } else if (intent.getStringExtra("minge_xy") != null) {
            minge = intent.getStringExtra("minge_xy");
        }
        // Without a "type" extra neither title, background nor quotaId is set, and quotaId stays
        // null.
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
            if (intent.getStringExtra("TAG") != null) {
                TAG = intent.getStringExtra("TAG");
                // With a TAG extra the friend picker sent the user back: the order placed from the
                // popup is a transfer to the friend it cached (zhuanrang_user_id).
                user_id = EatShowApp.getACache().getAsString("user_id");
                state = "1";
                leixing = "7";
            }
            // Each course has a fixed quotaId; the listener uses the same two ids to pick this
            // course's entries out of the user-detail lists.
            if (type.equals("zhuanyun")) {
                quotaId = "3d9513eb1b674af98de226b315765e3f";
                title_bar.setText("转运学院");
                bg_xueyuan.setBackgroundResource(R.drawable.zhuanyun_x);
            } else if (type.equals("parent")) {
                title_bar.setText("父母大学一期");
                quotaId = "2737f7a418bf41c998728e6a0f9f253d";
                bg_xueyuan.setBackgroundResource(R.drawable.fumu_bg_x);
            }
        }
    }

    @Override
    protected void onResume() {
        // The user detail is fetched again on every resume, so counts, credits and identity labels
        // are refreshed after returning from any screen this one opens.
        super.onResume();
        getUserDetail();
    }

    @Override
    protected void onDestroy() {
        // Dismisses every popup still held so none outlives the activity window, and unregisters
        // the payment receiver if it has not unregistered itself.
        super.onDestroy();
        if (setPop != null) {
            setPop.dismiss();
            setPop = null;
        }
        if (goumai_zhuanrangPop != null) {
            goumai_zhuanrangPop.dismiss();
            goumai_zhuanrangPop = null;
        }
        if (qidaiPop != null) {
            qidaiPop.dismiss();
            qidaiPop = null;
        }
        if (mWeiXinReceive != null) {
            unregisterReceiver(mWeiXinReceive);
            mWeiXinReceive = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the notice popup setPop, shown by the aixinjuanzeng_rl click: its "top" view opens
     * the friend picker, its "title" view opens the transfer popup, and i_know and close_btn only
     * dismiss it.
     */
    private void initDescPopWindow() {
        LinearLayout menuLayout = (LinearLayout) ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.tongzhi_pop, null);
        menuLayout.findViewById(R.id.top).setOnClickListener(this);
        menuLayout.findViewById(R.id.title).setOnClickListener(this);
        TextView i_know = (TextView) menuLayout.findViewById(R.id.i_know);
        i_know.setOnClickListener(this);
        close_btn = (ImageView) menuLayout.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(this);
        setPop = new PopupWindow(menuLayout, width - 100, LayoutParams.WRAP_CONTENT,
                true);
        // A background drawable is set so that, together with outside touch, touching outside the
        // popup dismisses it; dismissal runs the listener below, which restores alpha.
        setPop.setBackgroundDrawable(new ColorDrawable());
        setPop.setFocusable(true);
        setPop.setOutsideTouchable(true);
        setPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sets state "1" and leixing "6" for the order; when the popup does not exist yet,
            // getGoumai_zhuanPop builds, dims and shows it, and the else branch only re-dims and
            // reshows the existing one.
            case R.id.title:
                if (setPop != null) {
                    setPop.dismiss();
                }
                state = "1";
                leixing = "6";
                if (goumai_zhuanrangPop == null) {
                    getGoumai_zhuanPop();
                } else {
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);
                    goumai_zhuanrangPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                // Runs after the popup exists, so these views are bound; the friend-change button
                // is hidden because this order names no friend, and the labels are set for a
                // transfer.
                genghuan.setVisibility(View.GONE);
                goumai_title.setText("转让");
                goumai_num_tv.setText("转让数量");
                goumai_price_tv.setText("转让单价");
                zhuangrang_price.setHint("转让单价需低于今日价");
                break;
            case R.id.back:
                finish();
                break;
            case R.id.aixinjuanzeng_rl:
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                // setPop is built in initDate, so it exists by the time this view can be clicked.
                setPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.zhuanyun_back:
                finish();
                break;
            case R.id.live_prepare_btn:
                // 点击观看
                minge_type = "0";
                // Both course types make the same call; any other type does nothing.
                if (type.equals("zhuanyun")) {
                    useMnge();
                } else if (type.equals("parent")) {
                    useMnge();
                }
                break;
            case R.id.ok_btn:
                if (qidaiPop != null) {
                    qidaiPop.dismiss();
                }
                break;
            case R.id.zhuanyun_goumai:
                // 立即购买
                if (type.equals("zhuanyun")) {
                    Intent intent = new Intent(mContext, VideoLiveActivity.class);
                    intent.putExtra("more_from", "2");
                    intent.putExtra("TYPEID", "992a1f76047e4839a9631259c033d867");
                    intent.putExtra("TITLE", "转运学院");
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, VideoLiveActivity.class);
                    intent.putExtra("more_from", "2");
                    intent.putExtra("TYPEID", "31d41764f6a24099a04bc1b614289f2c");
                    intent.putExtra("TITLE", "父母大学");
                    mContext.startActivity(intent);
                }
                break;
            case R.id.close_btn:
                // 取消弹窗
                setPop.dismiss();
                break;
            case R.id.message: {
                // user_id may still be empty when this runs before the first user-detail result
                // arrives.
                Bundle bundle = new Bundle();
                bundle.putString("xueyuan_id", quotaId);
                bundle.putString("user_id", user_id);
                JumperUtils.JumpTo(this, OneToMoreActivity.class, bundle);
                break;
            }
            case R.id.myflower_layout:
                // Passes this course's activated count and ticket count as loaded by the last
                // user-detail result; they are null until that result arrives.
                if (type.equals("zhuanyun")) {
                    Intent intent = new Intent(this, MyWatchPageActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("jihuominge", zhuanyun_jihuo);
                    intent.putExtra("minge", z_minge);
                    startActivity(intent);
                } else if (type.equals("parent")) {
                    Intent intent = new Intent(this, MyWatchPageActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("jihuominge", parent_jihuo);
                    intent.putExtra("minge", p_minge);
                    startActivity(intent);
                }
                break;
            case R.id.dangqianshizhi_rl:
                // qidaiPop appears only when the user detail held no identity code for this
                // course; with a code present the click does nothing.
                if (type.equals("zhuanyun")) {
                    if (TextUtils.isEmpty(shenfen1)) {
                        lp.alpha = 0.5f;
                        getWindow().setAttributes(lp);
                        qidaiPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                } else if (type.equals("parent")) {
                    if (TextUtils.isEmpty(shenfen2)) {
                        lp.alpha = 0.5f;
                        getWindow().setAttributes(lp);
                        qidaiPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                }
                break;
            case R.id.class_num_rl:
                if (type.equals("zhuanyun")) {
                    if (TextUtils.isEmpty(shenfen1)) {
                        lp.alpha = 0.5f;
                        getWindow().setAttributes(lp);
                        qidaiPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                } else if (type.equals("parent")) {
                    if (TextUtils.isEmpty(shenfen2)) {
                        lp.alpha = 0.5f;
                        getWindow().setAttributes(lp);
                        qidaiPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                }
                break;
            case R.id.shenqing_school_rl: {
                // Passes the four identity labels for the course; labels whose code never matched
                // are sent as null.
                Intent intent = new Intent(this, ZhunyunSchoolActivity.class);
                if (type.equals("zhuanyun")) {
                    intent.putExtra("type", type);
                    intent.putExtra("vipcode", vipCode);
                    intent.putExtra("zhuanyun_yz", zhuanyun_yz);
                    intent.putExtra("zhuanyun_zr", zhuanyun_zr);
                    intent.putExtra("zhuanyun_ds", zhuanyun_ds);
                    intent.putExtra("zhuanyun_xy", zhuanyun_xy);
                } else {
                    intent.putExtra("type", type);
                    intent.putExtra("vipcode", vipCode);
                    intent.putExtra("zhuanyun_yz", p_zhuanyun_yz);
                    intent.putExtra("zhuanyun_zr", p_zhuanyun_zr);
                    intent.putExtra("zhuanyun_ds", p_zhuanyun_ds);
                    intent.putExtra("zhuanyun_xy", p_zhuanyun_xy);
                }
                startActivity(intent);
                break;
            }
            case R.id.shenfencard_num_rl: {
                Intent intent2 = new Intent(this, ShenFenDetailActivity.class);
                if (type.equals("zhuanyun")) {
                    // When no label is set, qidaiPop is shown and the break leaves the switch
                    // before startActivity; for a type other than the two courses the screen opens
                    // with no extras.
                    if (TextUtils.isEmpty(zhuanyun_yz) && TextUtils.isEmpty(zhuanyun_zr) && TextUtils.isEmpty(zhuanyun_ds) && TextUtils.isEmpty(zhuanyun_xy)) {
                        lp.alpha = 0.5f;
                        getWindow().setAttributes(lp);
                        qidaiPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                        break;
                    } else {
                        intent2.putExtra("type", type);
                        intent2.putExtra("vipcode", vipCode);
                        intent2.putExtra("zhuanyun_yz", zhuanyun_yz);
                        intent2.putExtra("zhuanyun_zr", zhuanyun_zr);
                        intent2.putExtra("zhuanyun_ds", zhuanyun_ds);
                        intent2.putExtra("zhuanyun_xy", zhuanyun_xy);
                    }
                } else if (type.equals("parent")) {
                    if (TextUtils.isEmpty(p_zhuanyun_yz) && TextUtils.isEmpty(p_zhuanyun_zr) && TextUtils.isEmpty(p_zhuanyun_ds) && TextUtils.isEmpty(p_zhuanyun_xy)) {
                        lp.alpha = 0.5f;
                        getWindow().setAttributes(lp);
                        qidaiPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                        break;
                    } else {
                        intent2.putExtra("type", type);
                        intent2.putExtra("vipcode", vipCode);
                        intent2.putExtra("zhuanyun_yz", p_zhuanyun_yz);
                        intent2.putExtra("zhuanyun_zr", p_zhuanyun_zr);
                        intent2.putExtra("zhuanyun_ds", p_zhuanyun_ds);
                        intent2.putExtra("zhuanyun_xy", p_zhuanyun_xy);
                    }
                }
                startActivity(intent2);
                break;
            }
            case R.id.daaifenxiang_rl:
                if (type.equals("zhuanyun")) {
                    if (TextUtils.isEmpty(shenfen1)) {
                        lp.alpha = 0.5f;
                        getWindow().setAttributes(lp);
                        qidaiPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                } else if (type.equals("parent")) {
                    if (TextUtils.isEmpty(shenfen2)) {
                        lp.alpha = 0.5f;
                        getWindow().setAttributes(lp);
                        qidaiPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                }
                break;
            case R.id.top:
                // These field values end with finish(); a new instance that receives the TAG extra
                // sets state "1" and leixing "7" again in initUI.
                state = "1";
                leixing = "7";
                if (setPop != null) {
                    setPop.dismiss();
                }
                if (type.equals("zhuanyun")) {
                    Intent intent2 = new Intent(this, ChooseTransFriendFlower.class);
                    intent2.putExtra("type", "zhuanyun");
                    startActivity(intent2);
                    finish();
                } else if (type.equals("parent")) {
                    Intent intent2 = new Intent(this, ChooseTransFriendFlower.class);
                    intent2.putExtra("type", "parent");
                    startActivity(intent2);
                    finish();
                }
                break;
            case R.id.i_know:
                if (setPop != null) {
                    setPop.dismiss();
                }
                break;
            case R.id.genghuan:
                // Dismisses the transfer popup and goes back to the friend picker, closing this
                // screen as the "top" click does.
                if (goumai_zhuanrangPop != null) {
                    goumai_zhuanrangPop.dismiss();
                }
                if (type.equals("zhuanyun")) {
                    Intent intent2 = new Intent(this, ChooseTransFriendFlower.class);
                    intent2.putExtra("type", "zhuanyun");
                    startActivity(intent2);
                    finish();
                } else if (type.equals("parent")) {
                    Intent intent2 = new Intent(this, ChooseTransFriendFlower.class);
                    intent2.putExtra("type", "parent");
                    startActivity(intent2);
                    finish();
                }
                break;
            case R.id.goumai_add: {
                // An empty field shows a toast and leaves the count as it is; otherwise the text
                // is parsed and raised by one, e.g. "3" becomes "4".
                if (TextUtils.isEmpty(zhuanrang_num.getText())) {
                    ToastUtil.showMessage(this, "数值不能为空");
                    return;
                }
                String s = zhuanrang_num.getText().toString();
                int n = Integer.parseInt(s);
                zhuanrang_num.setText((n + 1) + "");
                break;
            }
            case R.id.goumai_lose: {
                if (TextUtils.isEmpty(zhuanrang_num.getText())) {
                    ToastUtil.showMessage(this, "数值不能为空");
                    return;
                }
                String s2 = zhuanrang_num.getText().toString();
                int n2 = Integer.parseInt(s2);
                // Keeps the count at least 1: "1" only shows a toast, "2" becomes "1".
                if (n2 < 2) {
                    ToastUtil.showMessage(this, "最小值为1");
                    return;
                }
                zhuanrang_num.setText((n2 - 1) + "");
                break;
            }
            case R.id.goumai_queding:
                // 确定: the order carries the count and unit price the popup holds
                if (TextUtils.isEmpty(zhuanrang_num.getText()) || TextUtils.isEmpty(zhuangrang_price.getText())) {
                    ToastUtil.showMessage(this, "数值不能为空");
                    return;
                }
                quotaSum = zhuanrang_num.getText().toString();
                price = zhuangrang_price.getText().toString();
                // Worked example: price "9.90" and count "3" give BigDecimal 29.70, sent as
                // "29.70"; the scale of the product is the sum of the two scales.
                total_money = new BigDecimal(price).multiply(new BigDecimal(quotaSum)).toPlainString();
                getOrder();
                break;
            case R.id.goumai_cancle:
                // 购买取消
                if (goumai_zhuanrangPop != null) {
                    goumai_zhuanrangPop.dismiss();
                    TAG = "";
                    leixing = "";
                }
                break;
        }
    }

    // 转让
    private void getGoumai_zhuanPop() {
        // Builds the transfer popup, binds its views and click listeners, dims the window and
        // shows it at once; callers keep the instance and later reshow it instead of building a
        // new one.
        View view = LayoutInflater.from(this).inflate(R.layout.goumai_zhuanrang_pop, null);
        goumai_title = (TextView) view.findViewById(R.id.goumai_title);
        goumai_num_tv = (TextView) view.findViewById(R.id.goumai_num);
        genghuan = (TextView) view.findViewById(R.id.genghuan);
        goumai_price_tv = (TextView) view.findViewById(R.id.goumai_price_tv);
        zhuanrang_num = (EditText) view.findViewById(R.id.goumai_num_et);
        zhuangrang_price = (EditText) view.findViewById(R.id.goumai_price);
        price_heji = (TextView) view.findViewById(R.id.price_heji);
        queding = (TextView) view.findViewById(R.id.goumai_queding);
        quxiao = (TextView) view.findViewById(R.id.goumai_cancle);
        add_img = (RelativeLayout) view.findViewById(R.id.goumai_add);
        jian_img = (ImageView) view.findViewById(R.id.goumai_lose);
        huigou_num = (TextView) view.findViewById(R.id.huigou_num);
        huigou_price = (TextView) view.findViewById(R.id.huigou_price);
        genghuan.setOnClickListener(this);
        queding.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        add_img.setOnClickListener(this);
        jian_img.setOnClickListener(this);
        goumai_zhuanrangPop = new PopupWindow(view, width - 100, LayoutParams.WRAP_CONTENT, true);
        goumai_zhuanrangPop.setBackgroundDrawable(new ColorDrawable());
        goumai_zhuanrangPop.setTouchable(true);
        // Outside touches do not close this popup, so only its own buttons, the back key or
        // onDestroy dismiss it.
        goumai_zhuanrangPop.setOutsideTouchable(false);
        goumai_zhuanrangPop.setFocusable(true);
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        goumai_zhuanrangPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        goumai_zhuanrangPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void getPopwindow() {
        // Builds qidaiPop without showing it; the identity and count clicks show it, and ok_btn or
        // the back key dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_qidai_pop, null);
        ok_btn = (TextView) view.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
        WindowManager wm = this.getWindowManager();
        // Local copies shadow the fields of the same names and hold the same screen size.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        qidaiPop = new PopupWindow(view, width - 100, LayoutParams.WRAP_CONTENT, true);
        qidaiPop.setBackgroundDrawable(new ColorDrawable());
        qidaiPop.setTouchable(true);
        qidaiPop.setOutsideTouchable(false);
        qidaiPop.setFocusable(true);
        qidaiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    //使用观看券
    private void useMnge() {
        // The result is handled according to minge_type at completion time, so minge_type must not
        // change while the task is in flight.
        GetUsemingeTask task = new GetUsemingeTask(quotaId, minge_type);
        task.addListener(new MyListener(mContext));
        useMingeTask = getEatShowApp().getTaskManager().addTask(task);
    }

    // 下单
    private void getOrder() {
        // Sends the leixing, state, price, quotaSum and total_money left by the dialog flow. Call
        // it only after those have been set. A transfer to a friend (leixing "7") carries the friend
        // picked, any other order the user.
        BuildOrderTask task = new BuildOrderTask(null, leixing, total_money, null, null, null, null, quotaId, state,
                price, quotaSum, "7".equals(leixing) ? EatShowApp.getACache().getAsString("zhuanrang_user_id")
                : user_id, "", "");
        task.addListener(new MyListener(mContext));
        orderTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    // 获取用户详情
    private void getUserDetail() {
        // Takes no arguments; its result fills the per-course counts, credits, prices and identity
        // labels for both courses at once.
        GetUserDetailTask detailTask = new GetUserDetailTask();
        detailTask.addListener(new MyListener(mContext));
        detailTaskId = getEatShowApp().getTaskManager().addTask(detailTask);
    }

    // 学院公告
    private void getBuyDetail() {
        // Queues the announcement task for the current quotaId; its result is matched through
        // buyGuankanquanTask and fills stepVvp.
        XueyuangonggaoTask task = new XueyuangonggaoTask(quotaId);
        task.addListener(new MyListener(mContext));
        buyGuankanquanTask = getEatShowApp().getTaskManager().addTask(task);
    }

    // 获取提示
    private void getTishi() {
        // Queues the red-dot task for the current quotaId; its result shows or hides xiaohongdian.
        TishiRedTask task = new TishiRedTask("0", quotaId);
        task.addListener(new MyListener(mContext));
        tishiTask = getEatShowApp().getTaskManager().addTask(task);
    }

    // 监听器
    class MyListener extends ShowToastTaskEventListener {
        String s = "";

        public MyListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int id, int result, Object data) {
            super.handleTaskCompleted(id, result, data);
            // Ticket task: with minge_type "1" it reports status, with "0" it reports that a
            // ticket was spent.
            if (useMingeTask == id) {
                if (data != null) {
                    // Any non-null ticket result swaps the loading view for the content.
                    loadingFrameView.delayShowContainer(true);
                    MingeInfo info = (MingeInfo) data;
                    // Status query: stores the quota when present and hides the watch button when
                    // isUse is "1"; the zhuanyun and other branches do the same thing.
                    if (minge_type.equals("1")) {
                        if (type.equals("zhuanyun")) {
                            if (info.getQuota() != null) {
                                infoQuota = info.getQuota();
                            }
                            if (info.getIsUse() != null) {
                                isUse = info.getIsUse();
                                if (isUse.equals("1")) {
                                    btn.setVisibility(View.GONE);
                                } else {
                                    btn.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (info.getQuota() != null) {
                                infoQuota = info.getQuota();
                            }
                            if (info.getIsUse() != null) {
                                isUse = info.getIsUse();
                                if (isUse.equals("1")) {
                                    btn.setVisibility(View.GONE);
                                } else {
                                    btn.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // Spend succeeded: marks the ticket used and hides the watch button
                        // without a new status query.
                        ToastUtil.showMessage(mContext, "使用观看券成功");
                        isUse = "1";
                        btn.setVisibility(View.GONE);
                    }
                }
                // Runs after every ticket result, null data included; while TAG is "TAG" the
                // transfer popup is reopened, anchored on zhunayun_money.
                if (!TextUtils.isEmpty(TAG) && (TAG.equals("TAG"))) {
                    if (type.equals("zhuanyun")) {
                        if (goumai_zhuanrangPop == null) {
                            getGoumai_zhuanPop();
                        } else {
                            lp.alpha = 0.5f;
                            getWindow().setAttributes(lp);
                            goumai_zhuanrangPop.showAtLocation(zhunayun_money, Gravity.CENTER, 0, 0);
                        }
                        // The friend's nickname is cached URL-encoded and decoded as UTF-8 before
                        // going into the title; for example "a+b" decodes to "a b".
                        if (!TextUtils.isEmpty(EatShowApp.getACache().getAsString("zhuanrang_nick_name"))) {
                            String zhuanrang_nick_name = EatShowApp.getACache().getAsString("zhuanrang_nick_name");
                            try {
                                String name = URLDecoder.decode(zhuanrang_nick_name, "utf-8");
                                goumai_title.setText("转让给：" + name);
                                goumai_num_tv.setText("转让数量");
                                goumai_price_tv.setText("转让单价");
                                zhuangrang_price.setHint("请输入价格");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (type.equals("parent")) {
                        if (goumai_zhuanrangPop == null) {
                            getGoumai_zhuanPop();
                        } else {
                            lp.alpha = 0.5f;
                            getWindow().setAttributes(lp);
                            goumai_zhuanrangPop.showAtLocation(zhunayun_money, Gravity.CENTER, 0, 0);
                        }
                        if (!TextUtils.isEmpty(EatShowApp.getACache().getAsString("zhuanrang_nick_name"))) {
                            String zhuanrang_nick_name = EatShowApp.getACache().getAsString("zhuanrang_nick_name");
                            try {
                                String name = URLDecoder.decode(zhuanrang_nick_name, "utf-8");
                                goumai_title.setText("转让给：" + name);
                                goumai_num_tv.setText("转让数量");
                                goumai_price_tv.setText("转让单价");
                                zhuangrang_price.setHint("请输入价格");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (tishiTask == id) {
                if (data != null) {
                    RedDotBean info = (RedDotBean) data;
                    // A state of "0" shows the red dot and any other value hides it; this local
                    // state is separate from the order state field.
                    String state = info.getState();
                    if (state.equals("0")) {
                        xiaohongdian.setVisibility(View.VISIBLE);
                    } else {
                        xiaohongdian.setVisibility(View.GONE);
                    }
                }
            } else if (orderTaskId == id) {
                if (data != null) {
                    OrderInfo orderInfo = (OrderInfo) data;
                    // Any progress dialog still showing is closed before the screen moves on.
                    dismissDialog();
                    // state "1" with leixing "7" (friend transfer) shows success and opens the
                    // order list for the course; other state "1" orders open the result screen
                    // marked "rang".
                    if (state.equals("1")) {
                        if (leixing.equals("7")) {
                            ToastUtil.showMessage(ZhuanyunMoneyActivity.this, "交易成功");
                            Intent intent = new Intent(mContext, MyNewOrderActivity.class);
                            intent.putExtra("type", type);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ZhuanyunMoneyActivity.this, StateReasultActivity.class);
                            intent.putExtra("state", "rang");
                            startActivity(intent);
                        }
                    } else if (state.equals("0")) {
                        if (orderInfo != null) {
                            // A payment order keeps its number for WeiXinPay, and TAG is cleared
                            // so later ticket results do not reopen the popup.
                            orderNo = orderInfo.getOrderNo();
                            TAG = "";
                            doWeixinPay();
                        }
                    }
                }
            }
            // 学院公告
            if (buyGuankanquanTask == id) {
                if (data != null) {
                    GonggaoInfo info = (GonggaoInfo) data;
                    List<GonggaoInfo.MessageListBean> messageList = info.getMessageList();
                    text_list.clear();
                    stepVvp.removeAllViews();
                    for (int i = 0; i < messageList.size(); i++) {
                        try {
                            // Empty messages are skipped, and a message that fails to decode is
                            // dropped alone while the rest are still added.
                            if (!TextUtils.isEmpty(messageList.get(i).getMessage())) {
                                neirong = URLDecoder.decode(messageList.get(i).getMessage(), "utf-8");
                                text_list.add(neirong);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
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
            if (detailTaskId == id) {
                if (data != null) {
                    // A non-null detail result also swaps the loading view for the content, in
                    // case it arrives before the ticket result.
                    loadingFrameView.delayShowContainer(true);
                    // 获取用户详情
                    userInfo = (EatShowUserInfo) data;
                    if (userInfo != null) {
                        String user_logo = userInfo.getUserLogo();
                        vipCode = userInfo.getVipCode();
                        user_id = userInfo.getUserId();
                        // 获取名额
                        if (userInfo.getList() != null && userInfo.getList().size() > 0) {
                            for (int i = 0; i < userInfo.getList().size(); i++) {
                                String xueyuan = userInfo.getList().get(i).xueyuan;
                                // 转运学院
                                if (xueyuan.equals("3d9513eb1b674af98de226b315765e3f")) {
                                    zhuanyun_jihuo = userInfo.getList().get(i).jihuoMinge;
                                    zhuanyun_minge = userInfo.getList().get(i).minge;
                                    EatShowApp.getACache().put("one_to_one", zhuanyun_jihuo);
                                    // 父母大学
                                } else if (xueyuan.equals("2737f7a418bf41c998728e6a0f9f253d")) {
                                    parent_jihuo = userInfo.getList().get(i).jihuoMinge;
                                    parent_minge = userInfo.getList().get(i).minge;
                                    EatShowApp.getACache().put("one_to_one_p", parent_jihuo);
                                }
                            }
                        }
                        // 学分
                        if (userInfo.shouyi != null && userInfo.shouyi.size() > 0) {
                            for (int i = 0; i < userInfo.shouyi.size(); i++) {
                                String shenfen = userInfo.shouyi.get(i).quotaId;
                                // 转运学院
                                if (shenfen.equals("3d9513eb1b674af98de226b315765e3f")) {
                                    zhuanyun_shouyi = userInfo.shouyi.get(i).quotaShouyi;
                                    // 父母大学
                                } else if (shenfen.equals("2737f7a418bf41c998728e6a0f9f253d")) {
                                    parent_shouyi = userInfo.shouyi.get(i).quotaShouyi;
                                }
                            }
                            if (type.equals("zhuanyun") && !TextUtils.isEmpty(zhuanyun_shouyi)) {
                                DecimalFormat df = new DecimalFormat("0.0");
                                class_num_tv.setText(df.format(Double.parseDouble(zhuanyun_shouyi)) + " 学分");
                            }
                            if (type.equals("parent") && !TextUtils.isEmpty(parent_shouyi)) {
                                DecimalFormat df = new DecimalFormat("0.0");
                                class_num_tv.setText(df.format(Double.parseDouble(parent_shouyi)) + " 学分");
                            }
                        }
                        // 获取价格
                        if (userInfo.price != null && userInfo.price.size() > 0) {
                            for (int i = 0; i < userInfo.price.size(); i++) {
                                String shenfen = userInfo.price.get(i).shenfen;
                                // 转运学院
                                if (shenfen.equals("3d9513eb1b674af98de226b315765e3f")) {
                                    zhuanyun_price = userInfo.price.get(i).price;
                                    // 父母大学
                                } else if (shenfen.equals("2737f7a418bf41c998728e6a0f9f253d")) {
                                    parent_price = userInfo.price.get(i).price;
                                }
                            }
                            // An empty price skips only the price display; the ticket-count and
                            // identity blocks below still run.
                            if (type.equals("zhuanyun") && !TextUtils.isEmpty(zhuanyun_price)) {
                                xianjia.setText("限时折扣参考价  ¥" + zhuanyun_price);
                                if (!TextUtils.isEmpty(zhuanyun_jihuo) && !TextUtils.isEmpty(zhuanyun_minge)) {
                                    double i = (Double.parseDouble(zhuanyun_jihuo) + Double
                                            .parseDouble(zhuanyun_minge)) * Double.parseDouble(zhuanyun_price);
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    zhuanyun_shizhi.setText("¥ " + df.format(i));
                                }
                            }
                            if (type.equals("parent") && !TextUtils.isEmpty(parent_price)) {
                                xianjia.setText("限时折扣参考价  ¥" + parent_price);
                                if (!TextUtils.isEmpty(parent_jihuo) && !TextUtils.isEmpty(parent_minge)) {
                                    double i = (Double.parseDouble(parent_jihuo) + Double
                                            .parseDouble(parent_minge)) * Double.parseDouble(parent_price);
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    zhuanyun_shizhi.setText("¥ " + df.format(i));
                                }
                            }
                        }
                        // 观看券
                        if (userInfo.getList() != null && userInfo.getList().size() > 0) {
                            for (int i = 0; i < userInfo.getList().size(); i++) {
                                String xueyuan = userInfo.getList().get(i).xueyuan;
                                if (xueyuan.equals("3d9513eb1b674af98de226b315765e3f")) {
                                    z_minge = userInfo.getList().get(i).minge;
                                    z_jihuoMinge = userInfo.getList().get(i).jihuoMinge;
                                } else if (xueyuan.equals("2737f7a418bf41c998728e6a0f9f253d")) {
                                    p_minge = userInfo.getList().get(i).minge;
                                    p_jihuoMinge = userInfo.getList().get(i).jihuoMinge;
                                }
                            }
                            if (type.equals("zhuanyun")) {
                                if (z_minge != null && z_jihuoMinge != null) {
                                    int sum = Integer.parseInt(z_minge) + Integer.parseInt(z_jihuoMinge);
                                    ming_e_tv.setText(sum + "");
                                    hui_flag = true;
                                }
                            } else if (type.equals("parent")) {
                                if (p_minge != null && p_jihuoMinge != null) {
                                    int sum = Integer.parseInt(p_minge) + Integer.parseInt(p_jihuoMinge);
                                    ming_e_tv.setText(sum + "");
                                }
                            }
                        }
                        // Each identity code from "0" to "3" sets one label for its course; labels
                        // are only ever set here, never cleared, so a label from an earlier result
                        // stays after a refresh.
                        if (userInfo.getIdentityList() != null && userInfo.getIdentityList().size() > 0) {
                            for (int i = 0; i < userInfo.getIdentityList().size(); i++) {
                                String xueyuan = userInfo.getIdentityList().get(i).xueyuan;
                                if (xueyuan.equals("3d9513eb1b674af98de226b315765e3f")) {
                                    shenfen1 = userInfo.getIdentityList().get(i).shenfen;
                                    if (shenfen1.equals("0")) {
                                        zhuanyun_yz = "院长";
                                    } else if (shenfen1.equals("1")) {
                                        zhuanyun_zr = "主任";
                                    } else if (shenfen1.equals("2")) {
                                        zhuanyun_ds = "导师";
                                    } else if (shenfen1.equals("3")) {
                                        zhuanyun_xy = "学员";
                                    }
                                } else if (xueyuan.equals("2737f7a418bf41c998728e6a0f9f253d")) {
                                    shenfen2 = userInfo.getIdentityList().get(i).shenfen;
                                    if (shenfen2.equals("0")) {
                                        p_zhuanyun_yz = "院长";
                                    } else if (shenfen2.equals("1")) {
                                        p_zhuanyun_zr = "主任";
                                    } else if (shenfen2.equals("2")) {
                                        p_zhuanyun_ds = "导师";
                                    } else if (shenfen2.equals("3")) {
                                        p_zhuanyun_xy = "学员";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void handleTaskError(int id, int errorCode, String errorMsg) {
            super.handleTaskError(id, errorCode, errorMsg);
            // Only errors from a spend request with these two codes redirect to OneToMoreActivity;
            // any other spend error adds nothing beyond the parent handling.
            if (minge_type.equals("0") && useMingeTask == id) {
                if (errorCode == 80008013 || errorCode == 80008012) {
                    Bundle bundle = new Bundle();
                    bundle.putString("xueyuan_id", quotaId);
                    bundle.putString("user_id", user_id);
                    JumperUtils.JumpTo(ZhuanyunMoneyActivity.this, OneToMoreActivity.class, bundle);
                }
            } else if (huigouTask == id) {
                if (goumai_zhuanrangPop != null) {
                    goumai_zhuanrangPop.dismiss();
                    getUserDetail();
                }
                LogUtils.d("bbbbb", "vvvvvvvvvv" + errorCode + "==" + errorMsg);
            } else {
                // Every other error, status queries and user detail included, shows the error
                // view; its retry reruns initDate and reloads the user detail.
                loadingFrameView.setErrorShown(true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initDate();
                        getUserDetail();
                    }
                });
            }
        }

        @Override
        public void handleTaskMessage(int id, Object result) {
            super.handleTaskMessage(id, result);
        }
    }

    private void doWeixinPay() {
        // Without an installed WeChat app that supports the API only a toast is shown, and the
        // order stays unpaid on this screen.
        if (!msgApi.isWXAppSupportAPI() || !msgApi.isWXAppInstalled()) {
            ToastUtil.showMessage(mContext, R.string.need_weixin_app);
        } else {
            // The receiver is registered once per payment; the permission argument limits the
            // broadcasts it receives to senders holding WeiXinPay.PAY_RESULT_PERMISSION.
            if (mWeiXinReceive == null) {
                mWeiXinReceive = new WeixinReceive();
                IntentFilter f = new IntentFilter();
                f.addAction("weixin_pay_success_action");
                registerReceiver(mWeiXinReceive, f, WeiXinPay.PAY_RESULT_PERMISSION, null);
            }
            if (state.equals("1")) {
            }
            // Starts payment for orderNo with orderBody and total_money, passing this activity as
            // the callback listener.
            new WeiXinPay(msgApi, this, orderNo, orderBody, total_money);
        }
    }

    @Override
    public void onItemLongClick() {
        Intent intent = new Intent(this, StateReasultActivity.class);
        if (state.equals("0")) {
            intent.putExtra("state", "mai");
        }
        startActivity(intent);
    }

    class WeixinReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent i) {
            // Finishes the screen only when the broadcast reports success; a missing extra counts
            // as failure.
            boolean result = i.getBooleanExtra("weixinpay_success", false);
            if (result) {
                finish();
            }
            // Unregisters after the first broadcast whatever its result and nulls the field, so
            // onDestroy does not unregister it twice and the next payment registers a new one.
            if (mWeiXinReceive != null) {
                unregisterReceiver(mWeiXinReceive);
                mWeiXinReceive = null;
            }
        }
    }

    private void dismissDialog() {
        // Does nothing unless a progress dialog exists and is showing; the field is nulled so a
        // second call is a no-op.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes any popup that is showing and finishes the screen in the same press,
        // consuming the event; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (setPop != null) {
                if (setPop.isShowing()) {
                    setPop.dismiss();
                }
            }
            if (qidaiPop != null) {
                if (qidaiPop.isShowing()) {
                    qidaiPop.dismiss();
                }
            }
            if (goumai_zhuanrangPop != null) {
                if (goumai_zhuanrangPop.isShowing()) {
                    goumai_zhuanrangPop.dismiss();
                }
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
