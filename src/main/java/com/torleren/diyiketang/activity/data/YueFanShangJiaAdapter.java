/*
 * Binds an in-memory list of HuoDongInfo records to rows of the yuefan_shangjia_item layout for an
 * AdapterView. updateData appends a batch and clearData empties the list, and each then calls
 * notifyDataSetChanged so the view asks for its rows again. getView reuses the ChildHolder stored
 * in a recycled row's tag, or inflates the layout and caches its child views. It then fills the
 * avatar, decoded nickname, activity title, area, head count and start time from the record at
 * that position.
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
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.util.ImageCache;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class YueFanShangJiaAdapter extends BaseAdapter{

    private Context mContext;

    /**
     * Rows are only ever appended, never replaced, so a full reload needs clearData before
     * updateData.
     */
    private List<HuoDongInfo> mList = new ArrayList<>();

    public YueFanShangJiaAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Appends to the current rows; passing a null list makes addAll throw NullPointerException.
     */
    public void updateData(List<HuoDongInfo> list){
        if(mList != null) {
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
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once, then kept in the tag for later binds.
        if(convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yuefan_shangjia_item, null);
            childHolder.userLogo = (ImageView)convertView.findViewById(R.id.head_img);
            childHolder.userName = (TextView)convertView.findViewById(R.id.faqiren_name);

            childHolder.hdName = (TextView)convertView.findViewById(R.id.huodong_name);
            childHolder.hdAddr = (TextView)convertView.findViewById(R.id.huodong_addr);
            childHolder.hdRenshu = (TextView)convertView.findViewById(R.id.huodong_num);
            childHolder.hdTime = (TextView)convertView.findViewById(R.id.hd_time);

            convertView.setTag(childHolder);
        }else{
            childHolder = (ChildHolder)convertView.getTag();
        }

        HuoDongInfo info = mList.get(position);
        if(info != null) {
            String headImgUrl = info.getUserLogo();
            // When the logo URL is null or empty, no image call is made and the image is cleared.
            if(headImgUrl != null && headImgUrl.length() > 0){
                ImageCache.getInstance(mContext).loadBitmapToView(childHolder.userLogo, headImgUrl, null);
            }else{
                childHolder.userLogo.setImageDrawable(null);
            }
            // The nickname arrives URL-encoded, so "a%20b" and "a+b" both show as "a b". A null
            // name clears the text so a recycled row does not keep another user's name.
            if(info.getNickName() != null){
                try {
                    childHolder.userName.setText(URLDecoder.decode(info.getNickName(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else{
                childHolder.userName.setText("");
            }
            childHolder.hdName.setText(info.getActivityTitle());
            childHolder.hdAddr.setText(info.getAreaName());
            // The count gets the 人 suffix, so a max count of 8 shows as "8人".
            childHolder.hdRenshu.setText(info.getMaxCount() + "人");
            childHolder.hdTime.setText(info.getStartTime());
        }
        return convertView;
    }

    class ChildHolder{
        ImageView userLogo;  // 用户头像
        TextView userName;   // 用户名
        TextView hdName;     // 活动名称
        TextView hdAddr;     // 活动地点
        TextView hdRenshu;   // 活动人数
        TextView hdTime;     // 活动时间
    }
}
