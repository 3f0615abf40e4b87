/*
 * Takes comment text and sends it as one background task through the app's task manager, with the
 * "type" extra choosing the task kind. onCreate reads the target ids and, for a reply, shows the
 * decoded nickname as the hint. publish validates the text and queues the task. The shared
 * listener closes the screen when that task completes and clears the pending id when it fails, so
 * the user can try again.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.http.engine.BaseTask;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.PinglunzhaopianTask;
import com.torleren.diyiketang.task.PublishCommentTask;
import com.torleren.diyiketang.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Writes a comment, or a reply when "UserId" and "NickName" (URL-encoded) name the comment's
 * author. "VideoId" is what is commented on; "type" 2 is a photo (PinglunzhaopianTask), 1 a report
 * or video (PublishCommentTask). On success the screen closes with result code 100.
 */
public class PublishCommentActivity extends BaseActivity {

    private static final int RESULT_COMMENTED = 100;

    private EditText contentEdit;
    private String videoId;
    private String userId;
    private int type;
    /**
     * -1 means no send is pending; any other value is the task manager's id for the send in
     * flight, and it blocks repeat taps.
     */
    private int publishTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_comment);
        videoId = getIntent().getStringExtra("VideoId");
        userId = getIntent().getStringExtra("UserId");
        // When the caller gives no "type", 1 is used, which selects the comment task.
        type = getIntent().getIntExtra("type", 1);
        String nickName = getIntent().getStringExtra("NickName");
        contentEdit = (EditText) findViewById(R.id.comment_edit);
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("发表评论");
        // Without a nickname the layout's own hint stays; with one, URLDecoder turns "%xx" escapes
        // and "+" back into characters.
        if (!TextUtils.isEmpty(nickName)) {
            try {
                contentEdit.setHint("回复 " + URLDecoder.decode(nickName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        // The text is trimmed, so input made only of spaces counts as empty and is refused with a
        // toast.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage(mContext, R.string.no_cmt);
            return;
        }
        // While a send is pending, further taps do nothing, so one comment cannot be posted twice.
        if (publishTaskId != -1) {
            return;
        }
        BaseTask task;
        if (type == 2) {
            task = new PinglunzhaopianTask(content, videoId, userId);
        } else {
            // The argument order differs from the photo task: the id of what is commented on comes
            // first here, and the last argument is passed empty.
            task = new PublishCommentTask(videoId, content, userId, "");
        }
        task.addListener(mListener);
        publishTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // Comparing with the stored id ties this event to the send this screen started.
            if (taskId == publishTaskId) {
                ToastUtil.showMessage(mContext, R.string.pinglun_success);
                // Result code 100 lets the screen that opened this one see that a comment was
                // posted.
                setResult(RESULT_COMMENTED);
                finish();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == publishTaskId) {
                // Going back to -1 lets the next tap send the same text again.
                publishTaskId = -1;
            }
        }
    };
}
