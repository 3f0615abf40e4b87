/*
 * Backs a list of members built from EatShowUserInfo records, which updateData appends and
 * clearData empties. getView binds the avatar from the memory cache or ImageCache, the URL-decoded
 * nickname and signature, and, depending on type, one action button. A tap on the avatar opens
 * HisDetailActivity. A tap on the action button sends the user id to the listener registered
 * through setOnAdapterClickListener.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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

public class STMemberAdapter extends BaseAdapter {
	
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
    private Context mContext = null;
    private OnAdapterClickListener mListener;
    /**
     * Type 1 shows the send-message button and type 2 shows the receive button. Any other value
     * leaves both buttons as the layout or a recycled row had them. Set it before the list is
     * bound, because rows already drawn keep their buttons until they are bound again.
     */
    private int type;
    
    public int getType() {
		return type; 
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Appends to the current members. The list must not be null.
	 */
	public void updateData(List<EatShowUserInfo> list){
 		 if (mList != null) {
			 mList.addAll(list);
		 }
		 notifyDataSetChanged();
	}
	
	public void clearData(){
		 if (mList != null) {
			 mList.clear();
		 }
		 notifyDataSetChanged();
	}
	
	public STMemberAdapter(Context context) {
        mContext = context;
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
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// The record is read before the holder is resolved, so position must lie inside the list.
		final EatShowUserInfo fansInfo = mList.get(position);
		ChildHolder childHolder;
        if (v != null && v.getTag() != null) {
        	childHolder = (ChildHolder) v.getTag();
        } else {
        	childHolder = new ChildHolder();
        	v = LayoutInflater.from(mContext).inflate(R.layout.st_member_item, parent, false);
            childHolder.headImg = (ImageView) v.findViewById(R.id.head_img);
            childHolder.nickNameText = (TextView) v.findViewById(R.id.nickname);
            childHolder.personSignatureText = (TextView) v.findViewById(R.id.person_signature);
            childHolder.sendMessageBtn = (ImageButton) v.findViewById(R.id.send_message);
            childHolder.jieshouBtn = (ImageButton) v.findViewById(R.id.receive_btn);
            v.setTag(childHolder);
        }
        if (fansInfo != null) {
			
        	String headImgUrl = fansInfo.getUserLogo();
			if (headImgUrl != null && headImgUrl.length() > 0) {
		 		ViewUtil.Size size = ViewUtil.getHeadImageSize_40(mContext);
		 		// A memory-cache hit is shown directly. On a miss the default image is shown until
		 		// ImageCache fills the view.
		 		Bitmap rawBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(headImgUrl, size));
		 		if (rawBitmap != null) {
		 			childHolder.headImg.setImageBitmap(rawBitmap);
		 		} else {    // 加载网络图片
		 			childHolder.headImg.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(childHolder.headImg, headImgUrl, size);
		 		}
		 		// The avatar click opens the user detail screen with the "USERID" extra. It is set
		 		// only when the logo URL is non-empty.
		 		childHolder.headImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,HisDetailActivity.class);
						intent.putExtra("USERID", fansInfo.getUserId());
						mContext.startActivity(intent);
					}
				});
			} else {
				// Removing the listener matters because a recycled row may still hold the click
				// handler of a member who had a logo.
				childHolder.headImg.setImageResource(R.drawable.default_head_image);
				childHolder.headImg.setOnClickListener(null);
			}
			
			// A null name is blanked instead of skipped, so a recycled row does not show the
			// previous member's text. A decoding error leaves the old text in place.
			if(fansInfo.getNickName()!=null){
			    try {
			    	childHolder.nickNameText.setText(URLDecoder.decode(fansInfo.getNickName(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				childHolder.nickNameText.setText("");
			}
			if(fansInfo.getUserSign()!=null){
		    	try {
		    		childHolder.personSignatureText.setText(URLDecoder.decode(fansInfo.getUserSign(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    }else{
				childHolder.personSignatureText.setText("");
			}
			
			// Both buttons report through the same onReceiveClick callback with the user id, so
			// the callback cannot tell which button was pressed. With no listener set, the tap
			// does nothing.
			if(type == 1){
				childHolder.sendMessageBtn.setVisibility(View.VISIBLE);
				childHolder.sendMessageBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onReceiveClick(fansInfo.getUserId());
						}
					}
				});
			}else if(type == 2){
				childHolder.jieshouBtn.setVisibility(View.VISIBLE);
				childHolder.jieshouBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onReceiveClick(fansInfo.getUserId());
						}
					}
				});
			}
		}
        
		return v;
	}
	
	class ChildHolder{
        ImageView headImg;
        TextView nickNameText;
        TextView personSignatureText;
        ImageButton sendMessageBtn;
        ImageButton jieshouBtn;
    }
	
	/**
	 * Callback for the action buttons; it receives the tapped member's user id.
	 */
	public interface OnAdapterClickListener {
        
        void onReceiveClick(String userId);
    }
	
	/**
	 * The listener can be set or replaced at any time, because the handlers read mListener when
	 * the click happens, not when the row was bound.
	 */
	public void setOnAdapterClickListener(OnAdapterClickListener listener) {
        mListener = listener;
    }
}
