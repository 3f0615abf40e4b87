/*
 * Shows a fixed top-three ranking of anchors. getCount always reports three rows, and getView
 * fills each row from the AnchorInfo at that position when the list has one, or shows a 虚位以待 row
 * otherwise. Nickname and signature are URL-decoded as UTF-8 before display, the avatar is loaded
 * at 40x40 dp through ImageCache, and the rank badge is chosen by position. updateData appends to
 * the list and clearData empties it, each followed by notifyDataSetChanged.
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
import com.torleren.diyiketang.data.AnchorInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class XYBAnchorAdatper extends BaseAdapter {

	private Context mContext;
	private List<AnchorInfo> mList;
	public XYBAnchorAdatper(Context context){
		mList = new ArrayList<AnchorInfo>();
		this.mContext = context;
	}
	
	public void updateData(List<AnchorInfo> list){
		if(mList != null){
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}
	public void clearData(){
		if(mList != null){
			mList.clear();
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Fixed at three regardless of how many anchors the list holds; rows beyond the data
		// become placeholders in getView.
		return 3;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder holder ;
		if(convertView != null && convertView.getTag() != null){
			holder = (ChildHolder) convertView.getTag();
		} else {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xiaoyuanbang_anchor_item, null);
			holder.zhuboImg = (ImageView) convertView.findViewById(R.id.xybanchor_icon);
			holder.zhuboNick = (TextView) convertView.findViewById(R.id.xybanchor_nick);
			holder.zhuboSign = (TextView) convertView.findViewById(R.id.xybanchor_sign);
			holder.fansNum = (TextView) convertView.findViewById(R.id.xybanchor_fansnum);
			holder.paiming = (TextView) convertView.findViewById(R.id.xybanchor_num);
			holder.zhuboCode = (TextView) convertView.findViewById(R.id.xybanchor_code);
			convertView.setTag(holder);
		}
		// Positions past the data fall to the placeholder branch, e.g. position 2 when there are
		// two anchors. That branch also clears fields a recycled row may still hold.
		if (position < mList.size()) {
			AnchorInfo info = mList.get(position);
			if (info != null) {
				String anchorImgUrl = info.getAnchorLogo();
				if(anchorImgUrl != null && anchorImgUrl.length() > 0) {
					ImageCache.getInstance(mContext).loadBitmapToView(holder.zhuboImg, anchorImgUrl, new ViewUtil.Size(ViewUtil.dip2px(mContext,40f), ViewUtil.dip2px(mContext,40f)));
				} else {
					// Cleared so a recycled row does not keep the previous anchor's avatar.
					holder.zhuboImg.setImageDrawable(null);
				}
				if(info.getNickName() != null){
					try {
						// URLDecoder turns %XX sequences into characters and '+' into a space. If
						// the exception is thrown, the view keeps its previous text.
						holder.zhuboNick.setText(URLDecoder.decode(info.getNickName(),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					holder.zhuboNick.setText("");
				}
				if(info.getAnchorSign() != null) {
						try {
							holder.zhuboSign.setText(URLDecoder.decode(info.getAnchorSign(),"utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
				} else {
					holder.zhuboSign.setText("");
				}
				holder.fansNum.setText("人气：" + info.getAnchorVote());
				holder.zhuboCode.setText("NO." + info.getAnchorCode());
			}
		} else {
			holder.zhuboNick.setText("虚位以待");
			holder.zhuboImg.setImageDrawable(null);
			holder.zhuboSign.setText("");
			holder.fansNum.setText("");
			holder.zhuboCode.setText("");
		}
		// rank is 1-based. Since getCount is 3, positions 0..2 map to top1..top3 and no other rank
		// occurs.
		int rank = position + 1;
		if (rank == 1) {
			holder.paiming.setBackgroundResource(R.drawable.top1);
		} else if (rank  == 2) {
			holder.paiming.setBackgroundResource(R.drawable.top2);
		} else if(rank == 3) {
			holder.paiming.setBackgroundResource(R.drawable.top3);
		}
		return convertView;
	}
	
	class ChildHolder{
		ImageView zhuboImg;
		TextView zhuboNick;
		TextView zhuboSign;
		TextView fansNum;
		TextView zhuboCode;
		TextView paiming;
	}

}
