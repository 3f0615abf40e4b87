/*
 * Lets the user edit the profile signature. initView fills the field from the app's cached user
 * info and wires the save and back buttons; checkInput rejects blank text; updateUserInfo queues
 * one UpdateNickOrSignTask on the app task manager. The task reports back through
 * updateUserInfoListener, which on success writes the new signature into the cached user info and
 * closes the screen. updateUserInfoTaskId is shared by the submit path and the listener: -1 means
 * no request is in flight, and further presses are ignored until the listener resets it.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.UpdateNickOrSignTask;
import com.torleren.diyiketang.weidget.ClearableEditText;

/**
 * 更改个性签名
 */
public class UpdateSigature extends BaseActivity {

    private Context mContext;

    private String sigature;
    private EatShowUserInfo userInfo;

    private ClearableEditText sigatureEdit;
    private TextView submitBtn;

    /**
     * -1 is the idle sentinel; any other value is the id of the pending update task and blocks a
     * second submit.
     */
    private int updateUserInfoTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_sigature);
        mContext = this;
        initView();
    }

    private void initView() {
        submitBtn = (TextView) findViewById(R.id.save);

        sigatureEdit = (ClearableEditText) findViewById(R.id.signature_edit);
        userInfo = getEatShowApp().getmUserInfo();
        if (userInfo != null) {
            sigature = userInfo.getUserSign();
            // Only a non-empty stored signature is copied in, and the cursor is placed after its
            // last character so typing appends to it.
            if (sigature!=null && !sigature.equals("")) {
                sigatureEdit.setText(sigature);
                sigatureEdit.setSelection(sigature.length());
            }
        }
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    updateUserInfo();
                }
            }
        });
        ((TextView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        finish();
                                                                    }
                                                                }
        );
    }

    private boolean checkInput() {
        boolean valid = false;
        // Re-reads the field into sigature, so the value sent and later cached is exactly what was
        // on screen at the press; text of only spaces, such as "   ", fails the trim check and
        // shows the not-null toast.
        sigature = sigatureEdit.getText().toString();
        if (sigature != null && !sigature.trim().equals("")) {
            valid = true;
        } else {
            Toast.makeText(mContext, R.string.sigature_not_null, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    private void updateUserInfo() {
        if (updateUserInfoTaskId == -1 && userInfo != null) {
            // Nickname and sex are resent unchanged from the cached user info, so only the
            // signature differs in the request.
            UpdateNickOrSignTask task = new UpdateNickOrSignTask(sigature, userInfo.getNickName(), userInfo.isSex());
            task.addListener(updateUserInfoListener);
            updateUserInfoTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    /**
     * Acts on every event it receives without checking the task id, since updateUserInfo lets only
     * one update be pending at a time.
     */
    private TaskEventListener updateUserInfoListener = new ShowToastTaskEventListener(this) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // Clearing the id lets the user submit again; the error handler below does the same so
            // a failed request can be retried.
            updateUserInfoTaskId = -1;
            EatShowUserInfo userInfo = getEatShowApp().getmUserInfo();
            // The cached user info is updated locally with the submitted text, so the new
            // signature is visible without fetching the profile again.
            userInfo.setUserSign(sigature);
            Toast.makeText(mContext, R.string.update_sigature_success, Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            updateUserInfoTaskId = -1;
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }

    };
}
