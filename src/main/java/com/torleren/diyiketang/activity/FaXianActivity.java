package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.fragment.AnchorFragment;
import com.torleren.diyiketang.fragment.Fragment_DaTi;
import com.torleren.diyiketang.fragment.Fragment_DaoShi;
import com.torleren.diyiketang.fragment.Fragment_JiLuPian;
import com.torleren.diyiketang.fragment.Fragment_MingShi;
import com.torleren.diyiketang.fragment.Fragment_NaXin;
import com.torleren.diyiketang.fragment.Fragment_PaiHang;
import com.torleren.diyiketang.fragment.Fragment_QuanZi;
import com.torleren.diyiketang.fragment.Fragment_XiaoYuan;
import com.torleren.diyiketang.fragment.Fragment_XingXing;
import com.torleren.diyiketang.fragment.Fragment_YueFan_ShangJia;
import com.torleren.diyiketang.fragment.MallFragment;

/**
 * 发现 (from MainActivity's discover popup): a row of tab labels over one container. A tab's
 * fragment is added the first time it is picked and then shown and hidden, as
 * MainActivity.replaceFragment does for its five tabs; the fragments reload in onHiddenChanged.
 */
public class FaXianActivity extends BaseActivity implements View.OnClickListener {

    private static final int[] TABS = {R.id.tab_quanzi, R.id.tab_paihang, R.id.tab_xingxing,
            R.id.tab_xiaoyuan, R.id.tab_mingshi, R.id.tab_naxin, R.id.tab_daoshi, R.id.tab_dati,
            R.id.tab_zhubo, R.id.tab_jilupian, R.id.tab_shangjia, R.id.tab_mall};

    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faxian);
        findViewById(R.id.back).setOnClickListener(this);
        fragments = new Fragment[]{new Fragment_QuanZi(), new Fragment_PaiHang(), new Fragment_XingXing(),
                new Fragment_XiaoYuan(), new Fragment_MingShi(), new Fragment_NaXin(), new Fragment_DaoShi(),
                new Fragment_DaTi(), new AnchorFragment(), new Fragment_JiLuPian(),
                new Fragment_YueFan_ShangJia(), new MallFragment()};
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setOnClickListener(this);
            // A recreated activity gets its fragments back from the fragment manager, by tag.
            if (fm.findFragmentByTag(String.valueOf(i)) != null) {
                fragments[i] = fm.findFragmentByTag(String.valueOf(i));
            }
        }
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        for (int i = 0; i < TABS.length; i++) {
            if (v.getId() == TABS[i]) {
                showTab(i);
            }
        }
    }

    /** Hides every added tab fragment, then shows the picked one or adds it under its index as tag. */
    private void showTab(int index) {
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            if (fragments[i].isAdded()) {
                fts.hide(fragments[i]);
            }
            ((TextView) findViewById(TABS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.pay_color : R.color.yaoqingma_color));
        }
        if (fragments[index].isAdded()) {
            fts.show(fragments[index]);
        } else {
            fts.add(R.id.faxian_content, fragments[index], String.valueOf(index));
        }
        fts.commitAllowingStateLoss();
    }
}
