package com.torleren.diyiketang.fragment;

import android.support.v4.app.Fragment;

import com.torleren.diyiketang.EatShowApp;

/**
 * Base of the app's fragments. Each subclass builds its own view in onCreateView and answers 0 to
 * getContentViewId.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getContentViewId();

    protected EatShowApp getEatShowApp() {
        return (EatShowApp) getActivity().getApplication();
    }
}
