/*
 * Shows system messages as rows with a title and a time. The adapter owns its list from
 * construction: updateData appends a page and clearData empties it, and each then calls
 * notifyDataSetChanged so the list redraws.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class SysMsgAdapter extends BaseAdapter {


    private Context mContext;
    private List<MessageInfo> mList=new ArrayList<>();

    public SysMsgAdapter(Context context) {
        mContext = context;
    }

    public void updateData(List<MessageInfo> list){
        if(mList!=null){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData(){
        if(mList!=null){
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList!=null?mList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return mList!=null?mList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        // Reuses the ChildHolder stored on an earlier inflated row, so the two TextViews are not
        // looked up again.
        if(view!=null && view.getTag()!=null){
            holder = (ChildHolder) view.getTag();
        }else{
            holder=new ChildHolder();
            view= LayoutInflater.from(mContext).inflate(R.layout.sysmsg_item,null);
            holder.sysTitle=(TextView)view.findViewById(R.id.sys_item_title);
            holder.sysTime=(TextView)view.findViewById(R.id.sys_item_time);
            view.setTag(holder);
        }
        MessageInfo msgInfo=mList.get(i);
        // A null entry leaves whatever text the reused row already shows.
        if(msgInfo!=null){
            holder.sysTitle.setText(msgInfo.getMsgTitle());
            holder.sysTime.setText(msgInfo.getMsgTime());
        }

        return view;
    }

    class ChildHolder{
        TextView sysTitle;
        TextView sysTime;
    }
}
