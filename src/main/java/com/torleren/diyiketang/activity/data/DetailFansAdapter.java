/*
 * Lists users, each shown with an avatar and a URL-decoded nickname. updateData appends
 * EatShowUserInfo items and clearData removes them all, and both notify the attached view. getView
 * reuses a tagged row or inflates a new one, keeps the two child views in a ChildHolder, then
 * binds the item at that position.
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
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DetailFansAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Created empty and changed only in place, so getCount returns 0 until updateData runs.
	 */
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	
	public DetailFansAdapter(Context context ) {
		mContext=context;
	}

	/**
	 * Adds to the existing rows. Calling it again with the same data duplicates them.
	 */
	public void updateData(List<EatShowUserInfo> dataList) {
		if (mList!=null) {
			mList.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if (mList!=null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the item at the raw position. An index outside the list throws.
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Constant id 0 for every row.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if (convertView != null && convertView.getTag() != null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_fans_item, null);
			childHolder.headImg = (ImageView) convertView.findViewById(R.id.head_icon);
			childHolder.nickNameText = (TextView) convertView.findViewById(R.id.nickname);
			
			convertView.setTag(childHolder);
		}

		// A null entry skips all binding, so a recycled row keeps its earlier avatar and name.
		final EatShowUserInfo fansInfo = mList.get(position);
		if (fansInfo != null) {
			String headImgUrl = fansInfo.getUserLogo();
			// Without a url the avatar view is cleared.
			if (headImgUrl != null && headImgUrl.length() > 0) {
				// The 40 dp square size is converted to pixels for the load request.
				ImageCache.getInstance(mContext).loadBitmapToView(childHolder.headImg, headImgUrl,
						new ViewUtil.Size(ViewUtil.dip2px(mContext, 40), ViewUtil.dip2px(mContext, 40)));
			} else {
				childHolder.headImg.setImageDrawable(null);
			}
			
			if (fansInfo.getNickName() != null) {
				try {
					// UTF-8 decoding restores the stored name. For example, 'a%20b' becomes 'a b'.
					childHolder.nickNameText.setText(URLDecoder.decode(fansInfo.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				childHolder.nickNameText.setText("");
			}
		}
		return convertView;
	}
	
	/**
	 * Child views looked up once per inflated row and reused while the row is recycled.
	 */
	class ChildHolder{
		ImageView headImg;
		TextView nickNameText;
	}
}
