/*
 * Shows club rows from ClubInfo records with a logo, name, member count and post count. Callers
 * append with updateData and empty with clearData, both followed by a redraw. The logo comes from
 * the memory cache when present. Otherwise a default image is shown and ImageCache fills the view
 * at the size ViewUtil gives for 50.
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
import com.torleren.diyiketang.data.ClubInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SheTuanAdapter extends BaseAdapter {

    private List<ClubInfo> mList = new ArrayList<ClubInfo>();
    private Context mContext = null;

    /**
     * Appends to the current clubs. The list must not be null.
     */
    public void updateData(List<ClubInfo> list){
        if (mList != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
    public void clearData(){
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }


    public SheTuanAdapter(Context context) {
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
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        ChildHolder childHolder;
        // A recycled row carries its ChildHolder as its tag, so the views are looked up only once
        // per inflated row.
        if (v != null && v.getTag() != null) {
            childHolder = (ChildHolder) v.getTag();
        } else {
            childHolder = new ChildHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.shetuan_item, null);
            childHolder.mSheTuanLogo = (ImageView) v.findViewById(R.id.shetuan_logo);
            childHolder.mSheTuanName = (TextView) v.findViewById(R.id.shetuan_name);
            childHolder.mSheTuanFans = (TextView) v.findViewById(R.id.shetuan_renshu);
            childHolder.mSheTuanTieZi = (TextView) v.findViewById(R.id.shetuan_talknum);
            v.setTag(childHolder);
        }

        ClubInfo cinfo = mList.get(position);

        if (cinfo != null) {
            String headImgUrl = cinfo.getClubLogo();
            if (headImgUrl != null && headImgUrl.length() > 0) {
                // The same size value is used for the cache-key lookup and for the load request.
                ViewUtil.Size size = ViewUtil.getHeadImageSize(mContext,50);
                Bitmap rawBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(headImgUrl, size));
                if (rawBitmap != null) {
                    childHolder.mSheTuanLogo.setImageBitmap(rawBitmap);
                } else {    // 加载网络图片
                    childHolder.mSheTuanLogo.setImageResource(R.drawable.default_head_image);
                    // The URL becomes the logo's tag only on a cache miss, before the load is
                    // requested. A hit or an empty URL leaves any earlier tag on a recycled view.
                    childHolder.mSheTuanLogo.setTag(headImgUrl);
                    ImageCache.getInstance(mContext).loadBitmapToView(childHolder.mSheTuanLogo, headImgUrl, size);
                }
            } else {
                // An empty or null logo URL shows the default image, so a recycled row does not
                // keep another club's logo.
                childHolder.mSheTuanLogo.setImageResource(R.drawable.default_head_image);
            }



            childHolder.mSheTuanName.setText(cinfo.getClubName());
            childHolder.mSheTuanFans.setText(cinfo.getMemberCount());
            childHolder.mSheTuanTieZi.setText(cinfo.getContentCount());
        }

        return v;
    }

    class ChildHolder{
        ImageView mSheTuanLogo;
        TextView mSheTuanName;
        TextView mSheTuanFans;
        TextView mSheTuanTieZi;
    }
}
