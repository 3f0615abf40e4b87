/*
 * Binds a paged list of live and recorded lesson entries to list rows and decides what a tap on a
 * row opens. Callers append pages with updateData and empty the list with clearData, and both
 * refresh the list. getView reuses row views through a ChildHolder kept in the view tag, shows
 * cached images at once or a placeholder while ImageCache loads them, and URL-decodes the text
 * fields before display. Each row's click handler checks the access type, ownership, purchase flag
 * and the stored VIP level, then starts the player, the purchase screen or the password screen, or
 * shows a toast. The handler writes the tapped item's id and stream paths into shared adapter
 * fields before it builds the intent.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.GouMaiKeChengActivity;
import com.torleren.diyiketang.activity.ZhiboPasswordActivity;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.LogUtils;
import com.torleren.diyiketang.util.SharedUtils;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.ImageCycleView;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from mList in list order, and each bind installs a fresh click listener that captures
 * that row's values at bind time.
 */
public class LiveListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getDataList casts this to ArrayList, which holds because the field starts as an ArrayList
     * and nothing in this class reassigns it.
     */
    private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
    private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();
    private View.OnClickListener mListener;
    // 将点击转发给外部设置的监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive before setOnAdapterClickListener is called are dropped instead of
            // throwing.
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    };
    private String currentLeibie;
    private String currentKemu;
    private String currentOrder;
    /**
     * These four fields are shared by every row and are set inside a row's click handler, so after
     * a tap they hold the values of the last tapped item.
     */
    private String dianbo_Path;
    private String llPath;
    private ImageCycleView adView;
    private String vid;

    public LiveListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the previous ad entries rather than appending, and does not call
     * notifyDataSetChanged; a null list makes addAll throw NullPointerException.
     */
    public void addImageView(List<AdvertiseInfo> list) {
        adList.clear();
        adList.addAll(list);
    }

    /**
     * Appends one page to the rows already held, so duplicates are kept; a caller that wants a
     * fresh list calls clearData first, and a null page makes addAll throw NullPointerException.
     */
    public void updateData(List<EatShowUserInfo> list) {
        if (mList != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    // 清除原有分页数据
    public void clearData() {
        if (mList != null) {
            mList.clear();
        }
        // Notifying after the clear makes the list drop its visible rows at once instead of
        // waiting for the next page.
        notifyDataSetChanged();
    }

    public void setCurrentLeibieType(String currentZhuboType) {
        currentLeibie = currentZhuboType;
    }

    public void setCurrentKemuType(String bType) {
        currentKemu = bType;
    }

    public void setCurrentOrder(String current) {
        currentOrder = current;
    }

    /**
     * Returns the backing list itself, so changes made through it skip notifyDataSetChanged until
     * a later update or clear.
     */
    public ArrayList<EatShowUserInfo> getDataList() {
        return (ArrayList<EatShowUserInfo>) mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty list gives null, but a non-empty list with a position out of range still throws
        // IndexOutOfBoundsException from get.
        return mList != null && mList.size() > 0 ? mList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter gives no stable ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // A recycled view without a tag is treated like a new one and inflated again, so every
        // returned view carries a holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ChildHolder) convertView.getTag();
        } else {
            holder = new ChildHolder();
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.livelist_item, null);
            // 主播头像
            holder.anchorImgView = (ImageView) convertView
                    .findViewById(R.id.head_img);
            //观看人数
            holder.fansNum = (TextView) convertView.findViewById(R.id.renshu);
            //假数据粉丝值
            holder.livegift = (TextView) convertView.findViewById(R.id.item_livelist_gift);
            //假数据观看值
            holder.liveman = (TextView) convertView.findViewById(R.id.item_livelist_man);
            //主播名字
            holder.anchorNameText = (TextView) convertView
                    .findViewById(R.id.nickname);
            //学校？
            holder.anchorSchoolText = (TextView) convertView.findViewById(R.id.school);
            //直播封面
            holder.fengmianImg = (ImageView) convertView.findViewById(R.id.fengmian);
            //直播名字
            holder.liveTitle = (TextView) convertView.findViewById(R.id.live_title);
            //直播状态
            holder.liveState = (TextView) convertView.findViewById(R.id.state);
            //是否需要密码或收费
            holder.charge_or_pwdText = (ImageButton) convertView.findViewById(R.id.charge_or_pwd);
            //直播时间
            holder.zhiboTimeText = (TextView) convertView.findViewById(R.id.zhibo_time);
            //直播title描述
            holder.liveDesc = (TextView) convertView.findViewById(R.id.live_desc);
            // Storing the holder lets a reused view skip all the findViewById lookups above.
            convertView.setTag(holder);
        }
        // A null entry in mList skips the whole binding block, so a reused view keeps the content
        // and click listener it had before.
        final EatShowUserInfo info = mList.get(position);
        if (info != null) {
            LogUtils.d("info====", info + "====");
            String anchorImgUrl = info.getUserLogo();
            if (anchorImgUrl != null && anchorImgUrl.length() > 0) {
                // The cache key combines URL and size, so a lookup only hits when the same size is
                // used as when the image was loaded.
                ViewUtil.Size size = ViewUtil.getHeadImageSize_40(mContext);//头像
                Bitmap cacheBitmap = ImageCache.getInstance(mContext)
                        .getBitmapFromMemoryCache(
                                ImageCache.getInstance(mContext).getCacheKey(
                                        anchorImgUrl, size));
                if (cacheBitmap != null) {
                    holder.anchorImgView.setImageBitmap(cacheBitmap);
                } else {
                    // A placeholder is set before the async load so a reused row does not show the
                    // previous avatar while the new one arrives.
                    holder.anchorImgView
                            .setImageResource(R.drawable.default_head_image);
                    ImageCache.getInstance(mContext).loadBitmapToView(
                            holder.anchorImgView, anchorImgUrl, size);
                }
            } else {
                holder.anchorImgView
                        .setImageResource(R.drawable.default_head_image);
            }
            if (info.getNickName() != null) {
                try {
                    // Names are stored URL-encoded; decoding turns "a%20b" or "a+b" into "a b".
                    // UTF-8 is always supported, so the catch is not reached, but a malformed
                    // escape such as a trailing "%" throws IllegalArgumentException, which is not
                    // caught here.
                    holder.anchorNameText.setText(URLDecoder.decode(info.getNickName(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                holder.anchorNameText.setText("");
            }

            // 学校
            if (info.getSchool() != null) {
                try {
                    holder.anchorSchoolText.setText(URLDecoder.decode(info.getSchool(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // 粉丝数目
            holder.fansNum.setText(info.getViewCount());

            // The flower count is cut at the first dot, so "12.50" shows "12" and ".5" shows an
            // empty string; a null count leaves the view unchanged.
            String count = info.getLiveFlower();
            if(count != null){
                if(count.contains(".")){
                    String count_sign = count.substring(0, count.indexOf("."));
                    holder.livegift.setText(count_sign);
                }else {
                    holder.livegift.setText(count);
                }
            }
            //假数据人气值
            holder.liveman.setText(info.getViewCount());

            //封面
            String fengmian = info.getLiveCoverUrl();
            // Same cache-then-async pattern as the avatar, but with the larger 375 size and its
            // own placeholder.
            if (fengmian != null && fengmian.length() > 0) {
                ViewUtil.Size size = ViewUtil.getHeadImageSize_375(mContext);
                Bitmap cacheBitmap = ImageCache.getInstance(mContext)
                        .getBitmapFromMemoryCache(
                                ImageCache.getInstance(mContext).getCacheKey(
                                        fengmian, size));
                if (cacheBitmap != null) {
                    holder.fengmianImg.setImageBitmap(cacheBitmap);
                } else {
                    holder.fengmianImg
                            .setImageResource(R.drawable.zhanweitu);
                    ImageCache.getInstance(mContext).loadBitmapToView(
                            holder.fengmianImg, fengmian, size);
                }
            } else {
                holder.fengmianImg.setImageResource(R.drawable.zhanweitu);
            }

            //直播描述
            if (info.getLiveContent() != null) {
                try {
                    String liveContent = URLDecoder.decode(info.getLiveContent(), "utf-8");
                    holder.liveDesc.setText(liveContent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            //直播状态
            String state = info.getLiveState();
            String atime = info.getAppointTime();
            // Text and background are cleared first so a reused row shows no badge when the state
            // is empty or any value other than "0", "1" or "5".
            holder.liveState.setText("");
            holder.liveState.setBackgroundResource(0);
            if (state != null && state.length() > 0) {
                // 0 直播中 1 回放 5 预告
                if(state.equals("0")){
                    holder.liveState.setBackgroundResource(R.drawable.state_jinxingzhong);
                    holder.liveState.setText("直播中");
                }else if(state.equals("1")){
                    holder.liveState.setBackgroundResource(R.drawable.state_huifang);
                    holder.liveState.setText(R.string.play_back);
                }else if(state.equals("5")){
                    holder.liveState.setBackgroundResource(R.drawable.state_yugao);
                    // The preview state shows the appointment time followed by a suffix, so an
                    // appoint time of "3" displays "3小时后".
                    holder.liveState.setText(atime+"小时后");
                }
            }
            //直播名字
            Log.d("info", info + "=========");
            if (info.getLiveTitle() != null) {
                try {
                    holder.liveTitle.setText(URLDecoder.decode(info.getLiveTitle(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            //直播时间
            holder.zhiboTimeText.setText(info.getLiveTime());

            // 是否收费
            final String liveState = info.getLiveState();
            final int liveType = info.getLiveType();
            final String title = info.getLiveTitle();
            final String anchor = info.getNickName();
            final String headUrl = info.getUserLogo();
            final int isCharge = info.getIsCharge();
            final String fee = info.getFee();
            final String isPlayer = info.getIsMoive2();
            final EatShowUserInfo userInfo = EatShowApp.getInstance().getmUserInfo();
            // The VIP level is read from shared preferences at bind time, so a change in level
            // only affects a row after that row is bound again.
            final int vip = SharedUtils.getInt("vip");
            Log.e("vip等级",vip+"");
            String userId = null;
            if (userInfo != null) {
                userId = userInfo.getUserId();
            }
            String anchorId = info.getUserId();
            boolean isSelf = false;
            // With no logged-in user, userId stays null and equals returns false, so isSelf is
            // false.
            if (anchorId != null && anchorId.equals(userId)) {
                isSelf = true;
            }
            final boolean finalIsSelf = isSelf;
            // Types 1 and 2 set the image while types 3 to 7 set the background, so both are reset
            // first to keep a reused row from carrying the other kind of badge.
            holder.charge_or_pwdText.setBackgroundResource(0);
            holder.charge_or_pwdText.setImageResource(0);
            if (liveType == 1) {
                holder.charge_or_pwdText.setImageResource(R.drawable.fufei);
            } else if (liveType == 2) {
                holder.charge_or_pwdText.setImageResource(R.drawable.simi);
            } else if (liveType == 3) {
                holder.charge_or_pwdText.setBackgroundResource(R.drawable.image_vip1);
            } else if (liveType == 4) {
                holder.charge_or_pwdText.setBackgroundResource(R.drawable.image_vip2);
            } else if (liveType == 5) {
                holder.charge_or_pwdText.setBackgroundResource(R.drawable.image_vip3);
            } else if (liveType == 6) {
                holder.charge_or_pwdText.setBackgroundResource(R.drawable.image_vip4);
            }else if (liveType == 7) {
                holder.charge_or_pwdText.setBackgroundResource(R.drawable.image_vip5);
            } else {
                holder.charge_or_pwdText.setImageResource(0);
            }
            // Setting a listener on each bind replaces the one from the view's previous item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing unless the id, the pull path and the playback path are
                    // all non-empty.
                    if(!TextUtils.isEmpty(info.getId())) {
                        vid = info.getId();
                        if (!(TextUtils.isEmpty(info.getLlPath()))) {
                            llPath = info.getLlPath();
                            if (!(TextUtils.isEmpty(info.getPath()))) {
                                dianbo_Path = info.getPath();
                                // The self check comes first, so an anchor opens their own entry
                                // in the player whatever its type; free entries and paid entries
                                // already bought also go straight to the player.
                                if (finalIsSelf
                                        || liveType == 0
                                        || (liveType == 1 && isCharge == 1)) {
                                    Intent intent = new Intent(mContext,
                                            NEVideoPlayerActivity.class);
                                    intent.putExtra(
                                            "extra_video_id",
                                            vid);
                                    intent.putExtra("zhibo_play",isPlayer);
                                    intent.putExtra("live_state", liveState);
                                    intent.putExtra("laliu_path", llPath);
                                    intent.putExtra("dianbo_path", dianbo_Path);
                                    // The new-task flag lets startActivity work when mContext is
                                    // not an Activity context.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                } else if (liveType == 1 && isCharge == 0) {
                                    Intent intent = new Intent(mContext,
                                            GouMaiKeChengActivity.class);
                                    intent.putExtra("From", 1);
                                    intent.putExtra("TITLE", title);
                                    intent.putExtra("ZUOZHE", anchor);
                                    intent.putExtra("FEE", fee);
                                    intent.putExtra("zhibo_play",isPlayer);
                                    intent.putExtra(
                                            "extra_video_id",
                                            vid);
                                    intent.putExtra("laliu_path", llPath);
                                    intent.putExtra("dianbo_path", dianbo_Path);
                                    intent.putExtra("live_state", liveState);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                } else if (liveType == 2) {
                                    Intent intent = new Intent(mContext,
                                            ZhiboPasswordActivity.class);
                                    intent.putExtra("head_url", headUrl);
                                    intent.putExtra("nickname", anchor);
                                    intent.putExtra(
                                            "extra_video_id",
                                            vid);
                                    intent.putExtra("live_state", liveState);
                                    intent.putExtra("laliu_path", llPath);
                                    intent.putExtra("dianbo_path", dianbo_Path);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("zhibo_play", isPlayer);
                                    mContext.startActivity(intent);
                                } else if (liveType == 3 && vip >= 1) {
                                    Intent intent = new Intent(mContext,
                                            NEVideoPlayerActivity.class);
                                    intent.putExtra(
                                            "extra_video_id",
                                            vid);
                                    intent.putExtra("live_state", liveState);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("laliu_path", llPath);
                                    intent.putExtra("dianbo_path", dianbo_Path);
                                    intent.putExtra("zhibo_play", isPlayer);
                                    mContext.startActivity(intent);

                                } else if (liveType == 4 && vip >= 2) {
                                    Intent intent = new Intent(mContext,
                                            NEVideoPlayerActivity.class);
                                    intent.putExtra(
                                            "extra_video_id",
                                            vid);
                                    intent.putExtra("live_state", liveState);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("laliu_path", llPath);
                                    intent.putExtra("dianbo_path", dianbo_Path);
                                    intent.putExtra("zhibo_play", isPlayer);
                                    mContext.startActivity(intent);
                                } else if (liveType == 5 && vip >= 3) {
                                    Intent intent = new Intent(mContext,
                                            NEVideoPlayerActivity.class);
                                    intent.putExtra(
                                            "extra_video_id",
                                            vid);
                                    intent.putExtra("live_state", liveState);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("laliu_path", llPath);
                                    intent.putExtra("dianbo_path", dianbo_Path);
                                    intent.putExtra("zhibo_play",isPlayer);
                                    mContext.startActivity(intent);
                                } else if (liveType == 6 && vip >= 4) {
                                    Intent intent = new Intent(mContext,
                                            NEVideoPlayerActivity.class);
                                    intent.putExtra(
                                            "extra_video_id",
                                            vid);
                                    intent.putExtra("live_state", liveState);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("laliu_path", llPath);
                                    intent.putExtra("dianbo_path", dianbo_Path);
                                    intent.putExtra("zhibo_play",isPlayer);
                                    mContext.startActivity(intent);
                                } else if (liveType == 7 && vip >= 5) {
                                    Intent intent = new Intent(mContext,
                                            NEVideoPlayerActivity.class);
                                    intent.putExtra(
                                            "extra_video_id",
                                            vid);
                                    intent.putExtra("live_state", liveState);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("laliu_path", llPath);
                                    intent.putExtra("dianbo_path", dianbo_Path);
                                    intent.putExtra("zhibo_play", isPlayer);
                                    mContext.startActivity(intent);
                                } else if (liveType >=3 && vip == 0) {
                                    Log.e("你的直播vip等级", vip + "vip等级");
                                    Toast.makeText(mContext, "请购买对应VIP等级后观看",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "请提升你的vip等级", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });
        }
        // The same view is returned whether it was inflated or reused, and it always carries a
        // holder in its tag.
        return convertView;
    }

    /**
     * The listener is kept in mListener and reached only through clickListener, which checks it
     * for null before forwarding.
     */
    public void setOnAdapterClickListener(View.OnClickListener l) {
        mListener = l;
    }

    /**
     * Holds the row's view references; getView assigns only the fields it uses, so any field it
     * never assigns stays null.
     */
    class ChildHolder {
        TextView address1;
        TextView address2;
        ImageView anchorImgView;// 头像
        TextView anchorNameText;// 姓名
        TextView anchorSchoolText;//学校？
        ImageButton charge_or_pwdText; //是否需要密码 或收费
        TextView fansNum;// 聊天人数
        ImageView fengmianImg; //直播封面
        TextView ing1;
        TextView ing2;
        TextView liveDesc;//直播描述title
        TextView liveState; //直播状态
        TextView liveTitle; //直播名字
        TextView livegift;//假数据粉丝值
        TextView liveman;//假数据观看值
        TextView neirong1;
        TextView neirong2;
        TextView num1;
        TextView num2;
        TextView person_name1;
        TextView person_name2;
        TextView person_state1;
        TextView person_state2;
        TextView zhiboTimeText;//直播时间
        ImageView zhibo_img;
        ImageView zhibo_img2;
    }
}
