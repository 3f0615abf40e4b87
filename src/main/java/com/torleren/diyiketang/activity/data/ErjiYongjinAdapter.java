/*
 * Lists commission records. Each row shows the member's avatar, a line built from the decoded
 * nickname and the member tier bought, a date and a number. updateData appends beans. getView
 * reuses or inflates a caipin_item row, keeps its four child views in a ChildHolder and binds the
 * bean at that position. Bean fields are read directly rather than through getters.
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
import com.torleren.diyiketang.data.YongJinInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ErjiYongjinAdapter extends BaseAdapter{


	private Context mContext;
	/**
	 * Holds beans of the nested yijiListBean type. updateData appends to it and clearData empties
	 * it.
	 */
	private List<YongJinInfo.DataBean.yijiListBean> mList = new ArrayList<YongJinInfo.DataBean.yijiListBean>();
	
	public ErjiYongjinAdapter(Context context ) {
		mContext=context;
	}

	public void updateData(List<YongJinInfo.DataBean.yijiListBean> dataList) {
		if (mList!=null) {
			mList.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if (mList!=null) {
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
		return mList != null ? mList.get(position) : null;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.caipin_item, null);
			childHolder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			childHolder.caiName = (TextView) convertView.findViewById(R.id.caipin_name);
			childHolder.caiMoney = (TextView) convertView.findViewById(R.id.caipin_money);
			childHolder.xuefen_num = (TextView) convertView.findViewById(R.id.xuefen_num);
			
			
			convertView.setTag(childHolder);
		}

		final YongJinInfo.DataBean.yijiListBean fansInfo = mList.get(position);
		if (fansInfo != null) {
			// identity must be non-null. "0" picks the first tier label, and any other value picks
			// the second.
			String shenfen = fansInfo.identity;
			String type = null;
			if (shenfen.equals("0")) {
				type="荣耀会员";
			}else {
				type="普通会员";
			}
			// A null nickname, date or num leaves that TextView with whatever the recycled row
			// held.
			if (fansInfo.nickName != null) {
				try {
					// The decoded name is followed by a fixed phrase and the tier label. For
					// example, name 'a%20b' with identity "0" gives 'a b', then the phrase, then
					// the first label.
					childHolder.caiName.setText(URLDecoder.decode(fansInfo.nickName, "utf-8")+"购买了"+type);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (fansInfo.date!=null) {
				childHolder.caiMoney.setText(fansInfo.date);
			}
			if (fansInfo.num!=null) {
				childHolder.xuefen_num.setText(fansInfo.num);
			}
			
			// The avatar is requested at 45 dp square for every non-null bean. picture is passed
			// as is, and no placeholder is set first.
			ImageCache.getInstance(mContext).loadBitmapToView(childHolder.headImg,fansInfo.picture , new ViewUtil.Size(ViewUtil.dip2px(mContext, 45), ViewUtil.dip2px(mContext, 45)));
			
		}
		return convertView;
	}
	
	/**
	 * Four child views, looked up once per inflated row.
	 */
	class ChildHolder{
		ImageView headImg;
		TextView caiName,caiMoney;
		TextView xuefen_num;
	}
}
