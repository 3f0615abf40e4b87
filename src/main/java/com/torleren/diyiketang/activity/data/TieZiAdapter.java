/*
 * Binds post entries to rows that show the title, body, author, creation date and comment count.
 * The adapter owns its list: updateData appends pages and clearData empties it, and both notify
 * the list so it rebinds. getView reuses the ChildHolder tag of a recycled row and writes all five
 * fields for a non-null entry.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.ContentInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class TieZiAdapter extends BaseAdapter {


	private Context mContext;
	/**
	 * Starts empty and is never reassigned, so the null checks below always pass.
	 */
	private List<ContentInfo> mList = new ArrayList<ContentInfo>();

	public TieZiAdapter(Context context) {
		mContext = context;
	}

	public void updateData(List<ContentInfo> list) {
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
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return mList != null ? mList.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ChildHolder holder;
		// A view with a tag was built by this adapter before, so its holder is reused.
		if (view != null && view.getTag() != null) {
			holder = (ChildHolder) view.getTag();
		} else {
			holder = new ChildHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.tiezi_item,
					null);
			holder.mTitle = (TextView) view.findViewById(R.id.title);
			holder.mNeiRong = (TextView) view.findViewById(R.id.neirong);
			holder.mAuthor = (TextView) view.findViewById(R.id.author);
			holder.mTime = (TextView) view.findViewById(R.id.time);
			holder.mPinglun = (TextView) view.findViewById(R.id.pinglun);
			view.setTag(holder);
		}
		ContentInfo cinfo = mList.get(i);
		if (cinfo != null) {

			holder.mTitle.setText(cinfo.getTitle());
			holder.mNeiRong.setText(cinfo.getContent());
			// Only the author name is URL-decoded as UTF-8. An empty name clears the author
			// field.
			if (!TextUtils.isEmpty((cinfo.getNickName()))) {
				try {
					holder.mAuthor.setText(
							URLDecoder.decode(cinfo.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported, so this path is not expected to run; if it did,
					// the author field would keep its previous text.
					e.printStackTrace();
				}
			} else {
				holder.mAuthor.setText("");
			}
			holder.mTime.setText(cinfo.getCreateDate());
			holder.mPinglun.setText(cinfo.getCommentCount());

		}
		return view;

	}


	class ChildHolder {
		TextView mTitle;
		TextView mNeiRong;
		TextView mAuthor;
		TextView mTime;
		TextView mPinglun;
	}
}
