/*
 * A list adapter for purchase records. Each row shows a URL-decoded nickname followed by a
 * membership label, a date, a number and a 45dp avatar. updateData appends a page and clearData
 * empties the list, and both notify the list view. Row views are reused when they carry a
 * ChildHolder tag, and every bind starts an avatar load through the shared ImageCache.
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

public class YijiYongJinAdapter extends BaseAdapter {

	private Context mContext;
    private List<YongJinInfo.DataBean.yijiListBean> mList = new ArrayList<YongJinInfo.DataBean.yijiListBean>();


    public YijiYongJinAdapter(Context context){
    	this.mContext=context;
    }
    
    /**
     * Appends to the current rows; call clearData first to replace them.
     */
    public void updateData(List<YongJinInfo.DataBean.yijiListBean> mList){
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
        return mList != null ? mList.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) :null ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		// A recycled view with no tag is replaced by a fresh inflation of caipin_item.
		if(convertView==null || convertView.getTag() == null){
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.caipin_item, null);
			childHolder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			childHolder.caiName = (TextView) convertView.findViewById(R.id.caipin_name);
			childHolder.caiMoney = (TextView) convertView.findViewById(R.id.caipin_money);
			childHolder.xuefen_num = (TextView) convertView.findViewById(R.id.xuefen_num);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		YongJinInfo.DataBean.yijiListBean mInfo = mList.get(position);
		if(mInfo != null){
			String beisen;
			// identity "0" gives 荣耀会员 and any other value gives 普通会员; identity must be non-null,
			// because equals is called on it.
			if (mInfo.identity.equals("0")){
				beisen = "荣耀会员";
			} else {
				beisen = "普通会员";
			}
			// A null nickname, date or num leaves that text as an earlier bind of the recycled row
			// set it.
			if(mInfo.nickName != null){
				try {
					childHolder.caiName.setText(URLDecoder.decode(mInfo.nickName,"utf-8")+"购买了"+beisen);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if(mInfo.date!=null){
				childHolder.caiMoney.setText(mInfo.date);
			}
			if(mInfo.num!=null){
				childHolder.xuefen_num.setText(mInfo.num);
			}
			// Unlike the other avatar paths, there is no memory-cache check and no placeholder
			// here; both sides of the requested size are 45dp converted to pixels.
			ImageCache.getInstance(mContext).loadBitmapToView(childHolder.headImg, mInfo.picture,new ViewUtil.Size(ViewUtil.dip2px(mContext, 45f), ViewUtil.dip2px(mContext, 45f)));
			
		}
		return convertView;
	}
	
	class ChildHolder{
		ImageView headImg; 
		TextView caiName;
		TextView caiMoney;
		TextView xuefen_num;
	}

}
