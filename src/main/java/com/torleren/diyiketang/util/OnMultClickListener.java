/*
 * Ignores clicks within 300 ms of the last accepted one; subclasses override onMultClick.
 */
package com.torleren.diyiketang.util;

import android.view.View;

public class OnMultClickListener implements View.OnClickListener {
	long currtime;

	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() - currtime > 300) {
			currtime = System.currentTimeMillis();
			onMultClick(v);
		}
	}

	public void onMultClick(View v) {

	}
}
