/*
 * Asks for the password of a private live room before playing it. The launching intent supplies
 * the host's avatar URL, a URL-encoded nickname, the live state, the play address and the video
 * id. The confirm button checks that a password was typed, then sends it with the video id in a
 * CheckPwdTask and shows a progress dialog tied to that task. When the task completes, the screen
 * opens NEVideoPlayerActivity with the same video id, play address and live state, marked with
 * type "pwd", and then closes itself; on error the dialog is dismissed and the user stays on this
 * screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.CheckPwdTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.ClearableEditText;
import com.torleren.diyiketang.weidget.RoundImageView;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ZhiboPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private ImageView closeBtn;

    private TextView title;

    private RoundImageView headImg;

    private TextView nickname;

    private TextView passwordRoom;

    private ClearableEditText passwordEdit;

    private String headUrl;

    private String nickNameS;

    /**
     * The play address is passed through unchanged to the player.
     */
    private String zhibo_play;

    private String liveState;

    private String pwd;

    private String vid;

    /**
     * Id of the password check in flight, or -1 before the first check; completions carrying any
     * other id are ignored.
     */
    private int checkPwdTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_password);
        mContext = this;
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            headUrl = intent.getStringExtra("head_url");
            nickNameS = intent.getStringExtra("nickname");
            // These two values are read through getExtras(), while the others are read directly
            // with getStringExtra.
            liveState = intent.getExtras().getString("live_state");
            zhibo_play = intent.getExtras().getString("zhibo_play");
            vid = intent.getStringExtra("extra_video_id");
        }
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        passwordRoom = (TextView) findViewById(R.id.password_room);
        headImg = (RoundImageView) findViewById(R.id.head_img);
        // The avatar loads only when the URL is non-empty, at the size ViewUtil computes for 70.
        if (headUrl != null && headUrl.length() > 0) {
            ImageCache.getInstance(mContext).loadBitmapToView(headImg, headUrl,
                    ViewUtil.getHeadImageSize(mContext, 70));
        }
        nickname = (TextView) findViewById(R.id.nickname);
        if (nickNameS != null) {
            try {
                // The nickname arrives URL-encoded, and decoding also turns '+' into a space. If
                // decoding throws, the nickname view stays blank.
                nickNameS = URLDecoder.decode(nickNameS, "utf-8");
                nickname.setText(nickNameS);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        passwordEdit = (ClearableEditText) findViewById(R.id.password_edit);
        findViewById(R.id.sure_btn).setOnClickListener(this);
    }

    /**
     * 检查密码是否正确
     */
    private void checkPwd() {
        CheckPwdTask checkPwdTask = new CheckPwdTask(vid, pwd);
        checkPwdTask.addListener(mListener);
        checkPwdTaskId = getEatShowApp().getTaskManager().addTask(checkPwdTask);
        // The dialog is keyed by the task id and is closed in both the completion and the error
        // callback.
        ViewUtil.showProgressDialog(mContext, getString(R.string.get_pageinfo_loading),
                checkPwdTaskId);
    }

    private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == checkPwdTaskId) {
                // The code treats any completion of this task as the password being accepted and
                // moves on to the player.
                ViewUtil.dismissDialog();
                Intent intent = new Intent(mContext, NEVideoPlayerActivity.class);
                intent.putExtra("extra_video_id", vid);
                intent.putExtra("zhibo_play", zhibo_play);
                intent.putExtra("type", "pwd");
                intent.putExtra("liveState", liveState);
                // Because this screen finishes right after starting the player, pressing back from
                // the player does not return to the password prompt.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                finish();
            }
        }

        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            ViewUtil.dismissDialog();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_btn:// 点击确定按钮
                if (checkInput()) {
                    checkPwd();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 输入校验
     */
    private boolean checkInput() {
        boolean isOK = false;
        // The typed text is stored in the pwd field here, and checkPwd reads it from there, so
        // checkPwd must run only after this method.
        pwd = passwordEdit.getText().toString();
        // When ViewUtil.isNull reports the text empty, a toast is shown and no request is sent.
        if (ViewUtil.isNull(pwd)) {
            Toast.makeText(mContext, R.string.no_psw, Toast.LENGTH_SHORT).show();
        } else {
            isOK = true;
        }
        return isOK;
    }
}
