package com.torleren.diyiketang.activity.data;

import android.content.Context;

import com.torleren.diyiketang.data.EatShowUserInfo;

import java.util.List;

/**
 * Live rows of a category (VideoLiveLFragment): LiveListAdapter's rows and entry rules, with an
 * update that can replace the rows.
 */
public class VideoLiveLAdapter extends LiveListAdapter {

	public VideoLiveLAdapter(Context context) {
		super(context);
	}

	/**
	 * isClear true replaces the rows with the list; false appends it.
	 */
	public void updateData(List<EatShowUserInfo> list, boolean isClear) {
		if (isClear) {
			clearData();
		}
		updateData(list);
	}
}
