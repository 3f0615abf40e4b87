/*
 * Displays the activity_zhibo_now layout and nothing else: it reads no intent data, wires no
 * views, and extends AppCompatActivity rather than BaseActivity.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torleren.diyiketang.R;

public class ZhiboNowActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_now);
    }
}
