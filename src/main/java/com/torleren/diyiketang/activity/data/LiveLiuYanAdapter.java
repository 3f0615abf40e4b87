/*
 * Feeds a live room's message list. updateData appends DynamicInfo events, and getView labels each
 * one by its dynamic type. Gift events go to LiwuListener, which renders them into the row's text
 * view, and a type-5 event is reported through OnLiveStop. A position-keyed map remembers which
 * gift rows were already passed to the listener, and clearData resets it together with the list.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.DynamicInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.PalLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveLiuYanAdapter extends BaseAdapter {

	private Context mContext;
	private List<DynamicInfo> mList = new ArrayList<DynamicInfo>();
	private LiwuListener mListener;
	/**
	 * Gift positions already handed to adapterLiwu. For example, the gift at position 4 is first
	 * bound with false as the last argument and recorded as 4 → true; every later rebind of
	 * position 4 passes true.
	 */
	private HashMap<Integer, Boolean> hashMap=new HashMap<>();
	public LiveLiuYanAdapter(Context context) {
		super();
		mContext = context;
	}

	public void updateData(List<DynamicInfo> list) {
		if (null != mList) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if (null != mList) {
			mList.clear();
		}
		// Positions refer to the old list, so the map is emptied with it; otherwise new gift rows
		// at those positions would be reported as already shown.
		hashMap.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (null != mList) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != mList) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (null != convertView && null != convertView.getTag()) {
			holder = (ChildHolder) convertView.getTag();
		} else {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.liveliuyan_item, null);
			holder.nick = (TextView) convertView.findViewById(R.id.nickname);
			holder.neirong = (TextView)convertView.findViewById(R.id.neirong);
			holder.dengji = (TextView)convertView.findViewById(R.id.dengji);
			convertView.setTag(holder);
		}
		DynamicInfo info = mList.get(position);
		if (info.getUserName()!=null){
			try {
				holder.nick.setText(URLDecoder.decode(info.getUserName(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		holder.dengji.setText(info.getUserLevel());
		final int type = info.getDynamicType();

		// The color is reset on every bind so a recycled row starts from comment_live_alpa before
		// its type is applied.
		holder.neirong.setTextColor(mContext.getResources().getColor(R.color.comment_live_alpa));

		if (type==0){///0进入房间 1评论 2送礼物 3分享直播 5直播结束 6关注

			holder.neirong.setText("进入房间");

		}else if(type==1){

			holder.neirong.setText(info.getCommentContent());

		}else if (type==2){

			// The listener gets a user object copied from the event's id, logo, name and level,
			// plus the comment content and the combo count, and builds the gift text itself.
			if (mListener != null) {
				EatShowUserInfo userInfo = new EatShowUserInfo();
				userInfo.setUserId(info.getUserId());
				userInfo.setUserLogo(info.getUserLogo());
				userInfo.setNickName(info.getUserName());
				userInfo.setUserLevel(info.getUserLevel());
				boolean isZxdh=false;
				if (hashMap.containsKey(position)){
					isZxdh=hashMap.get(position);

				}
				PalLog.e("liveliuyanAdapter",info.getComboCount()+"连送礼物数量");
				mListener.adapterLiwu(userInfo,holder.neirong,info.getCommentContent(),info.getComboCount(),isZxdh);
				hashMap.put(position,true);

			}


		}else if (type==3){

			holder.neirong.setText("分享了直播");

		}else if (type==4){
			holder.neirong.setText("");
		}else if (type==5){
			// Type 5 calls OnLiveStop each time such a row is bound, including rebinds while
			// scrolling. Type 4 shows an empty text.
			holder.neirong.setText("");
			if (mListener !=null){
				mListener.OnLiveStop();

			}

		}else if (type==6){
			holder.neirong.setText("关注了主播");
		}
		return convertView;
	}
	class ChildHolder {
		TextView nick;
		TextView neirong;
		TextView dengji;
	}

	public void setLiwuListener(LiwuListener listener) {
		mListener = listener;
	}
	public interface LiwuListener
	{
		void adapterLiwu(EatShowUserInfo info, TextView holder, String neirong, int type, boolean detory);
		void OnLiveStop();
	}
}
