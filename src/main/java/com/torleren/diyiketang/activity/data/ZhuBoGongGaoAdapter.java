/*
 * Binds MessageInfo announcement records to rows of zhubo_gonggao_item, showing the sender's
 * avatar and decoded nickname with the message title and time. updateData appends to the backing
 * list and clearData empties it, and each then calls notifyDataSetChanged. getView reuses the
 * ChildHolder kept in a recycled row's tag, or inflates a new row and stores a holder in it.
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
import com.torleren.diyiketang.data.MessageInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ZhuBoGongGaoAdapter extends BaseAdapter {

    private Context mContext;

    private List<MessageInfo> mList = new ArrayList<>();

    public ZhuBoGongGaoAdapter(Context context){
        this.mContext = context;
    }

    /**
     * New records go after the existing ones; call clearData first to replace the list.
     */
    public void updateData(List<MessageInfo> list){
        if(mList != null)mList.addAll(list);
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
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Any position outside the list, including every position when the list is empty, makes
        // get throw IndexOutOfBoundsException.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if(convertView != null && convertView.getTag() != null){
            childHolder = (ChildHolder)convertView.getTag();
        }else{
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zhubo_gonggao_item, null);
            childHolder.headImg = (ImageView)convertView.findViewById(R.id.head_img);
            childHolder.nickNameText = (TextView)convertView.findViewById(R.id.nickname);
            childHolder.msgTitle = (TextView)convertView.findViewById(R.id.gonggao_title);
            childHolder.msgTime = (TextView)convertView.findViewById(R.id.gonggao_time);

            convertView.setTag(childHolder);
        }

        MessageInfo fansInfo = mList.get(position);
        if(fansInfo != null){
            String headImgUrl = fansInfo.getUserLogo();
            if(headImgUrl != null && headImgUrl.length() > 0){
                // The avatar is requested at the size returned by ViewUtil.getHeadImageSize_40.
                // Without a URL, the default head image replaces any image a recycled row held.
                ImageCache.getInstance(mContext).loadBitmapToView(childHolder.headImg, headImgUrl, ViewUtil.getHeadImageSize_40(mContext));
            }else{
                childHolder.headImg.setImageResource(R.drawable.default_head_image);
            }
            if(fansInfo.getNickName() != null){
                // Nicknames come URL-encoded, so "a%20b" shows as "a b". A null name clears the
                // field so the recycled row does not keep the old one.
                try {
                    childHolder.nickNameText.setText(URLDecoder.decode(fansInfo.getNickName(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else{
                childHolder.nickNameText.setText("");
            }
            // Title and time are set as given, without decoding.
            childHolder.msgTitle.setText(fansInfo.getMsgTitle());
            childHolder.msgTime.setText(fansInfo.getMsgTime());
        }
        return convertView;
    }

    class ChildHolder{
        ImageView headImg;
        TextView nickNameText;
        TextView msgTitle;
        TextView msgTime;
    }
}
