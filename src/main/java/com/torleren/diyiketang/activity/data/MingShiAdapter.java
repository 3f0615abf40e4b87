/*
 * Shows a list of users with avatar, nickname, school and fan count. Callers append users with
 * updateData or empty the list with clearData. getView reuses tagged rows and binds each
 * EatShowUserInfo. The avatar comes from ImageCache's memory cache when present; otherwise a
 * default head is shown while ImageCache loads it.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

//名时Adapter
public class MingShiAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Rows in display order; starts empty and no method here reassigns it.
     */
    private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();


    public MingShiAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Appends, so call clearData first to replace the contents; each call notifies the list to
     * redraw.
     */
    public void updateData(List<EatShowUserInfo> list) {
        if (mList != null) {
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mList != null) {
            this.mList.clear();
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

        ChildHolder cHolder;
        // Only a view carrying a holder tag is reused; anything else gets a fresh mingshi_item
        // row.
        if (convertView != null && convertView.getTag() != null) {
            cHolder = (ChildHolder) convertView.getTag();
        } else {
            cHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.mingshi_item, parent, false);
            cHolder.headImg = (ImageView) convertView
                    .findViewById(R.id.head_img);
            cHolder.nickNameText = (TextView) convertView
                    .findViewById(R.id.nickname);
            cHolder.schoolText = (TextView) convertView.findViewById(R.id.person_school);
            cHolder.fansNumText = (TextView) convertView
                    .findViewById(R.id.fans_num);
            convertView.setTag(cHolder);
        }

        // 用户
        EatShowUserInfo fansInfo = mList.get(position);
        if (fansInfo != null) {
            // 用户头像
            String headImgUrl = fansInfo.getUserLogo();
            if (headImgUrl != null && headImgUrl.length() > 0) {
                // The same size is used for the cache key and for the load, so a later memory
                // lookup finds the loaded bitmap.
                ViewUtil.Size size = ViewUtil.getHeadImageSize(mContext,50);
                Bitmap bmp = ImageCache
                        .getInstance(mContext)
                        .getBitmapFromMemoryCache(
                                ImageCache.getInstance(mContext).getCacheKey(headImgUrl, size));
                if (bmp != null) {
                    cHolder.headImg.setImageBitmap(bmp);
                } else {
                    // headImg's own tag is set to the URL; the row holder lives on convertView, so
                    // the two tags do not clash.
                    cHolder.headImg
                            .setImageResource(R.drawable.default_head_image);
                    // 启动加载图片
                    cHolder.headImg.setTag(headImgUrl);
                    ImageCache.getInstance(mContext).loadBitmapToView(
                            cHolder.headImg, headImgUrl, size);
                }
            } else {
                cHolder.headImg.setImageResource(R.drawable.default_head_image);
            }

            // 昵称
            if (fansInfo.getNickName() != null) {
                try {
                    // Nicknames are stored URL-encoded and decoded as UTF-8, so "a+b" shows as "a
                    // b". If decoding throws UnsupportedEncodingException, the label keeps its
                    // previous text because the catch only prints the trace.
                    cHolder.nickNameText.setText(URLDecoder.decode(fansInfo.getNickName(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            } else {
                cHolder.nickNameText.setText("");
            }
            // 粉丝数
            if (!ViewUtil.isNull(fansInfo.getFansNum())) {
                cHolder.fansNumText.setText(fansInfo.getFansNum());
            } else {
                cHolder.fansNumText.setText("");
            }

            //学校
            cHolder.schoolText.setText(fansInfo.getSchoolName());
            // 标签
            String tagString = fansInfo.getLabel();
            if (!ViewUtil.isNull(tagString)) {

                tagString.split(";");
            }
        }

        return convertView;
    }


    /**
     * Holds a row's views so each is looked up once per inflated row.
     */
    class ChildHolder {
        ImageView headImg;
        TextView nickNameText;// 昵称
        TextView schoolText;
        TextView fansNumText;// 粉丝数


    }

}
