/*
 * Shows recommended alumni, each row with an avatar, a nickname, a signature and an add button.
 * updateData appends entries, clearData empties them, and both redraw. Pressing add reports the
 * user id and position to the listener registered through setOnAdapterClickListener. It then
 * removes that entry and redraws, so the person leaves the list once added. With no listener
 * registered, pressing add does nothing.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.RecommendAlumnusActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐校友适配器
 * 
 */
public class RecommendAlumnusAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * 数据源
     */
    private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
    private OnAdapterClickListener mListener;

    public RecommendAlumnusAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends to the current entries; list must be non-null.
     */
    public void updateData(List<EatShowUserInfo> list) {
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
        return mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout and holder are created only for a new row; a recycled row brings its holder
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.alumnuslist_item, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        if (mList != null) {
            initializeViews(mList, (ViewHolder) convertView.getTag(), position);
        }
        return convertView;
    }

    protected class ViewHolder {
        private RoundImageView headImg;
        private ImageButton addBtn;
        private TextView alreadyReceive;
        private TextView nickname;
        private TextView personSignature;

        public ViewHolder(View view) {
            this.headImg = (RoundImageView) view.findViewById(R.id.head_img);
            this.addBtn = (ImageButton) view.findViewById(R.id.add_alumnus);
            this.alreadyReceive = (TextView) view.findViewById(R.id.already_receive);
            this.nickname = (TextView) view.findViewById(R.id.nickname);
            this.personSignature = (TextView) view.findViewById(R.id.person_signature);
        }
    }

    /**
     * The mList parameter hides the field of the same name, but getView passes the field itself.
     * Removing from it in the click handler therefore changes the adapter's data.
     */
    private void initializeViews(List<EatShowUserInfo> mList, ViewHolder holder, final int position) {
        final EatShowUserInfo info = mList.get(position);
        // 头像
        String headUrl = info.getUserLogo();
        if (headUrl != null && headUrl.length() > 0) {
            // On a cache miss the default image is set before the load starts, so a reused row
            // does not show the previous person's avatar while the new one arrives.
            ViewUtil.Size size = ViewUtil.getHeadImageSize(mContext, 40);
            String cache_key = ImageCache.getInstance(mContext).getCacheKey(headUrl, size);
            Bitmap cache_bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(cache_key);
            if (cache_bitmap != null) {
                holder.headImg.setImageBitmap(cache_bitmap);
            } else {
                holder.headImg.setImageResource(R.drawable.default_head_image);
                holder.headImg.setTag(headUrl);
                ImageCache.getInstance(mContext).loadBitmapToView(holder.headImg, headUrl, size);
            }
        } else {
            holder.headImg.setImageResource(R.drawable.default_head_image);
        }
        // 昵称和个性签名
        try {
            // The nickname must be non-null, since decode throws on null. A null signature shows
            // as an empty string.
            holder.nickname.setText(URLDecoder.decode(info.getNickName(), "utf-8"));
            String sign = info.getUserSign();
            holder.personSignature.setText(sign != null ? URLDecoder.decode(sign, "utf-8") : "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 添加按钮 添加校友请求
        holder.addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onAddClick(info.getUserId(), position);
                    // The entry is removed only after the callback, so the listener sees the
                    // position from before the list shifts. Removing position 2 of 5 moves the
                    // entry at 3 to 2, and the redraw rebinds rows with their new positions.
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 添加校友回调接口
     */
    public interface OnAdapterClickListener {

        void onAddClick(String userId, int position);
    }

    /**
     * The activity is stored as the listener, so RecommendAlumnusActivity must implement
     * OnAdapterClickListener for this assignment to compile.
     */
    public void setOnAdapterClickListener(RecommendAlumnusActivity activity) {
        this.mListener = activity;
    }
}
