/*
 * Shows a fixed earnings page with a back button that closes it, the title 我的收益, and the vipflower
 * extra placed into one line of text.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;

/**
 * VIP收益: the VIP's earnings from invitations, "vipflower" as the inviting screen last loaded it.
 */
public class VipShouYiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_page);
        // A missing extra is null and is shown below as "0". An empty string is shown as it is,
        // giving "VIP邀请收益： 学分".
        String vipFlower = getIntent().getStringExtra("vipflower");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("我的收益");
        ((TextView) findViewById(R.id.info_text)).setText("VIP邀请收益：" + (vipFlower == null ? "0" : vipFlower) + " 学分");
    }
}
