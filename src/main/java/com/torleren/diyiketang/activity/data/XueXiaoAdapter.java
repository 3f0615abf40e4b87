/*
 * A list adapter for school names, with a synthetic first entry and one highlighted row. The first
 * updateData on an empty list inserts a SchoolInfo named 全部 before the real entries, so real
 * schools start at position 1. setSelectPosition records which row is drawn in the selected color.
 * It does not notify the list, so the color changes only on the next redraw.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

public class XueXiaoAdapter extends BaseAdapter {

	private Context mContext;
    private List<SchoolInfo> mList = new ArrayList<SchoolInfo>();
    /**
     * -1 means no row is highlighted, because no position ever equals it.
     */
    private int currentPosition=-1;

    public XueXiaoAdapter(Context context){
    	this.mContext=context;
    }
    
    public void updateData(List<SchoolInfo> mList){
		// The 全部 entry is added only when the list is empty, so later pages append after it; after
		// clearData the next update inserts it again.
		if(this.mList!= null && this.mList.size()==0){
			SchoolInfo mInfo = new SchoolInfo();
			mInfo.setName("全部");
			this.mList.add(mInfo);  
		}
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
		// Guards only the empty case; a position past the end still throws from get.
		return mList != null && mList.size() > 0 ? mList.get(position) :null ;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if(convertView==null || convertView.getTag() == null){
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xuexiao_item, null);
			childHolder.cityName = (TextView) convertView.findViewById(R.id.xuexiao_name);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		SchoolInfo cinfo = (SchoolInfo) getItem(position);
		if(cinfo != null){
			childHolder.cityName.setText(cinfo.getName());
			// Every bind sets the color explicitly, so a recycled row that was highlighted before
			// returns to detail_gray.
			if(currentPosition == position){
				childHolder.cityName.setTextColor(mContext.getResources().getColor(R.color.shouye_tab_color_selected));
			}else{
				childHolder.cityName.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
			}
		}
		return convertView;
	}
	
	public void setSelectPosition(int position){
		this.currentPosition=position;
	}
	
	class ChildHolder{
		TextView cityName;
		
	}

}
