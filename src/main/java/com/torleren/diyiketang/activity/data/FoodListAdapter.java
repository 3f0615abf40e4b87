/*
 * Backs a list of food entries, each row showing a picture and a name. Callers append entries with
 * updateData and empty the list with clearData, and both notify the list view so it redraws.
 * getView recycles row views through a ChildHolder kept in the view tag. For each picture it first
 * checks the shared ImageCache memory cache, and on a miss shows a placeholder while the cache
 * loads the image into the row's ImageView.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.FoodInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FoodListAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Starts empty and only grows through updateData, so replacing the contents needs clearData
	 * first.
	 */
	private List<FoodInfo> bmList = new ArrayList<FoodInfo>();
	
	class ChildHolder {
		ImageView bdmoreImage;
		TextView bdmoreName;
	
	}
	public FoodListAdapter(Context con)
	{
		this.mContext=con;
	}
	/**
	 * Appends rather than replaces: calling it twice with the same list shows each entry twice.
	 */
	public void updateData(List<FoodInfo> binfo) {
		if (bmList != null) {
			bmList.addAll(binfo);
		}
		this.notifyDataSetChanged();
	}
    public void clearData() {
		if (bmList != null) {
			bmList.clear();
		}

		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return bmList != null ? bmList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bmList != null ? bmList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bendifoodlist_item, null);
			childHolder.bdmoreImage = (ImageView) convertView
					.findViewById(R.id.bendimore_foodlogo);
			childHolder.bdmoreName = (TextView) convertView
					.findViewById(R.id.bendimore_foodname);
			
			// The holder stored as the tag is what the else branch reads back when the list hands
			// over a recycled row.
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		
			FoodInfo finfo = bmList.get(position);
			if (finfo != null) {
				String foodlogo = finfo.getFoodBigLogo();
				if (foodlogo != null && foodlogo.length() > 0) {
					ImageCache imageCache = ImageCache.getInstance(mContext);
					// The size of default_big_image is used both for the cache key and for the
					// load, so a picture loaded at this size is found again in memory on the next
					// draw.
					ViewUtil.Size size=ViewUtil.getImageSize(mContext, R.drawable.default_big_image);
					String cacheKey = imageCache.getCacheKey(foodlogo,size);
					Bitmap cacheBitmap = imageCache.getBitmapFromMemoryCache(cacheKey);
					if (cacheBitmap != null) {
						childHolder.bdmoreImage.setImageBitmap(cacheBitmap);
					} else {
						// The placeholder replaces whatever picture a recycled row still showed
						// until the load finishes.
						childHolder.bdmoreImage.setImageResource(R.drawable.zhanweitu);
						imageCache.loadBitmapToView(childHolder.bdmoreImage, foodlogo,
								size);
					}
				} else {
					childHolder.bdmoreImage.setImageResource(R.drawable.zhanweitu);
				}
				childHolder.bdmoreName.setText(finfo.getfoodName());
		

		}
			return convertView;
	}
				
}
