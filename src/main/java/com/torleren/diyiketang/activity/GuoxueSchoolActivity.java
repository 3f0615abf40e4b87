package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;

/**
 * The 国学学院 (Chinese classics academy) page, from MyFragment (with the user's "nickname") and
 * from the home page's academy entry (without): a welcome and the academy's user agreement
 * (XueyuanjieshaoActivity, type "guoxue").
 */
public class GuoxueSchoolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guoxue_school);
        ((TextView) findViewById(R.id.title_name)).setText("国学学院");
        String nickname = getIntent().getStringExtra("nickname");
        if (!TextUtils.isEmpty(nickname)) {
            ((TextView) findViewById(R.id.welcome_text)).setText(nickname + "，欢迎来到国学学院");
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, XueyuanjieshaoActivity.class);
                intent.putExtra("type", "guoxue");
                startActivity(intent);
            }
        });
    }
}
