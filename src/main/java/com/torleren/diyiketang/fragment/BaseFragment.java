package com.torleren.diyiketang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.diyiketang.EatShowApp;

/**
 * Base of the app's fragments; a content view id of 0 means the subclass builds its own view.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getContentViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int id = getContentViewId();
        return id == 0 ? super.onCreateView(inflater, container, savedInstanceState)
                : inflater.inflate(id, container, false);
    }

    protected EatShowApp getEatShowApp() {
        return (EatShowApp) getActivity().getApplication();
    }
}
