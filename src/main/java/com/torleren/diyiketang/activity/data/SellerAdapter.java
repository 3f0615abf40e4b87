/*
 * Shows seller rows from SellerInfo records with a logo, name, type, average spend and star
 * rating. updateData appends records and clearData removes them, each followed by a redraw.
 * getView reuses a row's ChildHolder tag when one is present and otherwise inflates seller_item.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class SellerAdapter extends BaseAdapter {

    private List<SellerInfo> mList = new ArrayList<SellerInfo>();
    private Context mContext = null;

    /**
     * This appends, so call clearData first to replace the list. The list must not be null.
     */
    public void updateData(List<SellerInfo> list){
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


    public SellerAdapter(Context context) {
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
        // A row that has a tag is assumed to hold a ChildHolder.
        if (v != null && v.getTag() != null) {
            childHolder = (ChildHolder) v.getTag();
        } else {
            childHolder = new ChildHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.seller_item, null);
            childHolder.sellerlogo = (ImageView) v.findViewById(R.id.sellerlogo);
            childHolder.sellerName = (TextView) v.findViewById(R.id.sellername);
            childHolder.sellerType = (TextView) v.findViewById(R.id.sellertype);
            childHolder.sellerRenjun = (TextView) v.findViewById(R.id.sellrenjun);
            childHolder.rating = (RatingBar)v.findViewById(R.id.ratingbar_Small);
            v.setTag(childHolder);
        }

        final SellerInfo info = mList.get(position);

        if (info != null) {
            String anchorImgUrl = info.getBusinessLogo();
            // Clearing first means a recycled row shows no logo until ImageCache fills it, and the
            // logo stays blank when the URL is empty. Unlike the avatar rows, the load is
            // requested with a null size and no memory-cache lookup.
            childHolder.sellerlogo.setImageDrawable(null);
            if (anchorImgUrl != null && anchorImgUrl.length() > 0) {
                ImageCache.getInstance(mContext).loadBitmapToView(childHolder.sellerlogo, anchorImgUrl, null);
            }

            childHolder.sellerName.setText(info.getBusinessName());
            childHolder.sellerType.setText(info.getBusinessType());
            // The spend value follows a fixed per-person label and the yuan sign without
            // formatting, so a null value appears as the text "null".
            childHolder.sellerRenjun.setText("人均￥"+info.getAverageSpend());
            // The score must be a numeric string, such as "4.5" for four and a half stars. An empty
            // or "null" value shows as zero stars.
            if (!TextUtils.isEmpty(info.getBusinessScore()) && !info.getBusinessScore().equals("null")) {
                childHolder.rating.setRating(Float.parseFloat(info.getBusinessScore()));
            } else {
                // Resetting to zero clears the stars a recycled row showed for its previous
                // seller.
                childHolder.rating.setRating(0);
            }

        }

        return v;
    }

    class ChildHolder{
        ImageView sellerlogo;
        TextView sellerName;
        TextView sellerType;
        TextView sellerRenjun;
        RatingBar rating;
    }
}
