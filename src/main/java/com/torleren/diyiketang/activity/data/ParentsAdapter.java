/*
 * Backs a list of users whose rows show each user's avatar, URL-decoded nickname and a button that
 * opens a chat with that user. Callers grow the list with updateData and empty it with clearData,
 * and both trigger a redraw. getView reuses row views through a holder kept in the view's tag. It
 * takes avatars from the shared ImageCache memory cache when present; otherwise it shows a
 * placeholder and hands the view to loadBitmapToView.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ChatActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ParentsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows in display order; only appended to or cleared, never replaced.
	 */
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();

	public ParentsAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Appends rather than replaces, so paging in more results keeps earlier rows; call clearData
	 * first to start over. A null argument throws from addAll.
	 */
	public void updateData(List<EatShowUserInfo> datas) {
		if (mList != null) {
			mList.addAll(datas);
		}
		this.notifyDataSetChanged();
	}


	public void clearData() {
		if (mList != null) {
			mList.clear();
		}
		this.notifyDataSetChanged();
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ChildHolder vh;
		// A row is inflated only when there is no recycled view or it carries no holder; otherwise
		// the cached child views are reused, saving findViewById on each bind.
		if (convertView == null || convertView.getTag() == null) {
			vh = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parents_item, arg2, false);
			vh.headImg =(ImageView) convertView.findViewById(R.id.head_img);
			vh.nickNameText = (TextView) convertView.findViewById(R.id.nickname);
			vh.sendMessageBtn = (ImageButton) convertView.findViewById(R.id.send_message);
			convertView.setTag(vh);

		} else {
			vh = (ChildHolder) convertView.getTag();
		}

		final EatShowUserInfo fansInfo = mList.get(position);
		if (fansInfo != null) {
			String headImgUrl = fansInfo.getUserLogo();
			if (headImgUrl != null && headImgUrl.length() > 0) {
				// The cache key is derived from both the URL and the target size, so the lookup
				// must pass the same size as the load below.
				final ViewUtil.Size headSize = ViewUtil.getHeadImageSize_40(mContext);
				final String cacheKey = ImageCache.getInstance(mContext)
						.getCacheKey(headImgUrl, headSize);
				Bitmap bm = ImageCache.getInstance(mContext)
						.getBitmapFromMemoryCache(cacheKey);
				if (bm != null) {
					vh.headImg.setImageBitmap(bm);
				} else {
					// The placeholder is set first so a recycled row does not keep showing the
					// previous user's avatar while the image is loaded.
					vh.headImg.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(
							vh.headImg, headImgUrl, headSize);
				}
			} else {
				vh.headImg.setImageResource(R.drawable.default_head_image);
			}

			if (fansInfo.getNickName() != null) {
				try {
					// Nicknames are held URL-encoded and are decoded as UTF-8 for display.
					vh.nickNameText.setText(URLDecoder.decode(
							fansInfo.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				vh.nickNameText.setText("");
			}
			// A new listener is set on every bind so that a recycled button targets the current
			// row's user.
			vh.sendMessageBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The chat target is the open id when it has more than one character, else the
					// user id, lower-cased either way; for example userId "AB12" with openId ""
					// gives "ab12".
					String Uid = fansInfo.getUserId().toLowerCase();
					String opid = fansInfo.getOpenId();
					if(opid!=null&&opid.length()>1){
						Uid = opid.toLowerCase();
					}
					EatShowUserInfo myInfo = EatShowApp.getInstance().getmUserInfo();	
					// The signed-in user's own id follows a similar open-id-first rule, and the
					// comparison ignores case, so tapping your own row shows a toast instead of
					// opening a chat.
					String myId = "";
					if (TextUtils.isEmpty(myInfo.getOpenId())) {
						myId = myInfo.getUserId();
					}else {
						myId = myInfo.getOpenId();
					}
					if (myId.equalsIgnoreCase(Uid)) {
						ToastUtil.showMessage(mContext,R.string.Cant_chat_with_yourself);
					}else {
						// ChatActivity receives the target id, the still-encoded nickname and both
						// avatar URLs as extras.
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("userId",Uid);	
						intent.putExtra("userNick", fansInfo.getNickName());
						intent.putExtra("myLogo", EatShowApp.getInstance().getmUserInfo().getUserLogo());
						intent.putExtra("fromLogo", fansInfo.getUserLogo());
						mContext.startActivity(intent);
					}
					
				}
			});
		}

						
		return convertView;
	}

	/**
	 * Per-row view references, stored in the row view's tag.
	 */
	class ChildHolder {
		ImageView headImg;
		TextView nickNameText;
		ImageButton sendMessageBtn;
	}
}
