/*
 * Shows figures and links for one fixed quota id: creating the screen builds the view and a
 * centred popup, then starts a quota-use request and an announcement fetch through the app's task
 * manager, and every resume also starts a user-detail fetch. Each task gets its own MyListener,
 * which tells results apart by matching the id returned from addTask against detailTaskId,
 * useMingeTask and buyGuankanquanTask. The user-detail result fills the earnings, price, computed
 * value and count views and sets the role fields pt_yz, pt_zr, pt_ds and pt_xy, which onClick
 * later reads to choose between the popup and ShenFenDetailActivity. Most other taps open another
 * screen with a "type" extra of "parent_two". A task error swaps the content for the loading
 * view's error state, whose retry starts the fetches again.
 */
package com.torleren.diyiketang.activity;

import android.app.ActionBar;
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
import com.torleren.diyiketang.data.MingeInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.GetUsemingeTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.XueyuangonggaoTask;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.LoadingFrameView;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ZhuanyunMoney2Activity extends BaseActivity implements View.OnClickListener{

    private LinearLayout parent;
    private LoadingFrameView loadingFrameView;
    private TextView yuanjia,xianjia;
    private TextView title_bar;
    private LinearLayout bg_xueyuan;
    private RelativeLayout anxin;
    private TextView back;
    private Button btn;
    private LinearLayout zhuanrang,goumai;
    private LinearLayout zhunayun_money;
    private LinearLayout message;
    private TextView tody_price;
    private ImageView xiaohongdian;
    private WindowManager.LayoutParams lp;
    private PopupWindow qidaiPop;
    private TextView ok_btn;
    private ViewFlipper stepVvp;
    private String neirong;
    private String isUse;
    private String infoQuota;
    private String minge_type;
    /**
     * Task ids stay -1 until addTask returns a real id, so no completion can match them before the
     * matching request is queued.
     */
    private int detailTaskId = -1;
    private int useMingeTask = -1;
    /**
     * The listener compares the same literal directly in its list loops instead of reading this
     * field, so changing the id here alone leaves those loops matching the old value.
     */
    private String quotaId = "fcdb42bf61004bf0ac88300f212e7650";
    private TextView zhuanyun_shizhi;
    private RelativeLayout dangqianshizhi;
    private RelativeLayout ming_e,class_num,shenqing_school,shenfenid;
    /**
     * These role fields are assigned only when an identity entry matches and are never reset, so
     * once any of them is set it stays set for the life of this instance.
     */
    private String pt_ds, pt_jihuo, pt_minge;
    private String pt_shouyi;
    private EatShowUserInfo userInfo;
    private TextView ming_e_tv;
    private TextView class_num_tv;
    private int buyGuankanquanTask = -1;
    private String shenfen1;
    private String pt_yz;
    private String pt_zr;
    private String pt_xy;
    private String pt_price;
    private RelativeLayout yongjin_layout,huiyuan_layout;
    /**
     * Read from the same list entry as pt_minge and pt_jihuo, but kept separately for the count
     * display and for the extras passed to MyWatchPageActivity.
     */
    private String pt1_minge;
    private String pt1_jihuoMinge;
    private String user_id;
    private TextView back_btn;
    private String vipCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before any task is queued, because the listener writes to them and
        // calls loadingFrameView on every completion.
        initUI();

        getPopwindow();
        // minge_type must be set before useMnge, because the task constructor takes it and the
        // listener reads it to choose how to handle the quota result.
        minge_type = "1";
        useMnge();
        getBuyDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen refreshes the figures. Each
        // call replaces detailTaskId, so a late result from an earlier request no longer matches
        // and is ignored.
        getUserDetail();

    }

    private void getUserDetail() {
        //获取个人信息
        GetUserDetailTask detailTask = new GetUserDetailTask();
        detailTask.addListener(new MyListener(mContext));
        detailTaskId = this.getEatShowApp().getTaskManager()
                .addTask(detailTask);
    }

    /**
     * Sends quotaId and the current minge_type. With type "1" the listener only stores the
     * returned quota and isUse values and shows no message.
     */
    private void useMnge() {
        //使用观看劵
        GetUsemingeTask getUserminge = new GetUsemingeTask(quotaId,minge_type);
        getUserminge.addListener(new MyListener(mContext));
        useMingeTask = this.getEatShowApp().getTaskManager().addTask(getUserminge);
    }
    private void initUI() {
        LayoutInflater inflater =  (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached later through setContentView(parent), so every
        // findViewById goes through the parent field.
        parent = (LinearLayout) inflater.inflate(R.layout.activity_zhuanyun_money2,null);
        // Kept so the dimming applied before showing the popup can be written back to the window.
        // The popup's dismiss listener restores alpha to 1.
        lp = getWindow().getAttributes();

        message = (LinearLayout) parent.findViewById(R.id.message);
        message.setOnClickListener(this);
        loadingFrameView = (LoadingFrameView) parent.findViewById(R.id.loading_fv);
        // The progress stays visible until the first task completion calls delayShowContainer, or
        // until an error shows the error view.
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
        back = (TextView) parent.findViewById(R.id.zhuanyun_back);
        back.setOnClickListener(this);

        huiyuan_layout = (RelativeLayout) parent.findViewById(R.id.huiyuan_layout);
        huiyuan_layout.setOnClickListener(this);
        yongjin_layout = (RelativeLayout) parent.findViewById(R.id.yongjin_layout);
        yongjin_layout.setOnClickListener(this);
        zhunayun_money = (LinearLayout) parent.findViewById(R.id.zhunayun_money);
        ming_e = (RelativeLayout) parent.findViewById(R.id.myflower_layout);
        class_num = (RelativeLayout) parent.findViewById(R.id.class_num_rl);
        shenqing_school = (RelativeLayout) parent.findViewById(R.id.shenqing_school_rl);
        shenfenid = (RelativeLayout) parent.findViewById(R.id.shenfencard_num_rl);
        ming_e_tv = (TextView) parent.findViewById(R.id.dangqianminge);
        class_num_tv = (TextView) parent.findViewById(R.id.class_num_2);
        dangqianshizhi = (RelativeLayout) parent.findViewById(R.id.dangqianshizhi_rl);
        anxin = (RelativeLayout) parent.findViewById(R.id.aixinjuanzeng_rl);
        setContentView(parent);
        anxin.setOnClickListener(this);
        ming_e.setOnClickListener(this);
        shenqing_school.setOnClickListener(this);
        shenfenid.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    private void getPopwindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_qidai_pop,null);
        ok_btn = (TextView) view.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // The popup is the screen width minus 100 pixels wide, so on a 1080-pixel display it is
        // 980 wide, with its height fitted to its content.
        qidaiPop = new PopupWindow(view,width-100,ActionBar.LayoutParams.WRAP_CONTENT,true);
        qidaiPop.setBackgroundDrawable(new ColorDrawable());
        qidaiPop.setTouchable(true);
        // Taps outside do not close the popup. The ok_btn case in onClick dismisses it, which also
        // triggers the alpha reset below.
        qidaiPop.setOutsideTouchable(false);
        qidaiPop.setFocusable(true);
        qidaiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This local lp shadows the field but points at the same window attributes, and
                // setting alpha to 1 undoes the 0.5 dimming applied in onClick.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view. Every listener registered in initUI and
        // getPopwindow uses this activity, so each id here must match one of those registrations.
        switch (v.getId()){
            case R.id.zhuanyun_back:
                finish();
                break;
            case R.id.ok_btn:
                if(qidaiPop!=null){
                    qidaiPop.dismiss();

                }
                break;
            case R.id.zhuanyun_goumai:
                // Opens the live video list with fixed extras that do not depend on any loaded
                // data, so it works before any task finishes.
                Intent intent = new Intent(mContext, VideoLiveActivity.class);
                intent.putExtra("more_from","2");
                intent.putExtra("TYPEID","7c40255fdad34f7caf4988230f463ca1");
                intent.putExtra("TITLE","父母二期");
                mContext.startActivity(intent);
                break;
            case R.id.message:
                Bundle bundle = new Bundle();
                // user_id stays null until the user-detail result arrives, so tapping this before
                // then passes a null user_id.
                bundle.putString("xueyuan_id", quotaId);
                bundle.putString("user_id",user_id);

                JumperUtils.JumpTo(this, OneToMoreActivity.class,bundle);
                break;
            case R.id.myflower_layout:
                //我的名额
                Intent intent_myflower = new Intent(this, MyWatchPageActivity.class);
                intent_myflower.putExtra("type","parent_two");
                // Both counts are null until the user detail loads, so an early tap sends null
                // extras.
                intent_myflower.putExtra("jihuominge",pt1_jihuoMinge);
                intent_myflower.putExtra("minge",pt1_minge);
                startActivity(intent_myflower);
                break;
            case R.id.shenqing_school_rl:
                Intent intent_school = new Intent(this, ZhunyunSchoolActivity.class);
                intent_school.putExtra("type","parent_two");
                startActivity(intent_school);
                break;
            case R.id.shenfencard_num_rl:
                Intent intent_shenfen = new Intent(this, ShenFenDetailActivity.class);
                //判断身份
                if(TextUtils.isEmpty(pt_yz)&&TextUtils.isEmpty(pt_zr)&&TextUtils.isEmpty(pt_ds)&&TextUtils.isEmpty(pt_xy)){
                    // Dims the window to half opacity behind the popup. The popup's dismiss
                    // listener puts it back to full opacity.
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);
                    qidaiPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                }else {
                    intent_shenfen.putExtra("type","parent_two");

                    startActivity(intent_shenfen);
                }

                break;
            case R.id.aixinjuanzeng_rl:
                Bundle bundle_fenxiang = new Bundle();
                bundle_fenxiang.putString("type","parent_two");
                JumperUtils.JumpTo(this, ErQiFenxiangActivity.class,bundle_fenxiang);
                break;
            case R.id.huiyuan_layout:
                Bundle bundle_huiyuan = new Bundle();
                bundle_huiyuan.putString("type","parent_two");
                JumperUtils.JumpTo(mContext, HuiyuanCenterActivity.class,bundle_huiyuan);
                break;
            case R.id.yongjin_layout:
                Bundle bundle_yongjin = new Bundle();
                bundle_yongjin.putString("type","parent_two");
                JumperUtils.JumpTo(mContext, YongJinListActivity.class,bundle_yongjin);
                break;


        }
    }


    private void getBuyDetail(){

        // Fetches the announcements for quotaId. Its result fills the stepVvp flipper in the
        // listener.
        XueyuangonggaoTask task = new XueyuangonggaoTask(quotaId);
        task.addListener(new MyListener(mContext));
        buyGuankanquanTask = this.getEatShowApp().getTaskManager().addTask(task);

    }


    /**
     * This list is never cleared: each announcement completion appends to it and adds views to
     * stepVvp. getBuyDetail runs from onCreate and again only after it fails, so it fills once per
     * activity instance.
     */
    private List<String> text_list=new ArrayList<>();
    /**
     * One instance is created for each queued task. Every callback reaches into the outer
     * activity's fields and views, so the task ids must be assigned before the results are read.
     */
    class MyListener extends ShowToastTaskEventListener {
        public MyListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            // The superclass handler runs first, before any of this class's handling.
            super.handleTaskCompleted(taskId, result, data);
            // Any completed task, whichever it is, reveals the content and hides the progress.
            loadingFrameView.delayShowContainer(true);

            if(useMingeTask == taskId&&data != null){
                MingeInfo mingeInfo = (MingeInfo)data;
                // With type "1" each value is overwritten only when the response carries it, so a
                // null field keeps the earlier value.
                if (minge_type.equals("1")) {
                    if (mingeInfo.getQuota() != null) {
                        infoQuota = mingeInfo.getQuota();
                    }
                    if (mingeInfo.getIsUse() != null) {
                        isUse = mingeInfo.getIsUse();
                    }
                } else {
                    // Treats the request as successful if either count is present and zero or
                    // more. Integer.parseInt throws on a present value that is not an integer.
                    if((!TextUtils.isEmpty(mingeInfo.getQuota())&&Integer.parseInt(mingeInfo.getQuota())>=0)||(!TextUtils.isEmpty(mingeInfo.getJihuoQuota())&&Integer.parseInt(mingeInfo.getJihuoQuota())>=0) ){
                        ToastUtil.showMessage(mContext, "使用观看券成功");
                    }else {
                        ToastUtil.showMessage(mContext, "您的观看券数量不够");
                    }



                }

            }
            if (buyGuankanquanTask == taskId && data != null) {

                GonggaoInfo gonggaoInfo = (GonggaoInfo) data;
                List<GonggaoInfo.MessageListBean> messageList = gonggaoInfo.getMessageList();
                for (int i = 0; i < messageList.size(); i++) {
                    try {
                        if (!TextUtils.isEmpty(messageList.get(i).getMessage())) {
                            // Each message is URL-decoded as UTF-8, so "a%20b" and "a+b" both
                            // become "a b".
                            neirong = URLDecoder.decode(messageList.get(i).getMessage(), "utf-8");
                            text_list.add(neirong);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A message that is empty or fails to decode is skipped.

                }

                // One TextView per stored message is added to the flipper. When no message
                // survives, a single placeholder view is added instead, so the flipper is never
                // left empty.
                if(text_list!=null&&text_list.size()>0){
                    for (int i = 0; i < text_list.size(); i++) {
                        TextView tv = new TextView(mContext);
                        tv.setText(text_list.get(i));
                        tv.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
                        tv.setTextSize(14);
                        tv.setPadding(10, 10, 10, 10);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        stepVvp.addView(tv);

                    }
                }else {
                    TextView tv = new TextView(mContext);
                    tv.setText("暂无公告");
                    tv.setTextColor(getResources().getColor(R.color.zhuanyun_tv));
                    tv.setTextSize(14);
                    tv.setPadding(10, 10, 10, 10);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    stepVvp.addView(tv);
                }
            }
            if (detailTaskId == taskId) {
                if (data != null) {
                    loadingFrameView.delayShowContainer(true);

                    userInfo = (EatShowUserInfo) data;
                    if(userInfo != null){
                        String userLogo = userInfo.getUserLogo();
                        vipCode = userInfo.getVipCode();
                        user_id = userInfo.getUserId();
                        // If several entries carry the quota id, the loop keeps the values from
                        // the last one.
                        if(userInfo.getList()!=null&&userInfo.getList().size()>0){
                            for(int i = 0; i < userInfo.getList().size(); i++){
                                if(userInfo.getList().get(i).xueyuan.equals("fcdb42bf61004bf0ac88300f212e7650")){
                                    pt_jihuo = userInfo.getList().get(i).jihuoMinge;
                                    pt_minge = userInfo.getList().get(i).minge;
                                }
                            }
                        }

                        if(userInfo.shouyi!=null && userInfo.shouyi.size() >0){
                            for(int i = 0;i<userInfo.shouyi.size();i++){
                                if(userInfo.shouyi.get(i).quotaId.equals("fcdb42bf61004bf0ac88300f212e7650")){
                                    pt_shouyi = userInfo.shouyi.get(i).quotaShouyi;
                                }
                            }

                            // Earnings are shown with one decimal, so "3.27" becomes "3.3" and a
                            // missing value becomes "0.0". This block runs only when the shouyi
                            // list is non-empty, otherwise the text stays unchanged.
                            DecimalFormat df = new DecimalFormat("0.0");
                            if(pt_shouyi == null){
                                pt_shouyi = "0.0";
                            }
                            class_num_tv.setText(df.format(Double.parseDouble(pt_shouyi))+" 学分");
                        }

                        if(userInfo.price!=null && userInfo.price.size()>0){
                            for(int i = 0;i<userInfo.price.size();i++){
                                if(userInfo.price.get(i).shenfen.equals("fcdb42bf61004bf0ac88300f212e7650")){
                                    pt_price = userInfo.price.get(i).price;
                                }
                            }
                            // An empty price skips only the price display below; the slot total
                            // and identity blocks still run.
                            if (!TextUtils.isEmpty(pt_price)){
                            xianjia.setText("限时折扣参考价  ¥"+pt_price);

                            double oncePrice = 0;
                            // The value is the sum of both counts times the price. For example,
                            // jihuo "2", minge "3" and price "99.5" give 5 × 99.5 = 497.5, shown
                            // as "¥ 497.50". With only one count, that count alone is used. With
                            // neither, the value is "¥ 0.00". The counts are fields, so they can
                            // still hold values from an earlier response if nothing matches now.
                            if (!TextUtils.isEmpty(pt_jihuo) && !TextUtils.isEmpty(pt_minge)){
                                oncePrice = (Double.parseDouble(pt_jihuo) + Double.parseDouble(pt_minge)) * Double.parseDouble(pt_price);
                            }else if (!TextUtils.isEmpty(pt_minge)){
                                oncePrice = Double.parseDouble(pt_minge) * Double.parseDouble(pt_price);
                            }else if (!TextUtils.isEmpty(pt_jihuo)){
                                oncePrice = Double.parseDouble(pt_jihuo) * Double.parseDouble(pt_price);
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            zhuanyun_shizhi.setText("¥ " + df.format(oncePrice));
                            }
                        }

                        // The displayed count is minge plus jihuoMinge, so "4" and "1" show "5".
                        // It is written only when both are present, and Integer.parseInt throws on
                        // an empty or non-integer value.
                        if(userInfo.getList() != null && userInfo.getList().size()>0){
                            for(int i = 0; i < userInfo.getList().size(); i++){
                                if(userInfo.getList().get(i).xueyuan.equals("fcdb42bf61004bf0ac88300f212e7650")){
                                    pt1_minge = userInfo.getList().get(i).minge;
                                    pt1_jihuoMinge = userInfo.getList().get(i).jihuoMinge;
                                }
                            }
                            if(pt1_minge!=null&&pt1_jihuoMinge!=null){
                                int s1= Integer.parseInt(pt1_minge);
                                int s2 =Integer.parseInt(pt1_jihuoMinge);
                                int s3 = s1+s2;
                                ming_e_tv.setText(""+s3);
                            }

                        }

                        if(userInfo.getIdentityList() !=null && userInfo.getIdentityList().size()>0 ){
                            for(int i = 0; i < userInfo.getIdentityList().size(); i++){
                                if(userInfo.getIdentityList().get(i).xueyuan.equals("fcdb42bf61004bf0ac88300f212e7650")){
                                    shenfen1 = userInfo.getIdentityList().get(i).shenfen;
                                   // Codes "0" to "3" each set one role field. Only "0" and "1"
                                   // are also written to the shared cache under "user_erqi". Any
                                   // other code sets nothing, which leaves the popup path in
                                   // onClick active.
                                   if(shenfen1.equals("0")){
                                       pt_yz = "院长";
                                       EatShowApp.getACache().put("user_erqi","院长");

                                   }else if(shenfen1.equals("1")){
                                       pt_zr = "主任";
                                       EatShowApp.getACache().put("user_erqi","主任");

                                   }else if(shenfen1.equals("2")){
                                       pt_ds = "导师";
                                   }else if(shenfen1.equals("3")){
                                       pt_xy = "学员";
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
            // minge_type is only set to "1" in this class, so this branch is skipped and an error
            // from any task shows the error view. Its retry reloads the failed announcements, if
            // any, and the user detail.
            if(minge_type.equals("0") && useMingeTask == taskId){
                if(errorCode == 80008013||errorCode == 80008012){
                    Bundle bundle = new Bundle();
                    bundle.putString("type","parent_two");
                    JumperUtils.JumpTo(ZhuanyunMoney2Activity.this,ZhunyunSchoolActivity.class,bundle);
                }
            }else {
                // Captured outside the click handler so the retry knows which task failed. A
                // failed quota-use request is not sent again by the retry, only the user detail
                // is.
                final boolean retryGonggao = buyGuankanquanTask == taskId;
                loadingFrameView.setErrorShown(true, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (retryGonggao) {
                            getBuyDetail();
                        }
                        getUserDetail();
                    }
                });

            }

        }



        @Override
        public void handleTaskMessage(int taskId, Object message) {
            // Only passes progress messages through to the superclass. No task here is handled on
            // a message.
            super.handleTaskMessage(taskId, message);
        }
    }
}
