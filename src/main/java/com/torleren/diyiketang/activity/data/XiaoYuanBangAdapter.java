/*
 * Lists contests (GameInfo), one row each with the contest name, a state image and three ranked
 * anchor places. getView recycles the row shell through ViewHolder but rebuilds the anchor places
 * on every bind: it empties listLayout, inflates three xiaoyuanbang_anchor_item views and fills
 * them from the contest's AnchorInfo list, showing 虚位以待 for any missing place. Nickname and
 * signature are URL-decoded as UTF-8. updateData appends to the contest list and clearData empties
 * it, each followed by notifyDataSetChanged.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.AnchorInfo;
import com.torleren.diyiketang.data.GameInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class XiaoYuanBangAdapter extends BaseAdapter {

	private Context mContext;
	private List<GameInfo> mList;


	public XiaoYuanBangAdapter(Context context) {
		mList = new ArrayList<GameInfo>();
		this.mContext = context;
	}

	/**
	 * 更新数据
	 * @param list
	 */
	public void updateData(List<GameInfo> list) {
		if(mList != null){
			this.mList.addAll(list);
		}
		notifyDataSetChanged();
	}
	public void clearData(){
		if(mList != null){
			this.mList.clear();
		}
		notifyDataSetChanged();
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
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The new holder is used only when a view is inflated; for a recycled view it is replaced
		// by the holder in the view's tag.
		ViewHolder holder = new ViewHolder();
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xiaoyuanbang_item, null, false);
			holder.xyName = (TextView) convertView.findViewById(R.id.xiaoyuanname);
			holder.stateImg = (ImageView) convertView.findViewById(R.id.zhuangtai_img);
			holder.listLayout = (LinearLayout) convertView.findViewById(R.id.list_layout);
			convertView.setTag(holder);

		}
		// getList() and getGameState() must not return null, because size() and equals are called
		// on them directly.
		GameInfo vpInfo = mList.get(position);
		List<AnchorInfo> gridListData = vpInfo.getList();
		String state =vpInfo.getGameState();
		// State "0" picks baomingzhong, "1" picks jinxingzhong, and any other value picks
		// yijieshu.
		if(state.equals("0")){
			holder.stateImg.setBackgroundResource(R.drawable.baomingzhong);
		}else if(state.equals("1")){
			holder.stateImg.setBackgroundResource(R.drawable.jinxingzhong);
		}else{
			holder.stateImg.setBackgroundResource(R.drawable.yijieshu);
		}
		holder.xyName.setText(vpInfo.getGameName());
		// Needed because the loop appends three new views; without it a recycled row would gain
		// three more children on every bind.
		holder.listLayout.removeAllViews();
				// Always three places. For example, a contest with one anchor gets one filled
				// place and two 虚位以待 places; anchors beyond the third are not shown.
				for (int i = 0; i < 3; i++) {
					// Each place is a newly inflated view, so any field not set below keeps its
					// layout default rather than an old value.
					View v = LayoutInflater.from(mContext).inflate(R.layout.xiaoyuanbang_anchor_item, null);
					ImageView zhuboImg = (ImageView) v.findViewById(R.id.xybanchor_icon);
					TextView zhuboNick = (TextView) v.findViewById(R.id.xybanchor_nick);
					TextView zhuboSign = (TextView) v.findViewById(R.id.xybanchor_sign);
					TextView fansNum = (TextView) v.findViewById(R.id.xybanchor_fansnum);
					TextView paiming = (TextView) v.findViewById(R.id.xybanchor_num);
					TextView zhuboCode = (TextView) v.findViewById(R.id.xybanchor_code);
					if (i < gridListData.size()) {
						AnchorInfo info = gridListData.get(i);
						if (info != null) {
							String anchorImgUrl = info.getAnchorLogo();
							if(anchorImgUrl != null && anchorImgUrl.length() > 0) {
								ImageCache.getInstance(mContext).loadBitmapToView(zhuboImg, anchorImgUrl, new ViewUtil.Size(ViewUtil.dip2px(mContext,40f), ViewUtil.dip2px(mContext,40f)));
							}
							if(info.getNickName() != null){
								try {
									zhuboNick.setText(URLDecoder.decode(info.getNickName(), "utf-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if(info.getAnchorSign() != null){
								try {
									zhuboSign.setText(URLDecoder.decode(info.getAnchorSign(), "utf-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							fansNum.setText("人气：" + info.getAnchorVote());
							zhuboCode.setText("NO." + info.getAnchorCode());
						}
					}else {
						zhuboNick.setText("虚位以待");
					}
					// i is 0-based here, so 0..2 map to top1..top3.
					if (i == 0) {
						paiming.setBackgroundResource(R.drawable.top1);
					} else if (i  == 1) {
						paiming.setBackgroundResource(R.drawable.top2);
					} else if(i == 2) {
						paiming.setBackgroundResource(R.drawable.top3);
					}
					holder.listLayout.addView(v);
				}
		return convertView;
	}

	/**
	 * Holds only the row shell; the anchor views are not cached because they are recreated on
	 * every bind.
	 */
	private class ViewHolder {
		TextView xyName;
		ImageView stateImg;
		LinearLayout listLayout;
	}


}
