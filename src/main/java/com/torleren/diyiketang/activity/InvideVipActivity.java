/*
 * Shows the user's invitation code, lets them share a link built from it, and opens the earnings
 * screen with their points. onCreate takes a code from the launching intent, then starts a profile
 * fetch. The fetch's listener later replaces vipcode and sets vipFlower. Until that result
 * arrives, sharing uses the intent's code and the earnings screen receives a null point value.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.ShareUtil;
import com.torleren.diyiketang.util.ToastUtil;

public class InvideVipActivity extends BaseActivity {

    private Context mContext;
    private Handler mHandler = new Handler();

    private TextView mTvBack;
    private TextView mTvShouyi;

    private Button mShareBt;

    private PopupWindow popWindow;

    //黑色背景，有弹窗的时候显示
    private LinearLayout pop_shade;

    //邀请码
    private String vipcode;

    //用户积分
    private String vipFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null){
            vipcode = getIntent().getStringExtra("VIPCODE");
            Log.e("myfragment2:",vipcode+":");
        }

        // mContext has to be set before getUserInfoIsLive runs, because the listener is
        // constructed with it. The fetch starts before the layout is set, which works because the
        // listener touches no views.
        mContext = this;
        //获取用户信息
        getUserInfoIsLive();
        setContentView(R.layout.activity_invide_vip);
        initView();


    }

    private void initView() {

        pop_shade = (LinearLayout) findViewById(R.id.popwindow_shade);
        mTvBack = (TextView) findViewById(R.id.back);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //跳转到我的收益界面
        mTvShouyi = (TextView) findViewById(R.id.shouyivip);
        mTvShouyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 Intent intent = new Intent(mContext,VipShouYiActivity.class);

                // Passes whatever vipFlower holds at click time, which is null if the profile
                // fetch has not completed yet.
                intent.putExtra("vipflower",vipFlower);
                ToastUtil.showMessage(mContext,vipFlower);
                startActivity(intent);



            }
        });


        mShareBt = (Button) findViewById(R.id.share_to_friend_btn);
        mShareBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String share_title = "邀请码：" + vipcode;
                // The share link appends the current code and a fixed device value to the app's
                // base host, and the title repeats the code.
                String share_url = AppMetaData.HOST_BASE_URL + "shareVip.html?vipCode=" + vipcode + "&device=" + "android";
                ShareUtil.getInstance(mContext).show(share_title, share_url, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Hides the dark shade when the share panel is dismissed.
                        pop_shade.setVisibility(View.GONE);
                    }
                }, v);
            }
        });

        initPopWindow();

    }

    private void initPopWindow() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.popwindow, null);
        // Builds a full-width, content-height, focusable popup from R.layout.popwindow.
        popWindow = new PopupWindow(v, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

    }

    //获取用户信息
    public void getUserInfoIsLive() {
        GetUserDetailTask task = new GetUserDetailTask();
        task.addListener(new ForgetUserInfoTaskEventListener(mContext));
        // The stored id is what the listener compares each completion against. The field is
        // declared below this method, but it is initialised with the other fields before onCreate
        // runs.
        userDetailTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    private int userDetailTaskId = -1;

    class ForgetUserInfoTaskEventListener extends ShowToastTaskEventListener {
        public ForgetUserInfoTaskEventListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == userDetailTaskId) {
                // Resetting the id means only the first completion of this task is handled.
                userDetailTaskId = -1;
                Log.e("taskId:+result:+data::","taskId"+taskId+"++"+result+":::"+data.toString());
            EatShowUserInfo data1 = (EatShowUserInfo) data;

                // The string concatenation turns whatever getVipCode returns into a String, which
                // replaces the code taken from the intent.
                vipcode = "" + data1.getVipCode();

                vipFlower = data1.getVipFlower();

                if (getEatShowApp().getmUserInfo() != null) {

                }
            }
        }
    }



}
