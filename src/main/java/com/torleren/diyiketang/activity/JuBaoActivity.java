/*
 * Builds a short plain-text report from the checked reason and, for a photo, its address, then
 * passes it to a chooser of sending apps. The screen closes only once the chooser has started;
 * with no app able to send, it stays open and shows a toast.
 */
package com.torleren.diyiketang.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ToastUtil;

/**
 * Reports a photo ("photourl", "type" 1) or, with no extras, a comment. The server has no report
 * API, so the report (what, reason, photo address) is handed as plain text to a sending app the
 * user picks (mail, chat); nothing is recorded here.
 */
public class JuBaoActivity extends BaseActivity {

    private String photoUrl;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        photoUrl = getIntent().getStringExtra("photourl");
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.title_name)).setText("举报");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
    }

    private void sendReport() {
        RadioGroup group = (RadioGroup) findViewById(R.id.reason_group);
        // With no reason checked, the id is -1, the lookup finds no view and the reason is left
        // empty.
        RadioButton reason = (RadioButton) findViewById(group.getCheckedRadioButtonId());
        // For example type 1 with a photo gives three lines: 举报照片, the reason line, and the photo
        // line with its address; any other type reports a comment.
        StringBuilder text = new StringBuilder("举报").append(type == 1 ? "照片" : "评论");
        text.append("\n原因：").append(reason != null ? reason.getText() : "");
        if (photoUrl != null) {
            text.append("\n照片：").append(photoUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, "举报");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            startActivity(Intent.createChooser(send, "发送举报"));
            // finish runs only after startActivity returns without throwing, so a failed send
            // keeps the form open.
            finish();
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the send intent.
            ToastUtil.showMessage(mContext, "没有可以发送举报的应用");
        }
    }
}
