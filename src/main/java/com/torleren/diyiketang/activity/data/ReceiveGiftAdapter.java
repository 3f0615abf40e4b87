/*
 * Lists users who sent gifts, one row each with a round avatar, a URL-decoded nickname and a
 * formatted coin total. Rows are added only by updateData appends and removed only by clearData,
 * and both redraw the view. getView inflates a row and attaches a ViewHolder only when no
 * convertView is given. initializeViews then fills the holder from the entry at that position.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 收到的各种礼品
 * 
 */
public class ReceiveGiftAdapter extends BaseAdapter {
	private Context mContext;
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	public ReceiveGiftAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Appends without clearing, so call clearData first to replace the contents. list must be
	 * non-null.
	 */
	public void updateData(List<EatShowUserInfo> list) {
		if (mList != null)
			mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ((mList != null) && (mList.size() > 0)) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ((mList != null) && (mList.size() > 0)) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its holder in the tag, and the call below casts
		// it back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.receive_gift_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		initializeViews(mList.get(position),(ViewHolder)convertView.getTag());
		
		return convertView;
	}

	private void initializeViews(EatShowUserInfo info,ViewHolder holder) {
    	if(info!=null){
    		//头像
            String headUrl = info.getUserLogo();
            // The cache key combines the URL with the 50-unit head image size. A memory hit is
            // shown at once; on a miss the URL goes into the view's tag and ImageCache loads the
            // image. A URL that ViewUtil.isNull rejects shows the default head image.
            if(!ViewUtil.isNull(headUrl)){
            	ViewUtil.Size size= ViewUtil.getHeadImageSize(mContext,
        				50);
            	String cache_key=ImageCache.getInstance(mContext)
						.getCacheKey(headUrl, size);
            	Bitmap cache_bitmap = ImageCache.getInstance(mContext)
						.getBitmapFromMemoryCache(cache_key);
            	if (cache_bitmap != null) {
					holder.headImage.setImageBitmap(cache_bitmap);
				} else {
					holder.headImage.setTag(headUrl);
					ImageCache.getInstance(mContext).loadBitmapToView(holder.headImage, headUrl, size);
				}
            }else{
            	holder.headImage.setImageResource(R.drawable.default_head_image);
            }
            //昵称
            String zhubo_nick=info.getNickName();
			try {
				// The nickname must be non-null here, because URLDecoder.decode throws on null.
				// The UTF-8 catch is not expected to run.
				zhubo_nick = URLDecoder.decode(zhubo_nick, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			holder.fansNick.setText(zhubo_nick);
			//金币数
			String content = mContext.getString(R.string.receive_total_jibi, Integer.valueOf(info.getFlowerCount()));
			holder.sendTotalJibi.setText(content);
    	}
	}
    /**************获得holder************/
    protected class ViewHolder{
    	private RoundImageView headImage;//头像
    	private TextView fansNick;//昵称
    	private TextView sendTotalJibi;//赠送的金币数
    	
		public ViewHolder(View view) {
			this.headImage = (RoundImageView) view.findViewById(R.id.head_image);
        	this.fansNick = (TextView) view.findViewById(R.id.fans_nick);
        	this.sendTotalJibi = (TextView) view.findViewById(R.id.send_total_jibi);
		}
    }
}
