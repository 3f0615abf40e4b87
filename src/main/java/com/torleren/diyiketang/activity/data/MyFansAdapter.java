/*
 * Lists fans as rows showing an avatar and a decoded nickname, taken from MyFansInfo list entries.
 * Data comes in through updateData, which appends, and through clearData. getView reuses rows via
 * a ChildHolder tag and binds every field again on each call.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.MyFansInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MyFansAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // mList is created with the adapter and never reassigned, so the null test does not trip.
        // The result is the size, which is 0 when empty.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no range check, so a bad position throws from the list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private List<MyFansInfo.DataBean.ListBean> mList = new ArrayList<>();
    private Context mContext;

    public MyFansAdapter(Context c) {
        mContext = c;
    }

    public void updateData(List<MyFansInfo.DataBean.ListBean> list) {
        // Appends, so call clearData before a full reload to avoid repeated rows.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            // Inflating with the parent but with attachToRoot false gives the row its layout
            // params without adding it to the parent.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.jianzhengren_item, parent, false);
            holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        MyFansInfo.DataBean.ListBean info = mList.get(position);
        String url = "";
        // url stays empty when the logo is null or empty, so the branch below falls back to the
        // default head image.
        if (!(TextUtils.isEmpty(info.getUserLogo()))) {
            url = info.getUserLogo();
        }
        if (url != null && url.length() > 0) {
            // The cache key and the load both use a 40dp square, converted to pixels for this
            // screen.
            ViewUtil.Size size = new ViewUtil.Size(ViewUtil.dip2px(mContext, 40f),
                    ViewUtil.dip2px(mContext, 40f));
            String key = ImageCache.getInstance(mContext).getCacheKey(url, size);
            Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(key);
            // A recycled bitmap cannot be drawn, so it counts as a miss and a new load starts
            // behind the default image.
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.head_img.setImageBitmap(bitmap);
            } else {
                holder.head_img.setImageResource(R.drawable.default_head_image);
                ImageCache.getInstance(mContext).loadBitmapToView(holder.head_img, url, size);
            }
        } else {
            holder.head_img.setImageResource(R.drawable.default_head_image);
        }


        // Nicknames arrive URL-encoded in UTF-8. If decoding throws, the exception is printed and
        // the text stays empty.
        holder.nickname.setText("");
        if (!(TextUtils.isEmpty(info.getNickName()))) {
            try {
                String decodedName = URLDecoder.decode(info.getNickName(), "utf-8");
                holder.nickname.setText(decodedName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Child views, found once when a row is inflated.
     */
    class ChildHolder {
        ImageView head_img;
        TextView nickname;
    }
}
