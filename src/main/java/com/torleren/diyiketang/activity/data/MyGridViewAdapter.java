/*
 * Shows up to a fixed number of food tiles, each with an icon loaded through ImageCache and a
 * name, and makes each tile open SellerListActivity. updateData replaces the whole list. setAreaId
 * sets the area sent with every tap. getCount trims the list to the column count given at
 * construction.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.SellerListActivity;
import com.torleren.diyiketang.data.FoodInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of food tiles (at most `columns` of them; the callers give the grid one column a tile).
 * A tile opens SellerListActivity for that food in the set area ("FOODID", "AREAID").
 */
public class MyGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Cap on the number of tiles shown. Items past it stay in mList but are never drawn.
     */
    private int mColumns;
    /**
     * Read when a tile is tapped, not when it is bound, so a later setAreaId also applies to tiles
     * already shown. Null until setAreaId is called.
     */
    private String mAreaId;
    private List<FoodInfo> mList = new ArrayList<FoodInfo>();

    public MyGridViewAdapter(Context context, int columns) {
        mContext = context;
        mColumns = columns;
    }

    public void setAreaId(String areaId) {
        mAreaId = areaId;
    }

    /** Replaces the tiles. */
    public void updateData(List<FoodInfo> list) {
        mList.clear();
        // Null clears the tiles instead of failing.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 6 items and 4 columns, 4 tiles show; with 2 items, 2 show.
        return Math.min(mList.size(), mColumns);
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_food_tile, parent, false);
        }
        final FoodInfo info = mList.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.food_icon);
        String logo = info.getfoodLogo();
        if (logo != null && logo.length() > 0) {
            // The image is requested at 60 by 60 dp, converted to pixels.
            ImageCache.getInstance(mContext).loadBitmapToView(icon, logo,
                    new ViewUtil.Size(ViewUtil.dip2px(mContext, 60), ViewUtil.dip2px(mContext, 60)));
        } else {
            // Cleared so that a recycled tile does not keep the previous food's icon.
            icon.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.food_name)).setText(info.getfoodName());
        // The listener is set afresh on each bind, so a recycled tile opens the food it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SellerListActivity.class);
                intent.putExtra("FOODID", info.getfoodId());
                intent.putExtra("AREAID", mAreaId);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
