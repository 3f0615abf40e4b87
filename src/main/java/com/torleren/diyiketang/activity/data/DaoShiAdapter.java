/*
 * Builds tutor rows from the daoshi_item layout and wires two taps on each row: the tutoring
 * button opens DaoShiConnectedActivity and shows a toast, and the avatar opens
 * DaoShiDetialActivity. Rows are not filled from the EatShowUserInfo list; updateData and
 * clearData only change mList and redraw.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.DaoShiConnectedActivity;
import com.torleren.diyiketang.activity.DaoShiDetialActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DaoShiAdapter extends BaseAdapter {

	class ChildHolder {
		ImageView head_img;
		TextView nickname, person_school, tv_desc;
		ImageView ds_sex;
		TextView fudao_btn;

	}

	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	private Context mContext;

	public DaoShiAdapter(Context context) {
		mContext = context;
	}

	public void updateData(List<EatShowUserInfo> list) {

		if (mList != null) {

			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Always reports ten rows whatever mList holds, so getItem works only for positions below
		// mList.size().
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChildHolder childHolder;
		if (convertView != null && convertView.getTag() != null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			childHolder = new ChildHolder();

			// Inflated against the parent without attaching, so the item's root layout params are
			// applied for the parent's type.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.daoshi_item, parent, false);

			// Only the button and the avatar are looked up; the other holder fields stay null.
			childHolder.fudao_btn = (TextView) convertView
					.findViewById(R.id.fudao_btn);
			childHolder.head_img = (ImageView) convertView
					.findViewById(R.id.head_img);

			convertView.setTag(childHolder);
		}

		// Listeners are set again on each bind and do not depend on position, so every row opens
		// the same screens.
		childHolder.fudao_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumperUtils.JumpTo(mContext, DaoShiConnectedActivity.class);

				ToastUtil.showMessage(mContext, "mmmmm");
			}
		});
		childHolder.head_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumperUtils.JumpTo(mContext, DaoShiDetialActivity.class);

			}
		});

		return convertView;
	}
}
