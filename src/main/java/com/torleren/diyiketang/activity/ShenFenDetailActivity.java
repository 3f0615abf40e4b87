package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;

/**
 * 我的身份: the user's identities in the college of "type", passed as labels (院长, 主任, 导师,
 * 学员) under "zhuanyun_yz", "zhuanyun_zr", "zhuanyun_ds" and "zhuanyun_xy" (null when not held),
 * and the user's invitation code "vipcode".
 */
public class ShenFenDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_page);
        Intent intent = getIntent();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("我的身份");
        StringBuilder text = new StringBuilder();
        for (String key : new String[] {"zhuanyun_yz", "zhuanyun_zr", "zhuanyun_ds", "zhuanyun_xy"}) {
            if (intent.getStringExtra(key) != null) {
                text.append(intent.getStringExtra(key)).append('\n');
            }
        }
        if (intent.getStringExtra("vipcode") != null) {
            text.append("邀请码：").append(intent.getStringExtra("vipcode"));
        }
        ((TextView) findViewById(R.id.info_text)).setText(text);
    }
}
