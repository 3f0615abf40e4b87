/*
 * Empty activity that adds no behaviour beyond BaseActivity.
 */
package com.torleren.diyiketang.activity;

public class YuZhiBoActivity extends BaseActivity {
}
