/*
 * Lists school names as plain strings and reports a tapped name to the SchoolListAdapterListener
 * set through setAdapterListener. updateData appends names and clearData removes them; each then
 * redraws the list.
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

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends BaseAdapter{

	 /**
	  * This is a raw list, so every element must be a String. getView and the click handler both
	  * cast each element.
	  */
	 private List mList = new ArrayList<Object>();
	 private Context mContext = null;
	 private SchoolListAdapterListener mListener;
	 
	 public void clearData(){
		 if (mList != null) {
			 mList.clear();
		 }
		 notifyDataSetChanged();
	 }
	 
    /**
     * Appends to the current names. The list must not be null.
     */
    public void updateData(ArrayList list){
 		 if (mList != null) {
			 mList.addAll(list);
		 }
	 notifyDataSetChanged();
	}
    
    public SchoolAdapter(Context context) {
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
	public View getView(final int position, View v, ViewGroup parent) {
		ChildHolder childHolder;
        if (v != null && v.getTag() != null) {
        	childHolder = (ChildHolder) v.getTag();
        } else {
        	childHolder = new ChildHolder();
        	v = LayoutInflater.from(mContext).inflate(R.layout.schoollist_item, parent, false);
        	childHolder.schoolNameText = (TextView) v.findViewById(R.id.school_item_name);
            v.setTag(childHolder);
        }
        
        String info = (String) mList.get(position);
        
        childHolder.schoolNameText.setText(info);
        
        // The handler goes on the name text, not the whole row. It looks the name up again at tap
        // time instead of capturing it at bind time. With no listener set, the tap is ignored.
        childHolder.schoolNameText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick((String) mList.get(position));
				}
			}
		});
		return v;
	}
	
	class ChildHolder{
      ImageView headImg;
      TextView schoolNameText;
  }
	
	public interface SchoolListAdapterListener {
        
        void onClick(String schoolName);
    }
	
	public void setAdapterListener(SchoolListAdapterListener listener) {
        mListener = listener;
    }
}
