/*
 * Binds a ranked list of users to rows showing avatar, nickname, signature and rank number, and
 * opens HisDetailActivity for the tapped user. getView reuses or inflates a paihangbang_item row,
 * fills it from the item at that position and sets the click listener. The rank shown comes from
 * the list position, so the order supplied through updateData is the ranking.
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
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.HisDetailActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PaiHangAdatper extends BaseAdapter{
	
	private Context mContext;
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	private final String TAG = getClass().getSimpleName();

	public PaiHangAdatper(Context context) {
		mContext = context;
	}
	
	public void updateData(List<EatShowUserInfo> list) {
		if (mList!=null) {
			mList.addAll(list);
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
		return mList !=null ? mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check the size, so an out-of-range position, including
		// any position on an empty list, throws from List.get.
		return mList !=null ? mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView!=null && convertView.getTag()!=null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.paihangbang_item, null);
			childHolder.zhuboImg = (ImageView) convertView.findViewById(R.id.zhubo_icon);
			childHolder.zhuboNick = (TextView) convertView.findViewById(R.id.zhubo_nick);
			childHolder.zhuboSign = (TextView) convertView.findViewById(R.id.zhubo_sign);
			childHolder.paiming = (TextView) convertView.findViewById(R.id.paihang_num);
			convertView.setTag(childHolder);
		}
		final EatShowUserInfo info = mList.get(position);
		if (info !=null) {
			String anchorImgUrl = info.getUserLogo();
			// The default avatar is set first so a recycled row does not show the previous user's
			// picture while this one loads or when the URL is empty.
			childHolder.zhuboImg.setImageResource(R.drawable.default_head_image);
			if (anchorImgUrl != null && anchorImgUrl.length() > 0) {				
				ViewUtil.Size size = ViewUtil.getHeadImageSize_40(mContext);
				Bitmap cacheBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(
						ImageCache.getInstance(mContext).getCacheKey(anchorImgUrl, size));
				if (cacheBitmap != null) {
					childHolder.zhuboImg.setImageBitmap(cacheBitmap);
				} else {
					childHolder.zhuboImg.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(childHolder.zhuboImg, anchorImgUrl, size);
				}
			}		
			// Nickname and signature are blanked before decoding, so a null value or a failed
			// decode leaves the field empty rather than stale.
			childHolder.zhuboNick.setText("");
			if (info.getNickName() != null) {
				try {
					childHolder.zhuboNick.setText(URLDecoder.decode(info.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			childHolder.zhuboSign.setText("");
			if (info.getUserSign() != null) {
				try {
					childHolder.zhuboSign.setText(URLDecoder.decode(info.getUserSign(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			// Rank is 1-based: position 0 shows "1" and position 9 shows "10".
			int ph = position + 1;
			childHolder.paiming.setText(ph+"");
			
			// Passes the item's user id under USERID; the listener captures this row's info and is
			// replaced on each bind.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,HisDetailActivity.class);
					intent.putExtra("USERID", info.getUserId());
					mContext.startActivity(intent);
				}
			});
			
		}
		return convertView;
	}
	
	class ChildHolder{
		ImageView  zhuboImg;
		TextView zhuboNick;
		TextView zhuboSign;
		TextView paiming;
	}
	

}
