/*
 * Shows a clickable list of users, each row with a round avatar and a decoded nickname, and
 * reports row taps to an optional listener. updateData only appends, so a caller that wants to
 * replace the list must call clearData first. getView reuses rows through a ViewHolder tag and
 * rebinds the avatar, either from the shared ImageCache memory cache or by starting a load into
 * the view. It also reattaches a click listener bound to that row's current item.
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
import java.util.ArrayList;
import java.util.List;

public class JianzhengrenAdapter extends BaseAdapter{
	/**
	 * Receives the item shown in the tapped row, which is null if the list holds a null entry.
	 */
	public interface OnAdapterClickListener{
		public void OnAdapterClick(EatShowUserInfo userInfo);
	}
	private OnAdapterClickListener mListener;
	public void setOnAdapterClickListener(OnAdapterClickListener listener) {
		mListener = listener;
	}
	
	protected class ViewHolder {
		private RoundImageView headImg;
		private TextView nickname;
		public ViewHolder(View view) {
			headImg = (RoundImageView) view.findViewById(R.id.head_img);
	        nickname = (TextView) view.findViewById(R.id.nickname);
		}
	}
	
	private List<EatShowUserInfo> objects= new ArrayList<EatShowUserInfo>();
	private Context        context;
	private LayoutInflater layoutInflater;
	
	public JianzhengrenAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Appends to the current items, so calling it twice with the same list shows each user twice.
	 */
	public void updateData(List<EatShowUserInfo> list) {
		objects.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearData(){
		objects.clear();
		notifyDataSetChanged();
	}
		
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.jianzhengren_item, parent, false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		EatShowUserInfo object = (EatShowUserInfo) getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		initializeViews(object, holder);
		// The listener is replaced on every bind, so a recycled row reports the item it now shows,
		// not the one it was first created for.
		final EatShowUserInfo info = object;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored until a listener is set.
				if(mListener!=null){
					mListener.OnAdapterClick(info);
				}
			}
		});
		return convertView;
	}
	
	private void initializeViews(EatShowUserInfo object, ViewHolder holder) {
		if (object != null) {
			String url = object.getUserLogo();
		     //显示头像
			if(url != null && url.length() > 0){
				// The avatar is requested at a 40dp square, and that size is part of the cache
				// key, so the same url at another size is a separate cache entry.
				ViewUtil.Size  size =new ViewUtil.Size(ViewUtil.dip2px(context, 40), ViewUtil.dip2px(context, 40));
				final String cacheKey = ImageCache.getInstance(context).getCacheKey(url, size);
	            Bitmap bitmap = ImageCache.getInstance(context).getBitmapFromMemoryCache(cacheKey);
	            if (bitmap != null && !bitmap.isRecycled()) {
	                holder.headImg.setImageBitmap(bitmap);
	            } else {
	            	// Setting the default first matters for recycled rows: without it, the
	            	// previous user's avatar would stay visible until the load finishes.
	            	holder.headImg.setImageResource(R.drawable.default_head_image);
	                ImageCache.getInstance(context).loadBitmapToView(holder.headImg ,url,size);
	            }
			} else {
				// Rows without a logo url also reset to the default, which clears any avatar left
				// over from recycling.
				holder.headImg.setImageResource(R.drawable.default_head_image);
			}
			// Nicknames are URL-decoded as UTF-8. If decoding fails, the exception is only logged
			// and the view keeps its old text, which on a recycled row is the previous user's
			// name.
			try {
				String nickName = java.net.URLDecoder.decode(object.getNickName(), "utf-8");
				holder.nickname.setText(nickName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
