/*
 * Binds a list of friend requests to rows showing avatar, nickname, signature and either a receive
 * button or a status label. getView inflates or reuses a row and, for non-null items, calls
 * initializeViews. initializeViews fills the views and attaches a receive handler that passes the
 * item's user id to the registered listener. updateData appends items and clearData removes them
 * all.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.NewFriendActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class NewFriendAdapter extends BaseAdapter{
	
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	private Context mContext;

	public NewFriendAdapter(Context context) {
		mContext = context;
	}

	public void updateData(List<EatShowUserInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts null entries too; getView skips binding them.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.size() > 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.newfriendlist_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		// A null item leaves the recycled row showing whatever it last displayed.
		EatShowUserInfo info = mList.get(position);
		if (info != null) {
			initializeViews(info, (ViewHolder) convertView.getTag());
		}
		return convertView;
	}
	
	private void initializeViews(final EatShowUserInfo info, ViewHolder holder) {
		String headUrl = info.getUserLogo();
		if (headUrl != null && headUrl.length() > 0) {
			// Looks up the avatar in the memory cache under a key built from the URL and a 40-unit
			// size; on a miss the default head image is shown while ImageCache loads the URL into
			// the view.
			ViewUtil.Size size = ViewUtil.getHeadImageSize(mContext, 40);
			String cache_key = ImageCache.getInstance(mContext).getCacheKey(headUrl, size);
			Bitmap cache_bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(cache_key);
			if (cache_bitmap != null) {
				holder.headImg.setImageBitmap(cache_bitmap);
			} else {
				holder.headImg.setImageResource(R.drawable.default_head_image);
				// Records the requested URL as the view's tag before the load request is made.
				holder.headImg.setTag(headUrl);
				ImageCache.getInstance(mContext).loadBitmapToView(holder.headImg, headUrl, size);
			}
		} else {
			// A null or empty URL falls back to the default head image.
			holder.headImg.setImageResource(R.drawable.default_head_image);
		}
		
		try {
			// Both texts arrive URL-encoded; a null signature is shown as an empty string.
			holder.nickname.setText(URLDecoder.decode(info.getNickName(), "utf-8"));			
			String sign = info.getUserSign();
			holder.personSignature.setText(sign != null ? URLDecoder.decode(sign, "utf-8") : "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		
		// A new listener on each bind keeps the captured user id in step with this row when views
		// are recycled; with no listener set, taps do nothing.
		holder.receiveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {
				if (mListener != null) {
					mListener.onReceiveClick(info.getUserId());
				}
			}
		});
		
		// States 0, 1 and 2 hide the button and show a label from already_apply, already_receive
		// or already_refuse. State 3 shows the button and removes the label. Any other value
		// leaves both views as the recycled row had them.
		if (info.getState() == 0) {
			holder.receiveBtn.setVisibility(View.INVISIBLE);
			holder.alreadyReceive.setVisibility(View.VISIBLE);
			holder.alreadyReceive.setText(R.string.already_apply);
		} else if (info.getState() == 1) {
			holder.receiveBtn.setVisibility(View.INVISIBLE);
			holder.alreadyReceive.setVisibility(View.VISIBLE);
			holder.alreadyReceive.setText(R.string.already_receive);
		} else if (info.getState() == 2) {
			holder.receiveBtn.setVisibility(View.INVISIBLE);
			holder.alreadyReceive.setVisibility(View.VISIBLE);
			holder.alreadyReceive.setText(R.string.already_refuse);
		} else if (info.getState() == 3) {
			holder.receiveBtn.setVisibility(View.VISIBLE);
			holder.alreadyReceive.setVisibility(View.GONE);
		}	
	}

	protected class ViewHolder {
		private RoundImageView headImg;
		private ImageButton receiveBtn;
		private TextView alreadyReceive;
		private TextView nickname;
		private TextView personSignature;
		
		public ViewHolder(View view) {
			headImg = (RoundImageView) view.findViewById(R.id.head_img);
			receiveBtn = (ImageButton) view.findViewById(R.id.receive_btn);
			alreadyReceive = (TextView) view.findViewById(R.id.already_receive);
			nickname = (TextView) view.findViewById(R.id.nickname);
			personSignature = (TextView) view.findViewById(R.id.person_signature);
		}
	}
	
	private OnAdapterClickListener mListener;

	public interface OnAdapterClickListener {
		void onReceiveClick(String userId);
	}
	
	/**
	 * Takes a NewFriendActivity, which compiles only because that class implements
	 * OnAdapterClickListener.
	 */
	public void setOnAdapterClickListener(NewFriendActivity listener) {
		mListener = listener;
	}
}
