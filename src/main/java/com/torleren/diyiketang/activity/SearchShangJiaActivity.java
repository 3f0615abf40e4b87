package com.torleren.diyiketang.activity;

/**
 * 搜索商家: the search box of SearchYueFanActivity, whose keyword opens SearchShangJiaListActivity.
 */
public class SearchShangJiaActivity extends SearchYueFanActivity {

    @Override
    protected Class<?> resultScreen() {
        return SearchShangJiaListActivity.class;
    }
}
