/*
 * A list adapter for activity entries. Each row shows the organizer's avatar, the activity title,
 * the URL-decoded organizer nickname, the start time, the address and a state word. updateData
 * appends a page and clearData empties the list, and both notify the list view. Each bind clears
 * the image, state and nickname before filling them, so those fields do not carry values over from
 * a recycled row's previous item.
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
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.util.ImageCache;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class YueFanAdapter extends BaseAdapter {

	private Context mContext;
    private List<HuoDongInfo> mList = new ArrayList<HuoDongInfo>();

    public YueFanAdapter(Context context){
    	this.mContext=context;
    }
    
    /**
     * Appends to the current rows; a null argument makes addAll throw NullPointerException.
     */
    public void updateData(List<HuoDongInfo> mList){
    	if(this.mList!=null){
    		this.mList.addAll(mList);		
    	}
		this.notifyDataSetChanged();
    }
    
    public void clearData(){
		if(mList!=null){
			mList.clear();
		}
    	this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
        return mList != null && mList.size() > 0 ?  mList.size() :  0 ;
	}

	@Override
	public Object getItem(int position) {
        return mList != null && mList.size() > 0 ? mList.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		// Inflation happens only when no view is passed; a recycled view is expected to carry the
		// ChildHolder tag set below.
		if(convertView==null){
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yuefan_item, null);
			childHolder.userLogo = (ImageView) convertView.findViewById(R.id.head_img);
			childHolder.yuefanName = (TextView) convertView.findViewById(R.id.huodong_name);
			childHolder.userName = (TextView) convertView.findViewById(R.id.faqiren_name);
			childHolder.yuefanTime = (TextView) convertView.findViewById(R.id.huodong_time);
			childHolder.yuefanAddr = (TextView) convertView.findViewById(R.id.huodong_addr);
			childHolder.mState = (TextView) convertView.findViewById(R.id.huodong_state);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder) convertView.getTag();
		}
		HuoDongInfo mInfo = mList.get(position);
		if(mInfo != null){
			String headImgUrl = mInfo.getUserLogo();
			// No size is passed and no placeholder is set. With a null or empty URL nothing is
			// loaded and the view is left empty.
			childHolder.userLogo.setImageDrawable(null);
			if(headImgUrl!=null && headImgUrl.length()>0){
				ImageCache.getInstance(mContext).loadBitmapToView(childHolder.userLogo, headImgUrl, null);
			}
			String state = mInfo.getState();
			// State "1" shows 进行中 and "2" shows 已结束. A null or other value leaves the state text
			// empty.
			childHolder.mState.setText("");
			if(state!=null){
				if(state.equals("2")){
					childHolder.mState.setText("已结束");
				} else if (state.equals("1")){
					childHolder.mState.setText("进行中");
				}
			}
			// Title, start time and address are set on every bind, so a null value shows as empty
			// text instead of keeping the old one.
			childHolder.yuefanName.setText(mInfo.getActivityTitle());
			childHolder.userName.setText("");
			if(mInfo.getNickName() != null){
				try {
					// Nicknames arrive URL-encoded and are decoded before display. A null nickname
					// leaves the text empty.
					childHolder.userName.setText(URLDecoder.decode(mInfo.getNickName(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			childHolder.yuefanTime.setText(mInfo.getStartTime());
			childHolder.yuefanAddr.setText(mInfo.getAddress());
		}
		return convertView;
	}
	
	class ChildHolder{
		ImageView userLogo;
		TextView yuefanName;
		TextView userName;
		TextView yuefanTime;
		TextView yuefanAddr;
		TextView mState;
	}

}
