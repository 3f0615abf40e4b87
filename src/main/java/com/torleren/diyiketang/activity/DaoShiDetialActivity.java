package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.JumperUtils;

/**
 * A tutor's page, from a tutor row's avatar. Tutors have no server data yet (the list itself is
 * fixed rows), so the page shows the fixed card and leads to the tutor's reviews.
 */
public class DaoShiDetialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daoshi_detial);
        ((TextView) findViewById(R.id.title_name)).setText("导师详情");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pinglun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.JumpTo(mContext, PinglunActivity.class);
            }
        });
    }
}
