/*
 * Shows the college identities passed in the intent and a button that opens HuiyuanCenterActivity
 * for the same type. The four identity extras are read in a fixed order, and those present are
 * joined with a space after each. A placeholder line is shown when none is set.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.JumperUtils;

/**
 * 申请学院身份 in the college of "type": shows the identities already held (labels under
 * "zhuanyun_yz", "zhuanyun_zr", "zhuanyun_ds", "zhuanyun_xy") and leads on to buying one in
 * HuiyuanCenterActivity for the same type.
 */
public class ZhunyunSchoolActivity extends BaseActivity {

    /**
     * Kept from the intent so the button's click handler can pass it on. It is null when the extra
     * is absent.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_page);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("申请学院身份");
        StringBuilder held = new StringBuilder();
        for (String key : new String[] {"zhuanyun_yz", "zhuanyun_zr", "zhuanyun_ds", "zhuanyun_xy"}) {
            // Only extras that are present are added. With "zhuanyun_yz" set to A and
            // "zhuanyun_ds" set to B, the text reads "当前身份：A B ". An empty string still counts as
            // present: it adds only a space and suppresses the placeholder.
            if (intent.getStringExtra(key) != null) {
                held.append(intent.getStringExtra(key)).append(' ');
            }
        }
        ((TextView) findViewById(R.id.info_text)).setText(held.length() == 0 ? "当前身份：暂无" : "当前身份：" + held);
        Button apply = (Button) findViewById(R.id.info_btn);
        apply.setText("申请身份");
        apply.setVisibility(View.VISIBLE);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                // The type is handed on in a Bundle under the key "type".
                JumperUtils.JumpTo(mContext, HuiyuanCenterActivity.class, bundle);
            }
        });
    }
}
