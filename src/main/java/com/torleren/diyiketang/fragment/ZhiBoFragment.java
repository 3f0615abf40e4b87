/*
 * Fragment whose content view id is 0 and adds nothing more.
 */
package com.torleren.diyiketang.fragment;

public class ZhiBoFragment extends BaseFragment {


    @Override
    protected int getContentViewId() {
        return 0;
    }
}
