/*
 * Lets a merchant bid on a meet-up by sending a fee, promised dishes, a facility and a note in one
 * CompleteActivityInfoTask. Dishes are chosen through a round trip to CaiPinListActivity, which
 * returns both the value to send and the text to show. Submit checks the fee first and then the
 * dishes, and submitTaskId (-1 when idle) blocks a second submit until the task completes or
 * fails.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.CompleteActivityInfoTask;
import com.torleren.diyiketang.util.ToastUtil;

/**
 * 抢单: a merchant takes the meet-up "ACTIVITYID" with a fee, promised dishes (picked from its own
 * dishes in CaiPinListActivity FROM 2), a facility and a note; success opens
 * ChuangJianChengGongActivity FROM "QIANG".
 */
public class QiangYueFanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult uses this request code to recognise the dish picker's answer.
     */
    private static final int REQUEST_CAIPIN = 1;

    private EditText mFeeEdit, mFacilityEdit, mBackupEdit;
    private TextView mCaipinText;
    private String mActivityId;
    /** The picked dish names joined by "\n", as CaiPinListActivity returns them. */
    private String mPromiseDish = "";
    private int submitTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiang_yuefan);
        mActivityId = getIntent().getStringExtra("ACTIVITYID");
        mFeeEdit = (EditText) findViewById(R.id.qiang_fee);
        mFacilityEdit = (EditText) findViewById(R.id.qiang_facility);
        mBackupEdit = (EditText) findViewById(R.id.qiang_backup);
        mCaipinText = (TextView) findViewById(R.id.qiang_caipin);
        mCaipinText.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.qiang_caipin:
            // The merchant is the signed-in user: its dishes are listed by its user id.
            EatShowUserInfo user = getEatShowApp().getmUserInfo();
            Intent intent = new Intent(mContext, CaiPinListActivity.class);
            intent.putExtra("FROM", 2);
            // With no signed-in user the extra is put as null.
            intent.putExtra("BUSINESSID", user == null ? null : user.getUserId());
            // The current picks go along, so the picker gets the selection made so far.
            intent.putExtra("SELECT_CAIPIN", mPromiseDish);
            startActivityForResult(intent, REQUEST_CAIPIN);
            break;
        case R.id.submit_btn:
            // The fee is neither trimmed nor parsed: any non-empty text, even a single space,
            // passes and is sent exactly as typed.
            String fee = mFeeEdit.getText().toString();
            if (TextUtils.isEmpty(fee)) {
                ToastUtil.showMessage(mContext, "请输入费用");
            } else if (TextUtils.isEmpty(mPromiseDish)) {
                ToastUtil.showMessage(mContext, "请选择承诺菜品");
            } else if (submitTaskId == -1) {
                CompleteActivityInfoTask task = new CompleteActivityInfoTask(mActivityId, fee, mPromiseDish,
                        mFacilityEdit.getText().toString(), mBackupEdit.getText().toString());
                task.addListener(submitListener);
                submitTaskId = getEatShowApp().getTaskManager().addTask(task);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (result not RESULT_OK) or a missing Intent leaves the earlier picks
        // and label as they were.
        if (requestCode == REQUEST_CAIPIN && resultCode == RESULT_OK && data != null) {
            // If the extra is absent this becomes null, and TextUtils.isEmpty(null) is true, so
            // the dish check refuses submit just as it does for "".
            mPromiseDish = data.getStringExtra("SELECTCAIPIN");
            // "SELECTCAIPIN" carries the value that is sent, while "SELECT_ALREADY" is only the
            // label; both keys differ from the one used when starting the picker.
            mCaipinText.setText(data.getStringExtra("SELECT_ALREADY"));
        }
    }

    private TaskEventListener submitListener = new ShowToastTaskEventListener(this) {

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == submitTaskId) {
                submitTaskId = -1;
                Intent intent = new Intent(mContext, ChuangJianChengGongActivity.class);
                intent.putExtra("FROM", "QIANG");
                startActivity(intent);
                // Finishing here means that Back from the success screen skips this form, which
                // has already been submitted.
                finish();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == submitTaskId) {
                // Clearing the id on error lets the merchant submit again with the same inputs.
                submitTaskId = -1;
            }
        }
    };
}
