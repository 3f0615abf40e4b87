/*
 * Feeds a list view with ranking rows built from RankingInfo entries. Each row shows a URL-decoded
 * nickname, a signature cut to nine characters, two count values, a portrait loaded through
 * ImageCache at 85 dp square, and a rank marker. updateData is the only method that changes the
 * rows: it appends to the held list or replaces it, then tells the view to redraw. getView reads
 * the entry at each position. The first three positions get trophy images, and every later one
 * gets a text label holding its 1-based rank.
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
import com.torleren.diyiketang.data.RankingInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class RankingListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RankingInfo> mList = new ArrayList<RankingInfo>();

    public RankingListAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * When rf is true the held rows are cleared first, so list replaces them; when it is false
     * list is appended, as when another page of results arrives. list must be non-null because
     * addAll is called on it.
     */
    public void updateData(List<RankingInfo> list, boolean rf) {
        if (mList != null && rf) {
            mList.clear();
        }
        mList.addAll(list);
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
        // The id is just the position, so ids do not stay with an entry once updateData changes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // item is the 1-based rank shown as text below the top three, so position 3 displays "4".
        int item = position + 1;
        if (viewHolder != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ranking_list_item, null);
            // Each child view is looked up once and stored in the holder, which is kept as the
            // row's tag.
            viewHolder.ranking_list_title = (TextView) convertView.findViewById(R.id.ranking_list_title);
            viewHolder.ranking_list_content = (TextView) convertView.findViewById(R.id.ranking_list_content);
            viewHolder.ranking_list_Trophy = (ImageView) convertView.findViewById(R.id.ranking_list_Trophy);
            viewHolder.ranking_list_portrait = (ImageView) convertView.findViewById(R.id.ranking_list_portrait);
            viewHolder.ranking_list_sparenum = (TextView) convertView.findViewById(R.id.ranking_list_sparenum);
            viewHolder.ranking_list_watchnum = (TextView) convertView.findViewById(R.id.ranking_list_watchnum);
            viewHolder.ranking_list_text = (TextView) convertView.findViewById(R.id.ranking_list_text);
            convertView.setTag(viewHolder);
        }
        if (mList != null) {
            RankingInfo rankingInfo = mList.get(position);
            if (rankingInfo.getNickName() != null) {
                String title = null;
                title = rankingInfo.getNickName();
                try {
                    // Decoding turns '+' into spaces and percent escapes into characters. UTF-8 is
                    // a charset every Java runtime must support, so the catch is not expected to
                    // run and title keeps the decoded value.
                    title = URLDecoder.decode(title, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                viewHolder.ranking_list_title.setText(title);
            }
            if (rankingInfo.getUsersign() != null) {
                String str = null;
                str = rankingInfo.getUsersign();
                try {
                    str = URLDecoder.decode(str, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Signatures of nine or more characters keep their first nine and get "..."
                // appended, so a 12-character signature shows 9 characters plus "...". A signature
                // of exactly 9 characters also gets the suffix, while an 8-character one is shown
                // unchanged.
                if (str.length() >= 9) {
                    str = str.substring(0, 9);
                    str = str + "...";
                    viewHolder.ranking_list_content.setText(str);
                } else {
                    viewHolder.ranking_list_content.setText(str);
                }
            }
            if (rankingInfo.getFowerCount() != null) {
                viewHolder.ranking_list_sparenum.setText(rankingInfo.getFowerCount());
            }
            if (rankingInfo.getViewCount() != null) {
                viewHolder.ranking_list_watchnum.setText(rankingInfo.getViewCount());
            }
            if (rankingInfo.getUserLogo() != null) {
                // The portrait is requested at 85 dp converted to pixels for the current screen
                // density. With no logo, the portrait view keeps whatever image it already had.
                ImageCache.getInstance(mContext).loadBitmapToView(viewHolder.ranking_list_portrait,
                  rankingInfo.getUserLogo(), new ViewUtil.Size(ViewUtil.dip2px(mContext, 85),
                  ViewUtil.dip2px(mContext, 85)));
            }
            // Positions 0, 1 and 2 put the drawables numb1, numb2 and numb3 in the trophy view.
            // From position 3 on, the trophy is hidden and the text label shows item instead.
            if (position == 0) {
                viewHolder.ranking_list_Trophy.setImageResource(R.drawable.numb1);
            } else if (position == 1) {
                viewHolder.ranking_list_Trophy.setImageResource(R.drawable.numb2);
            } else if (position == 2) {
                viewHolder.ranking_list_Trophy.setImageResource(R.drawable.numb3);
            } else {
                viewHolder.ranking_list_Trophy.setVisibility(View.GONE);
                viewHolder.ranking_list_text.setText(item + "");
                viewHolder.ranking_list_text.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views so getView can fill them without searching the layout again.
     */
    class ViewHolder {
        TextView ranking_list_title, ranking_list_content;
        ImageView ranking_list_portrait;
        ImageView ranking_list_Trophy;
        TextView ranking_list_sparenum;
        TextView ranking_list_watchnum;
        TextView ranking_list_text;
    }
}
