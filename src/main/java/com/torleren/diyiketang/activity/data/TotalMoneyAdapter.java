/*
 * Lists earnings summary entries, each row showing a date and an amount with an arrow, and reports
 * taps by position to a registered ItemOnClickListener. The row layout also has transaction
 * fields; four of them are hidden and the total fields shown once, when a row is inflated. The
 * adapter also holds a list of selection strings that callers can read, clear or replace.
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
import com.torleren.diyiketang.data.TotalMoneyInfo;

import java.util.ArrayList;
import java.util.List;

public class TotalMoneyAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned by the adapter from the start and never reassigned, so the null checks always pass;
	 * updateData appends to it.
	 */
	private List<TotalMoneyInfo.ShouYiSumListBean.Listinfo> mList = new ArrayList<TotalMoneyInfo.ShouYiSumListBean.Listinfo>();
	private ItemOnClickListener mItemOnClickListener;
	/**
	 * Receives the adapter position of the tapped row.
	 */
	public interface ItemOnClickListener {
		void onclick(int pos);
	}

	/**
	 * setSelectCaipin swaps in the caller's list, after which clearCaipin and getSelectCaipin act
	 * on that same list object.
	 */
	private List<String> selectCaipin = new ArrayList<String>();

	public TotalMoneyAdapter(Context context) {
		mContext = context;
	}

	public void updateData(List<TotalMoneyInfo.ShouYiSumListBean.Listinfo> list) {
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

	/**
	 * Registers the tap callback; passing null turns tap reporting off, because onClick checks for
	 * null.
	 */
	public void ItemOnClickListener(ItemOnClickListener itemOnClickListener) {
		mItemOnClickListener = itemOnClickListener;
	}

	public List<String> getSelectCaipin() {
		return selectCaipin;
	}

	public void clearCaipin() {
		selectCaipin.clear();
	}

	public void setSelectCaipin(List<String> caipin) {
		this.selectCaipin = caipin;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ChildHolder) convertView.getTag();
		} else {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_zichanmingxi, null);
			holder.pay_state = (TextView) convertView
					.findViewById(R.id.zichan_state);
			holder.time = (TextView) convertView.findViewById(R.id.zichan_time);
			holder.yue = (TextView) convertView.findViewById(R.id.zichan_yue);
			holder.money_num = (TextView) convertView
					.findViewById(R.id.money_num);
			holder.total_money = (TextView) convertView
					.findViewById(R.id.total_money);
			holder.total_time = (TextView) convertView
					.findViewById(R.id.total_time);
			holder.jiantou = (ImageView) convertView
					.findViewById(R.id.jiantou);
			// Visibility is set only here, at inflation; recycled rows keep it, so later binds
			// need not set it again.
			holder.pay_state.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.yue.setVisibility(View.GONE);
			holder.money_num.setVisibility(View.GONE);
			holder.total_money.setVisibility(View.VISIBLE);
			holder.total_time.setVisibility(View.VISIBLE);
			holder.jiantou.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}
		// Set on every bind so that the captured position matches the row now shown, not the one
		// the view was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ((mItemOnClickListener != null)) {
					mItemOnClickListener.onclick(position);
				}
			}
		});

		TotalMoneyInfo.ShouYiSumListBean.Listinfo ming = mList.get(position);
		if (ming != null) {

			// A null date or amount leaves the text from the row this view last showed.
			if (ming.getDate() != null) {
				holder.total_time.setText(ming.getDate());
			}
			if (ming.getZuoRi() != null) {
				holder.total_money.setText(ming.getZuoRi());
			}

		}

		return convertView;
	}

	class ChildHolder {

		TextView pay_state;
		TextView time;
		TextView yue;
		TextView money_num;
		TextView total_money;
		TextView total_time;
		ImageView jiantou;
	}
}
