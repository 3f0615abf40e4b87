/*
 * Shows a tutor's reviews as four radio tabs over one container, and each tab check builds a new
 * page fragment and swaps it in. The good tab is checked at the end of onCreate, so the first page
 * arrives through the same listener as a tap.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.fragment.PingLunChaFragment;
import com.torleren.diyiketang.fragment.PingLunGooodFragment;
import com.torleren.diyiketang.fragment.PingLunTuFragment;
import com.torleren.diyiketang.fragment.PingLunZhongFragment;

/**
 * A tutor's reviews (from DaoShiConnectedActivity): good, medium, bad and with-photo tabs, each a
 * PingLun*Fragment page; 好评 first.
 */
public class PinglunActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinglun);
        ((TextView) findViewById(R.id.title_name)).setText("评价");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup tabs = (RadioGroup) findViewById(R.id.pinglun_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // This must run after the listener is set, or the container would stay empty until the
        // user taps a tab.
        tabs.check(R.id.tab_good);
    }

    /**
     * Each call creates a new fragment instance, so going back to a tab builds its page anew
     * rather than restoring the earlier one.
     */
    private void showTab(int tabId) {
        Fragment page;
        if (tabId == R.id.tab_zhong) {
            page = new PingLunZhongFragment();
        } else if (tabId == R.id.tab_cha) {
            page = new PingLunChaFragment();
        } else if (tabId == R.id.tab_tu) {
            page = new PingLunTuFragment();
        } else {
            // Any id not matched above, tab_good included, falls through to the good-review page.
            page = new PingLunGooodFragment();
        }
        // replace removes whatever page is in the container before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.pinglun_container, page).commit();
    }
}
