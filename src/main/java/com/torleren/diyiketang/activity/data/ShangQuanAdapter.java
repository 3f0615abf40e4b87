/*
 * Adapts trading areas to text_item rows, each showing the trading-area name. updateData appends
 * rows, and clearData empties them; both notify the attached list.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.ShangQuanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈 rows: one trading-area name each. Callers put a bare entry holding only the local city
 * name first.
 */
public class ShangQuanAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Created once and only changed in place, so it is never null. The first entry callers add is
     * shown like any other row.
     */
    private List<ShangQuanInfo> mList = new ArrayList<ShangQuanInfo>();

    public ShangQuanAdapter(Context context) {
        mContext = context;
    }

    /** Appends to the rows; clearData first to replace them. */
    public void updateData(List<ShangQuanInfo> list) {
        // Passing null throws a NullPointerException from addAll.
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
        // Row ids are positions, not area ids, so they change meaning after clearData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only their text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(mList.get(position).getTradingAreaName());
        return convertView;
    }
}
