/*
 * Shows a fixed layout as a fragment: onCreateView inflates fragment_ping_lun_cha into the given
 * container without attaching it; there is no state or logic.
 */
package com.torleren.diyiketang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.diyiketang.R;

public class PingLunChaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ping_lun_cha, container, false);
    }

}
