/*
 * Backs a friends list whose first two rows are fixed entries leading to the new-friend and
 * recommended-alumnus screens, followed by one row per user held in mList. Positions are therefore
 * offset by two: the user at index i is drawn at position i + 2. Data is appended through
 * updateData and dropped through clearData, each followed by a redraw notice. Header rows are
 * recognised for reuse by a layout-id tag and user rows by a ChildHolder tag, so a recycled view
 * of one kind is not filled as the other.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ChatActivity;
import com.torleren.diyiketang.activity.HisDetailActivity;
import com.torleren.diyiketang.activity.NewFriendActivity;
import com.torleren.diyiketang.activity.RecommendAlumnusActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends BaseAdapter {
	private Context mContext;
	
	/**
	 * Holds only the user rows; the two leading fixed rows are not stored here.
	 */
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	
	public FriendAdapter(Context context) {
		mContext = context;
	}

	public void updateData(List<EatShowUserInfo> binfo) {
		if (mList != null) {
			mList.addAll(binfo);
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
		// Two extra rows for the fixed entries: with three users the list shows five rows, and
		// with no users it still shows the two fixed rows.
		return mList != null ? mList.size() + 2 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Shifts by two to skip the fixed rows, so position 2 returns the first user.
		return mList != null ? mList.get(position - 2) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// Header rows are tagged with their layout id, so a recycled view is reused here only
			// when it is the same header.
			if (convertView == null || !(convertView instanceof LinearLayout)
					|| !Integer.valueOf(R.layout.friend_item_newfriend).equals(convertView.getTag())) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.friend_item_newfriend, null);
				convertView.setTag(R.layout.friend_item_newfriend);
			}
			// The listener is set on every call, whether the view was just inflated or reused.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							NewFriendActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
		else if (position == 1) {
			if (convertView == null || !(convertView instanceof LinearLayout)
					|| !Integer.valueOf(R.layout.friend_item_recommfriend).equals(convertView.getTag())) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.friend_item_recommfriend, null);
				convertView.setTag(R.layout.friend_item_recommfriend);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							RecommendAlumnusActivity.class);
					mContext.startActivity(intent);
				}
			});
		} 
		else {
			ChildHolder childHolder;
			// A view tagged with a layout id comes from a header row, so it fails this check and a
			// fresh user row is inflated instead.
			if (convertView == null || !(convertView.getTag() instanceof ChildHolder)) {
				childHolder = new ChildHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.fans_item, parent, false);
				childHolder.headImg = (ImageView) convertView
						.findViewById(R.id.head_img);
				childHolder.nickNameText = (TextView) convertView
						.findViewById(R.id.nickname);
				childHolder.personSignatureText = (TextView) convertView
						.findViewById(R.id.person_signature);
				childHolder.sendMessageBtn = (ImageButton) convertView
						.findViewById(R.id.send_message);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}

			// Uses the same two-row offset as getItem.
			final EatShowUserInfo fansInfo = mList.get(position - 2);
			if (fansInfo != null) {
				String headImgUrl = fansInfo.getUserLogo();
				if (headImgUrl != null && headImgUrl.length() > 0) {
					// One size serves both the cache key and the load, so a loaded head image is
					// found in the memory cache on the next draw; on a miss the default head image
					// shows until loading finishes.
					ViewUtil.Size size = ViewUtil.getHeadImageSize_40(mContext);
					Bitmap cacheBitmap = ImageCache.getInstance(mContext)
							.getBitmapFromMemoryCache(
									ImageCache.getInstance(mContext)
											.getCacheKey(headImgUrl, size));
					if (cacheBitmap != null) {
						childHolder.headImg.setImageBitmap(cacheBitmap);
					} else {
						childHolder.headImg
								.setImageResource(R.drawable.default_head_image);
						ImageCache
								.getInstance(mContext)
								.loadBitmapToView(childHolder.headImg,
										headImgUrl, size);
					}
				} else {
					childHolder.headImg
							.setImageResource(R.drawable.default_head_image);
				}
				if (fansInfo.getNickName() != null) {
					try {
						// Nicknames are stored URL-encoded and are decoded as UTF-8 for display.
						childHolder.nickNameText.setText(URLDecoder.decode(
								fansInfo.getNickName(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					childHolder.nickNameText.setText("");
				}
				if (fansInfo.getUserSign() != null) {
					try {
						childHolder.personSignatureText.setText(URLDecoder
								.decode(fansInfo.getUserSign(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					childHolder.personSignatureText.setText("");
				}
				childHolder.sendMessageBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The chat partner id is the lowercased user id, replaced by the
						// lowercased open id when that has more than one character.
						String Uid = fansInfo.getUserId().toLowerCase();
						String opid=fansInfo.getOpenId();
						if(opid!=null&&opid.length()>1)
						{
							Uid=opid.toLowerCase();
						}
						EatShowUserInfo myInfo=EatShowApp.getInstance().getmUserInfo();
						String myId;
					       // Own id is the open id unless that is empty, and it is lowercased for the comparison.
					       if (TextUtils.isEmpty(myInfo.getOpenId()))
					       {
						   myId=myInfo.getUserId();
					       } 
					       else 
					       {
						  myId=myInfo.getOpenId();
					        }
						
						// A match, such as an own open id "AB12" against a partner id "ab12",
						// shows the cannot-chat toast instead of opening ChatActivity.
						if(myId.toLowerCase().equals(Uid))
						{
							ToastUtil.showMessage(mContext, R.string.Cant_chat_with_yourself);
						}
						else{
						    Intent intent = new Intent(mContext, ChatActivity.class);
						    intent.putExtra("userId", Uid);
						    // The nickname is passed in its stored, still URL-encoded form, not
						    // the decoded text shown in the row.
						    intent.putExtra("userNick", fansInfo.getNickName());
						    intent.putExtra("myLogo", EatShowApp.getInstance().getmUserInfo().getUserLogo());
						    intent.putExtra("fromLogo", fansInfo.getUserLogo());
						    mContext.startActivity(intent);
						}
					}
					   });
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The profile screen gets the plain user id, never the open id used for
						// chat.
						String uid = fansInfo.getUserId();
						Intent intent = new Intent(mContext, HisDetailActivity.class);
						intent.putExtra("USERID", uid);
						mContext.startActivity(intent);				
					}
				});
			}
		}
		return convertView;
	}

	class ChildHolder {
		ImageView headImg;
		TextView nickNameText;
		TextView personSignatureText;
		ImageButton sendMessageBtn;
	}
}
