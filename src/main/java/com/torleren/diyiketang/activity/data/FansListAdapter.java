/*
 * Shows a list of users with avatar, decoded nickname and signature, plus either an add-friend or
 * a send-message button depending on friendship. updateData appends to the list and clearData
 * empties it. getView binds a reused or inflated row and attaches three click handlers. The add
 * button passes the row's user id to the listener set by setAdapterListener. The message button
 * works out the chat ids and opens ChatActivity unless the target is the current user. Tapping the
 * row opens HisDetailActivity.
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
import com.torleren.diyiketang.activity.HisDetailActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class FansListAdapter extends BaseAdapter{

	/**
	 * Callback for the add-friend button. It receives the clicked row's user id.
	 */
	public interface FansListAdapterListener {
		public void onClick(String userid);
	}
	
	/**
	 * May stay null, and add-friend clicks are then ignored.
	 */
	private FansListAdapterListener mListener;
	
	private Context mContext;
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	
	public FansListAdapter(Context context ) {
		mContext=context;
	}
	
	public void updateData(List<EatShowUserInfo> dataList) {
		if( mList != null ){
			mList.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if( mList != null ){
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
		return mList != null ? mList.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if (convertView != null && convertView.getTag() != null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			childHolder = new ChildHolder();
			// Inflating against the parent with attachToRoot false keeps the root layout params
			// declared in fans_item.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fans_item, parent, false);
			childHolder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			childHolder.nickNameText = (TextView) convertView.findViewById(R.id.nickname);
			childHolder.personSignatureText = (TextView) convertView.findViewById(R.id.person_signature);
			childHolder.sendMessageBtn = (ImageButton) convertView.findViewById(R.id.send_message);
			childHolder.addFriendBtn = (ImageButton) convertView.findViewById(R.id.add_friend);
			
			convertView.setTag(childHolder);
		}

		final EatShowUserInfo fansInfo = mList.get(position);
		if (fansInfo != null) {
			String headImgUrl = fansInfo.getUserLogo();
			if (headImgUrl != null && headImgUrl.length() > 0) {
				// On a memory-cache hit for the 40 dp head size, the bitmap is shown directly. On
				// a miss, the default head image shows while loadBitmapToView loads with the same
				// size, so the key matches.
				ViewUtil.Size headImageSizeSmall = ViewUtil.getHeadImageSize_40(mContext);
				Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(headImgUrl, headImageSizeSmall));
				if (bitmap != null) {
					childHolder.headImg.setImageBitmap(bitmap);
				} else {
					childHolder.headImg.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(childHolder.headImg, headImgUrl, headImageSizeSmall);
				}
			}else {
				childHolder.headImg.setImageResource(R.drawable.default_head_image);
			}
			
			// Names and signatures arrive URL-encoded and are decoded as UTF-8. A null value
			// empties the text.
			if (fansInfo.getNickName() != null) {
				try {
					childHolder.nickNameText.setText(URLDecoder.decode(fansInfo.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else {
				childHolder.nickNameText.setText("");
			}
			if (fansInfo.getUserSign()!= null) {
				try {
					childHolder.personSignatureText.setText( URLDecoder.decode(fansInfo.getUserSign(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else {
				childHolder.personSignatureText.setText("");
			}
			
			// Friends see only the message button. For others the message button is GONE and takes
			// no space. The hidden add button is INVISIBLE and keeps its space.
			if(fansInfo.isFriend()){
				childHolder.sendMessageBtn.setVisibility(View.VISIBLE);
				childHolder.addFriendBtn.setVisibility(View.INVISIBLE);
			}else{
				childHolder.addFriendBtn.setVisibility(View.VISIBLE);
				childHolder.sendMessageBtn.setVisibility(View.GONE);
			}
			// Captured at bind time. The listener is replaced on every bind, so a recycled row
			// reports its current user.
			final String userId = fansInfo.getUserId();
			childHolder.addFriendBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if( mListener != null ){
						mListener.onClick(userId);
					}
				}
			});
			
			childHolder.sendMessageBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The chat target is the open id when it is longer than one character,
					// otherwise the user id, lowercased either way. The own id below is compared
					// ignoring case.
					String Uid = fansInfo.getUserId().toLowerCase();
					String opid= fansInfo.getOpenId();
					if (opid!=null&&opid.length()>1) {
						Uid=opid.toLowerCase();
					}
					
					// getmUserInfo and the resolved own id must be non-null, or the comparison
					// throws. For example, own open id 'AbC' and target open id 'abc' count as the
					// same user.
					EatShowUserInfo myInfo=EatShowApp.getInstance().getmUserInfo();
					String myId=null;
					if(TextUtils.isEmpty(myInfo.getOpenId())){//没有openId时使用userId
						myId=myInfo.getUserId();
					}else {
						myId=myInfo.getOpenId();
					}
					if (myId.equalsIgnoreCase(Uid)) {
						
						ToastUtil.showMessage(mContext, R.string.Cant_chat_with_yourself);
					}else {//进入聊天页面
							Intent intent = new Intent(mContext, ChatActivity.class);
							intent.putExtra("userId", Uid);
							// The nickname is passed still URL-encoded, unlike the decoded text
							// shown in the row.
							intent.putExtra("userNick", fansInfo.getNickName());
							intent.putExtra("myLogo", EatShowApp.getInstance().getmUserInfo().getUserLogo());
							intent.putExtra("fromLogo", fansInfo.getUserLogo());
							mContext.startActivity(intent);
							}
				}
			});
			
			// A tap elsewhere on the row opens the profile page with the user id as stored, not
			// lowercased.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, HisDetailActivity.class);
					intent.putExtra("USERID", fansInfo.getUserId());
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Views looked up once per inflated row. getView rebinds them on each call.
	 */
	class ChildHolder{
		ImageView headImg;
		TextView nickNameText;
		TextView personSignatureText;
		ImageButton sendMessageBtn;
		ImageButton addFriendBtn;
	}
	
	/**
	 * Replaces any earlier listener. Because the add-friend handler reads the field at click time,
	 * the change also applies to rows already bound.
	 */
	public void setAdapterListener(FansListAdapterListener listener) {
		mListener= listener;
	}
}
