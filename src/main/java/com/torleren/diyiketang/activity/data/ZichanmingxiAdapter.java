/*
 * Feeds a list widget with account detail rows held in mList, each a
 * ShouyiMingxiInfo.ShouZhiDetailListBean.ListBean. Callers add pages with updateData and empty the
 * list with clearData, and both call notifyDataSetChanged so the widget redraws. getView builds or
 * reuses a row view and caches its four TextViews in a ChildHolder tag. It then fills them from
 * the row, choosing the label and the plus or minus sign by the row's XiangType code. A separate
 * string list, selectCaipin, is kept alongside and exposed through get, set and clear methods.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.ShouyiMingxiInfo;

import java.util.ArrayList;
import java.util.List;

public class ZichanmingxiAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Rows in display order. getCount, getItem and getView all read this list, so it should change
     * only through updateData or clearData, which notify the widget.
     */
    private List<ShouyiMingxiInfo.ShouZhiDetailListBean.ListBean> mList;
    /**
     * Starts as an empty list owned by the adapter; setSelectCaipin swaps in the caller's own list
     * object.
     */
    private List<String> selectCaipin;
    boolean caipin_check;
    public ZichanmingxiAdapter(Context context){
        mList = new ArrayList<>();
        selectCaipin = new ArrayList<>();
        mContext = context;
    }
    /**
     * Appends rather than replaces: two calls with the same 10 rows show 20. For a fresh set, call
     * clearData first. A null argument makes addAll throw NullPointerException.
     */
    public void updateData(List<ShouyiMingxiInfo.ShouZhiDetailListBean.ListBean> list){
        if(mList != null){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
    /**
     * Leaves zero rows on screen until the next updateData.
     */
    public void clearData(){
        if(mList != null){
            mList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change what the adapter holds.
     */
    public List<String> getSelectCaipin() {
        return selectCaipin;
    }
    /**
     * Clears whatever list is current, which after setSelectCaipin is the caller's own list.
     */
    public void clearCaipin(){
        selectCaipin.clear();
    }
    /**
     * Stores the reference as given; a null here makes a later clearCaipin throw
     * NullPointerException.
     */
    public void setSelectCaipin(List<String> caipin){

        selectCaipin = caipin;
    }
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // position must be in 0..getCount()-1; outside that range, List.get throws
        // IndexOutOfBoundsException.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // A view is reused only if it carries a ChildHolder tag. Otherwise a new item_zichanmingxi
        // row is inflated, and its four TextViews are found once and stored in the tag, so
        // scrolling avoids repeated findViewById.
        if(convertView == null || convertView.getTag() == null){
            childHolder = new ChildHolder();
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_zichanmingxi,null);
            childHolder.pay_state = (TextView) convertView.findViewById(R.id.zichan_state);
            childHolder.time = (TextView) convertView.findViewById(R.id.zichan_time);
            childHolder.yue = (TextView) convertView.findViewById(R.id.zichan_yue);
            childHolder.money_num = (TextView) convertView.findViewById(R.id.money_num);
            childHolder.pay_state.setVisibility(View.VISIBLE);
            childHolder.time.setVisibility(View.VISIBLE);
            childHolder.yue.setVisibility(View.VISIBLE);
            childHolder.money_num.setVisibility(View.VISIBLE);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // A null entry is skipped, and the view goes back with no new text set.
        if(mList != null && mList.get(position) != null) {
            ShouyiMingxiInfo.ShouZhiDetailListBean.ListBean listInfo = mList.get(position);
            if (listInfo.getTime() != null) {
                childHolder.time.setText(listInfo.getTime());
            }
            // Codes 00, 01, 02, 03 and 11 prefix XueFen with '+', and codes 10 and 12 prefix it
            // with '-'. For example, XiangType "10", XueFen "25" and YuE "100" give money_num
            // "-25" and yue the balance label followed by "100". Any other code matches no branch,
            // so only time is set.
            if (listInfo.getXiangType() != null) {
                if(listInfo.getXiangType().equals("00")){//学院收益
                    childHolder.pay_state.setText("转运学院收益");
                    if (listInfo.getXueFen() != null) {
                        childHolder.money_num.setText("+"+listInfo.getXueFen());
                    }
                    if (listInfo.getYuE() != null) {
                        childHolder.yue.setText("余额： " + listInfo.getYuE());
                    }
                }else if(listInfo.getXiangType().equals("01")){
                    childHolder.pay_state.setText("父母学院收益");
                    if (listInfo.getXueFen() != null) {
                        childHolder.money_num.setText("+"+listInfo.getXueFen());
                    }
                    if (listInfo.getYuE() != null) {
                        childHolder.yue.setText("余额： " + listInfo.getYuE());
                    }
                }else if(listInfo.getXiangType().equals("02")){
                    childHolder.pay_state.setText("国学学院收益");
                    if (listInfo.getXueFen() != null) {
                        childHolder.money_num.setText("+"+listInfo.getXueFen());
                    }
                    if (listInfo.getYuE() != null) {
                        childHolder.yue.setText("余额： " + listInfo.getYuE());
                    }
                }else if(listInfo.getXiangType().equals("03")){
                    childHolder.pay_state.setText("收到学分");
                    if (listInfo.getXueFen() != null) {
                        childHolder.money_num.setText("+"+listInfo.getXueFen());
                    }
                    if (listInfo.getYuE() != null) {
                        childHolder.yue.setText("余额： " + listInfo.getYuE());
                    }
                }else if(listInfo.getXiangType().equals("10")){
                    childHolder.pay_state.setText("学分提现");
                    if (listInfo.getXueFen() != null) {
                        childHolder.money_num.setText("-"+listInfo.getXueFen());
                    }
                    if (listInfo.getYuE() != null) {
                        childHolder.yue.setText("余额： " + listInfo.getYuE());
                    }
                }else if(listInfo.getXiangType().equals("11")){
                    childHolder.pay_state.setText("学分退回");
                    if (listInfo.getXueFen() != null) {
                        childHolder.money_num.setText("+"+listInfo.getXueFen());
                    }
                    if (listInfo.getYuE() != null) {
                        childHolder.yue.setText("余额： " + listInfo.getYuE());
                    }
                }else if(listInfo.getXiangType().equals("12")){
                    childHolder.pay_state.setText("线上支付");
                    if (listInfo.getXueFen() != null) {
                        childHolder.money_num.setText("-"+listInfo.getXueFen());
                    }
                    if (listInfo.getYuE() != null) {
                        childHolder.yue.setText("余额： " + listInfo.getYuE());
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Holds one row's four TextViews so getView can refill them without searching the view tree.
     */
    class ChildHolder{
        TextView pay_state;
        TextView time;
        TextView yue;
        TextView money_num;
    }
}
