/*
 * Sets up rows for a list of packages by inflating item_daoshi_goumai and keeping its five text
 * views in a ChildHolder, without writing any text into them. Its string list is never created, so
 * updateData and clearData change nothing but still redraw, and getCount falls back to ten rows.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;

import java.util.List;

public class DaoShiTaocanAdapter extends BaseAdapter {

	class ChildHolder {
		
		TextView taocan_detail, taocan_money, taocan_yuanjia, taocan_time,buy_btn;
		

	}

	/**
	 * Nothing assigns it, so it stays null and the null checks below decide every result.
	 */
	private List<String> mList;
	private Context mContext;

	public DaoShiTaocanAdapter(Context context) {
		mContext = context;
	}

	public void updateData(List<String> list) {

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
		// With mList null this yields ten, so the list shows ten blank package rows and getItem
		// returns null for each.
		return mList != null ? mList.size() : 10;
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
		// Recycled rows come back unchanged, since getView writes no data into them.
		if (convertView != null && convertView.getTag() != null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			childHolder = new ChildHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_daoshi_goumai, null);

			childHolder.taocan_detail = (TextView) convertView.findViewById(R.id.taocan_detail);
			childHolder.taocan_money = (TextView) convertView.findViewById(R.id.taocan_money);
			childHolder.taocan_time = (TextView) convertView.findViewById(R.id.taocan_time);
			childHolder.taocan_yuanjia = (TextView) convertView.findViewById(R.id.taocan_yuanjia);
			childHolder.buy_btn = (TextView) convertView.findViewById(R.id.buy_btn);
			

			convertView.setTag(childHolder);
		}

		

		return convertView;
	}
}
