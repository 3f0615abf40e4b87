/*
 * Shows the static activity_zhuanzeng_xuefen layout and adds no behavior beyond BaseActivity's.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;

import com.torleren.diyiketang.R;

public class ZhuanzengXuefenActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanzeng_xuefen);
    }
}
