package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torleren.diyiketang.EatShowApp;

/**
 * Base of the app's screens: the context and the application at hand. EatShowApp keeps the list of
 * open activities.
 */
public class BaseActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    protected EatShowApp getEatShowApp() {
        return (EatShowApp) getApplication();
    }
}
