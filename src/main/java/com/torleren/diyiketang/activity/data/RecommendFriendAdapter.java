/*
 * Shows recommended friends with an avatar, a nickname and a checkbox. It keeps userIdList, the
 * ids currently selected, which getCheckedUser returns and cleanCheckedUser empties. Each bind
 * checks the row's box and adds its id, so every shown user starts out selected. Unchecking the
 * box, or tapping the avatar to toggle it, removes the id through the checked-change listener.
 * Both adding paths test contains first, so an id appears at most once.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class RecommendFriendAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * 数据源
     */
    private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
    /**
     * Selected user ids, kept by id rather than by position. clearData does not touch them.
     */
    private List<String> userIdList = new ArrayList<String>();

    public RecommendFriendAdapter(Context context) {
        this.mContext = context;
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        // A row without a holder tag is inflated again, so a tagless convertView is never cast.
        if (convertView == null || convertView.getTag() == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recommendfriend_item, null);
            childHolder.headImg = (ImageView) convertView.findViewById(R.id.head_icon);
            childHolder.nickNameText = (TextView) convertView.findViewById(R.id.nickname);
            childHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        final EatShowUserInfo info = mList.get(position);
        if (info != null) {
            // 主播头像
            String headUrl = info.getUserLogo();
            if (headUrl != null && headUrl.length() > 0) {
                // The avatar is requested at 80 dp square in pixels, and the same size is part of
                // the cache key.
                ViewUtil.Size size = new ViewUtil.Size(ViewUtil.dip2px(mContext, 80), ViewUtil.dip2px(mContext, 80));
                String cache_key = ImageCache.getInstance(mContext).getCacheKey(headUrl, size);
                Bitmap cacheBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(cache_key);
                if (cacheBitmap != null) {
                    childHolder.headImg.setImageBitmap(cacheBitmap);
                } else {
                    childHolder.headImg.setTag(headUrl);
                    childHolder.headImg.setImageResource(R.drawable.default_head_image);
                    ImageCache.getInstance(mContext).loadBitmapToView(childHolder.headImg, headUrl, size);
                }
            } else {
                childHolder.headImg.setImageResource(R.drawable.default_head_image);
            }
            // 主播昵称
            String nickName = info.getNickName();
            if (nickName != null) {
                try {
                    nickName = URLDecoder.decode(nickName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // A null nickname stays null and is passed to setText as it is.
            childHolder.nickNameText.setText(nickName);
            // The listener is replaced before the box's state is set. A recycled box's old
            // listener, bound to the previous user, therefore never sees the change made for this
            // row.
            childHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!userIdList.contains(info.getUserId())) {
                            userIdList.add(info.getUserId());
                        }
                    } else {
                        if (userIdList.contains(info.getUserId())) {
                            userIdList.remove(info.getUserId());
                        }
                    }
                }
            });
            // If the box was unchecked, this fires the listener above and adds the id. If it was
            // already checked, CompoundButton reports no change, so the id is also added directly
            // at the end of the bind.
            childHolder.mCheckBox.setChecked(true);
            // childHolder is reassigned earlier, so a final copy is needed for the anonymous click
            // listener to capture it.
            final ChildHolder finalChildHolder = childHolder;
            // Tapping the avatar flips the checkbox, and the flip reaches userIdList through the
            // checked-change listener.
            childHolder.headImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (finalChildHolder.mCheckBox.isChecked()) {
                        finalChildHolder.mCheckBox.setChecked(false);
                    } else {
                        finalChildHolder.mCheckBox.setChecked(true);
                    }
                }
            });
            if (!userIdList.contains(info.getUserId())) {
                userIdList.add(info.getUserId());
            }

        }
        return convertView;
    }

    class ChildHolder {
        ImageView headImg;
        TextView nickNameText;
        CheckBox mCheckBox;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter the adapter's
     * selection.
     */
    public List<String> getCheckedUser() {
        return userIdList;
    }

    /**
     * Empties the selection without changing any checkbox. Ids come back as rows are bound or
     * checked again.
     */
    public void cleanCheckedUser() {
        userIdList.clear();
    }
}
