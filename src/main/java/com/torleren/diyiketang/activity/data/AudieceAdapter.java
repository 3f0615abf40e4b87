/*
 * Shows the head images of watching users as small tappable tiles, and each tile opens that user's
 * HisDetailActivity. updateData appends data and clearData drops it, and both refresh the view.
 * getView reuses rows through a ChildHolder tag and loads images through ImageCache, checking its
 * memory cache first.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.HisDetailActivity;
import com.torleren.diyiketang.data.AudieceInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 对战围观有礼 - 观者
 * 
 */
public class AudieceAdapter extends BaseAdapter {

	private Context mContext;

	private List<AudieceInfo> mList = new ArrayList<AudieceInfo>();

	public AudieceAdapter(Context context) {
		mContext = context;
	}

	public void updateData(List<AudieceInfo> list) {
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
		if (convertView == null || convertView.getTag() == null) {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.audie_item, null);
			childHolder.headImg = (ImageView) convertView.findViewById(R.id.audie_img);
			// The image is forced to 32 dp square once per inflated row, and recycled rows keep
			// that size; it matches the size built below, so the loaded bitmap fits the view.
			childHolder.headImg.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewUtil.dip2px(mContext, 32), ViewUtil.dip2px(mContext, 32)
			));

			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		final AudieceInfo fansInfo = mList.get(position);
		if (fansInfo != null) {
			String headImgUrl = fansInfo.getAudienceLogo();
			if (headImgUrl != null && headImgUrl.length() > 0) {
				// This size is part of the cache key, so the lookup and the asynchronous load
				// below must use the same one.
				ViewUtil.Size size = new ViewUtil.Size(ViewUtil.dip2px(mContext, 32), ViewUtil.dip2px(mContext, 32));
				String key = ImageCache.getInstance(mContext).getCacheKey(headImgUrl, size);
				Bitmap bm = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(key);
				if (bm != null) {
					childHolder.headImg.setImageBitmap(bm);
				} else {
					// The placeholder goes in first, so a recycled row doesn't briefly show
					// another user's head.
					childHolder.headImg.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(childHolder.headImg, headImgUrl, size);
				}
			} else {
				childHolder.headImg.setImageResource(R.drawable.default_head_image);
			}

			// Set on every bind so the click captures this row's user, replacing the listener left
			// by a recycled row.
			childHolder.headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, HisDetailActivity.class);
					// The target activity receives the user id under the "USERID" key.
					intent.putExtra("USERID", fansInfo.getAudienceId());
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	class ChildHolder {
		ImageView headImg;
	}
}
