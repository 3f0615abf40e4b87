/*
 * Inflates a static layout and loads no data; the only behaviour is logging each change of hidden
 * state.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.PalLog;

public class Fragment_SaiShi extends BaseFragment {
	private Context mContext;

	@Override
	protected int getContentViewId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_saishibang, null);
		mContext = getActivity();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Logs the hidden flag as text under the fragment's own tag; there is no other reaction to
		// being shown or hidden.
		PalLog.e("赛事", hidden+"");
	}

}
