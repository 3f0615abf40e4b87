package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.fragment.Fragment_MiShi;

/**
 * 秘食: hosts Fragment_MiShi (local food and merchants) under a back bar.
 */
public class MiShiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mishi);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mishi_content, new Fragment_MiShi()).commit();
        }
    }
}
