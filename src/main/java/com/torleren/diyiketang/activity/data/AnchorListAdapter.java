/*
 * Binds a list of user entries into rows inflated from myguanzhu_item, each showing a head image,
 * nickname, signature and fan count. Callers append pages with updateData and reset with
 * clearData; both call notifyDataSetChanged so the list redraws. getView reuses recycled rows
 * through a ChildHolder stored as the view's tag. It takes head images from ImageCache's memory
 * cache when present and otherwise starts an asynchronous load.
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
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注和喜欢列表Adapter
 * 
 */
public class AnchorListAdapter extends BaseAdapter
{

	/** 上下文 */
	private Context mContext;

	private List<EatShowUserInfo> mList=new ArrayList<EatShowUserInfo>();

	public AnchorListAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Appends rather than replaces; call clearData first to start over.
	 */
	public void updateData(List<EatShowUserInfo> list)
	{
		if (mList != null)
		{
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData()
	{
		if (mList != null)
		{
			mList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so row ids can't tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ChildHolder childHolder;
		// A recycled view without a holder tag is treated like no view, and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag() == null)
		{
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myguanzhu_item, null);
			childHolder.anchorImgView = (ImageView)convertView.findViewById(R.id.user_head_image);
			childHolder.biaoqian = (TextView)convertView.findViewById(R.id.user_sign);
			childHolder.fansNum = (TextView)convertView.findViewById(R.id.user_fansnum);
			childHolder.anchorNameText = (TextView)convertView.findViewById(R.id.user_name);
			convertView.setTag(childHolder);
		}
		else
		{
			childHolder = (ChildHolder)convertView.getTag();
		}

		final EatShowUserInfo info =  mList.get(position);

		if (info != null)
		{
			String anchorImgUrl = info.getUserLogo();
			if (anchorImgUrl != null && anchorImgUrl.length() > 0)
			{
				// The cache key combines the URL with the size from getHeadImageSize_40, so the
				// lookup and the load must use the same size to reach the same entry.
				ViewUtil.Size size = ViewUtil.getHeadImageSize_40(mContext);
				Bitmap bitmap =  ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(anchorImgUrl, size));
				if(bitmap != null){
					childHolder.anchorImgView.setImageBitmap(bitmap);
				}else{
					childHolder.anchorImgView.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(childHolder.anchorImgView, anchorImgUrl,size);
				}
			}
			else
			{
				childHolder.anchorImgView.setImageResource(R.drawable.default_head_image);
			}

			if(info.getNickName() != null){

				// Nicknames arrive URL-encoded and are decoded as UTF-8, so "a%20b" shows as "a
				// b". If the encoding exception is caught, the view is not updated and keeps its
				// previous text.
				try {
					childHolder.anchorNameText.setText(URLDecoder.decode(info.getNickName(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			else
			{
				childHolder.anchorNameText.setText("");
			}

			if(info.getUserSign() != null){


				try {
					childHolder.biaoqian.setText(URLDecoder.decode(info.getUserSign(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			else
			{
				childHolder.biaoqian.setText("");
			}

			// The value from getFansNum is joined as is after a fixed label.
			childHolder.fansNum.setText("粉丝数:"+info.getFansNum());



		}

		return convertView;
	}
	class ChildHolder
	{
		ImageView anchorImgView;
		TextView anchorNameText;
		TextView biaoqian;
		TextView fansNum;
	}
}
