/*
 * Supplies fixed text labels for a filter list, picking one array by the type passed in and
 * colouring the selected row. setSelectPosition only records the index and does not refresh the
 * list, so the caller has to refresh it before the new colour shows, because getView reads
 * mPosition on each bind.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;

public class SubjectAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mList;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectPosition is called.
     */
    private int mPosition=-1;
    public SubjectAdapter(Context context,int type) {
        mContext = context;
        // A type outside 1 to 6 leaves mList null, and getCount then reports zero rows.
        if(type==1){//科目
            mList=new String[]{"科目","语文","数学","外语","综合"};
        }else if(type==2){//年级
            mList=new String[]{"年级","一年级","二年级","三年级","四年级","五年级","六年级","初一","初二","初三","高一","高二","高三","早教","幼儿园","综合"};
        }else if(type==3){
            mList=new String[]{"排序","免费","VIP","从低到高","最新上架","人气排序"};
        }else if (type==4){
            mList=new String[]{"最新","最热","关注","地区"};
        }else if(type==5){
            mList=new String[]{"全部","最美教师","今日课表","每日精彩","本周总结","家长专区","校长总结"};
        }else if(type==6){
            mList=new String[]{"全部直播","同城直播"};
        }
    }
    public void setSelectPosition(int position){
        mPosition=position;
    }
    @Override
    public int getCount() {
        return mList!=null?mList.length:0;
    }

    @Override
    public Object getItem(int position) {
        return mList!=null?mList[position]:null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // The tag holds the TextView itself, so a reused row skips findViewById.
        if(convertView!=null && convertView.getTag()!=null){
            textView=(TextView) convertView.getTag();
        }else {
            convertView=LayoutInflater.from(mContext).inflate(R.layout.choose_item,null);
            textView=(TextView)convertView.findViewById(R.id.text);
            convertView.setTag(textView);
        }
        textView.setText(mList[position]);
        // The colour is set on every bind, so a recycled row never keeps the highlight from
        // another position.
        if(position==mPosition){
            textView.setTextColor(mContext.getResources().getColor(R.color.shouye_tab_color_selected));
        }else {
            textView.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
        }
        return convertView;
    }
}
