/*
 * Shows registered users as rows inflated from baomingqk_item, each with a head image and
 * URL-decoded nickname. updateData appends and clearData empties the list, and each is followed by
 * notifyDataSetChanged. getView reuses rows through a ChildHolder tag.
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

/**
 * 报名会员Adapter
 * 
 * 
 */
public class BaoMingQKAdapter extends BaseAdapter
{

	/** 上下文 */
	private Context mContext;

	private List<EatShowUserInfo> mList=new ArrayList<EatShowUserInfo>();

	public BaoMingQKAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Appends to the existing rows; call clearData first to replace them.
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
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ChildHolder childHolder;
		// A row whose tag is missing is inflated anew rather than cast.
		if (convertView == null || convertView.getTag() == null)
		{
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.baomingqk_item, null);
			childHolder.headImg = (ImageView)convertView.findViewById(R.id.head_img);
			childHolder.nickNameText = (TextView)convertView.findViewById(R.id.nickname);
			childHolder.fanpiao = (TextView)convertView.findViewById(R.id.his_fanpiao);
			childHolder.mTime = (TextView)convertView.findViewById(R.id.wch_time);
			convertView.setTag(childHolder);
		}
		else
		{
			childHolder = (ChildHolder)convertView.getTag();
		}

		final EatShowUserInfo fansInfo = mList.get(position);

		if (fansInfo != null)
		{
			String headImgUrl = fansInfo.getUserLogo();
			if (headImgUrl != null && headImgUrl.length() > 0)
			{
				// Loaded straight through ImageCache at the standard head size, with no
				// memory-cache lookup and no placeholder first.
				ImageCache.getInstance(mContext).loadBitmapToView(childHolder.headImg, headImgUrl,
						ViewUtil.getHeadImageSize(mContext));
			}
			else
			{
				// Without a URL the default head is set explicitly, replacing any image a recycled
				// row carried.
				childHolder.headImg.setImageResource(R.drawable.default_head_image);
			}

			if(fansInfo.getNickName() != null){
				try {
					// Decoded as URL-encoded UTF-8, so "a%20b" shows as "a b"; if the encoding
					// exception is thrown, the text is left as it was.
					childHolder.nickNameText.setText(URLDecoder.decode(fansInfo.getNickName(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				// Cleared so a recycled row doesn't keep another user's name.
				childHolder.nickNameText.setText("");
			}

		}

		return convertView;
	}

	class ChildHolder
	{
		ImageView headImg;
		TextView nickNameText;
		TextView fanpiao;
		TextView mTime;
	}
}
