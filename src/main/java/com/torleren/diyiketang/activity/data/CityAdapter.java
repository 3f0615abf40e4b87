/*
 * Adapts a list of AreaInfo to text_item rows, each showing the area name. Rows grow through
 * updateData and are emptied with clearData. Both notify the attached list so it redraws.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表 rows (CityListActivity): one city name each.
 */
public class CityAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Created once and only changed in place, so it is never null.
     */
    private List<AreaInfo> mList = new ArrayList<AreaInfo>();

    public CityAdapter(Context context) {
        mContext = context;
    }

    /** Appends to the rows; clearData first to replace them. */
    public void updateData(List<AreaInfo> list) {
        // Passing null throws a NullPointerException from addAll; an empty list only triggers a
        // redraw.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so the same id names a different area after clearData and a
        // reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only their text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(mList.get(position).getAreaName());
        return convertView;
    }
}
