/*
 * Shows the flower balance in info_page's text view and asks GetFlowerBalanceTask for it each time
 * the screen resumes. flowerTaskId keeps a second request from starting while one is pending and
 * matches the listener's callbacks to it. It is cleared on success or error, so the next resume
 * can ask again.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.GetFlowerBalanceTask;

/**
 * 我的花朵: the user's flower balance (GetFlowerBalanceTask), reloaded on every return.
 */
public class MyFlowerActivity extends BaseActivity {

    private TextView mFlowerText;
    private int flowerTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_page);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("我的花朵");
        mFlowerText = (TextView) findViewById(R.id.info_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flowerTaskId == -1) {
            EatShowUserInfo user = getEatShowApp().getmUserInfo();
            // With no logged-in user the task is still sent, with a null id, rather than skipped.
            GetFlowerBalanceTask task = new GetFlowerBalanceTask(user == null ? null : user.getUserId());
            task.addListener(flowerListener);
            flowerTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private TaskEventListener flowerListener = new ShowToastTaskEventListener(this) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == flowerTaskId) {
                flowerTaskId = -1;
                // A null answer shows as 0; any other value is printed through string
                // concatenation, so 12 gives "花朵：12 朵".
                mFlowerText.setText("花朵：" + (data == null ? "0" : data) + " 朵");
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == flowerTaskId) {
                // On error the text keeps whatever it showed before.
                flowerTaskId = -1;
            }
        }
    };
}
