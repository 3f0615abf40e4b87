/*
 * Backs a two-column live-stream list. Items added through updateData build up in mList, getCount
 * folds them into rows of two, and getView binds the left card from index position*2 and the right
 * card from position*2+1. When the list has an odd size, the last right card is blanked. Each card
 * decodes URL-encoded text fields, shows the cover from ImageCache's memory cache or a placeholder
 * while it loads, and labels the stream state. Tapping a cover calls toOtheract, which picks the
 * player, purchase or password screen from the stream's type, charge flag, VIP level and whether
 * the logged-in user owns it.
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
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.ImageCycleView;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 直播列表页面Adapter
 *
 */
public class LiveListScreenAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Flat list of streams in the order they were added; each list row shows two consecutive
     * entries, so indexes 2r and 2r+1 share row r.
     */
    private List<EatShowUserInfo> mList = new ArrayList<>();
    private List<AdvertiseInfo> adList = new ArrayList<>();
    private ImageCycleView adView;
    private View.OnClickListener mListener;
    private String currentLeibie;
    private String currentKemu;
    private String currentOrder;
    /**
     * Set by toOtheract to the tapped stream's state just before it builds an intent, then sent as
     * the live_state extra.
     */
    private String liveState;
    public LiveListScreenAdapter(Context context) {
        super();
        mContext = context;
    }

    public void addImageView(List<AdvertiseInfo> list){
        adList.clear();
        adList.addAll(list);
    }
    /**
     * Appends to the current entries, so a fresh load needs clearData first or the new page lands
     * after the old one. notifyDataSetChanged makes the list recompute getCount and rebind the
     * visible rows.
     */
    public void updateData(List<EatShowUserInfo> list) {
        if (null != mList) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        if (null != mList) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    public void setCurrentLeibieType(String currentZhuboType) {
        this.currentLeibie = currentZhuboType;
    }

    public void setCurrentKemuType(String bType){
        this.currentKemu = bType;
    }
    public void setCurrentOrder(String current){
        this.currentOrder = current;
    }
    /**
     * Returns the adapter's own list object, not a copy, so a caller's changes appear on the next
     * redraw even without notifyDataSetChanged. The cast holds because mList is created as an
     * ArrayList.
     */
    public ArrayList<EatShowUserInfo> getDataList() {
        return (ArrayList<EatShowUserInfo>) mList;
    }

    public void setOnAdapterClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {

        // Counts rows, not items: two items per row, rounding up. For example, 5 items gives 5 % 2
        // = 1, so 5/2 + 1 = 3 rows holding items 0-1, 2-3 and 4, with the last right card empty; 4
        // items gives exactly 2 rows.
        return (mList.size() % 2 == 0)?mList.size()/2:mList.size()/2+1;
    }

    @Override
    public Object getItem(int position) {
        return (null != mList && mList.size() > 0) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored as the recycled view's tag. A view with no tag is treated as
        // new and inflated, so the findViewById lookups run once per view rather than on every
        // bind.
        ChildHolder holder = null;
        if (null != convertView && null != convertView.getTag()) {
            holder = (ChildHolder) convertView.getTag();
        } else {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_zhibo_list, null);
            holder.address1 = (TextView)convertView.findViewById(R.id.zhibo_person_address);
            holder.address2 = (TextView)convertView.findViewById(R.id.zhibo_person_address_2);
            holder.neirong1 = (TextView)convertView.findViewById(R.id.zhibo_neirong);
            holder.neirong2 = (TextView)convertView.findViewById(R.id.zhibo_neirong_2);
            holder.num1 = (TextView)convertView.findViewById(R.id.zhibo_person_num);
            holder.num2 = (TextView)convertView.findViewById(R.id.zhibo_person_num_2);
            holder.ing1 = (TextView)convertView.findViewById(R.id.zhibo_ing);
            holder.ing2 = (TextView)convertView.findViewById(R.id.zhibo_ing_2);
            holder.person_name1 = (TextView)convertView.findViewById(R.id.zhibo_person_name);
            holder.person_name2 = (TextView)convertView.findViewById(R.id.zhibo_person_name_2);
            holder.person_state1 = (TextView)convertView.findViewById(R.id.zhibo_person_state);
            holder.person_state2 = (TextView)convertView.findViewById(R.id.zhibo_person_state_2);
            holder.zhibo_img = (ImageView)convertView.findViewById(R.id.zhibo_img);
            holder.zhibo_img2 = (ImageView)convertView.findViewById(R.id.zhibo_img2);
            convertView.setTag(holder);
        }
        // each row shows two items: position*2 and position*2+1
        final EatShowUserInfo info = mList.get(position*2);
        // Left card. Text fields are stored URL-encoded and decoded as UTF-8 before display; the
        // decoding also turns '+' into a space.
        if (info != null) {

            if (info.getNickName() != null) {
                try {
                    holder.person_name1.setText(URLDecoder.decode(info.getNickName(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                // An empty string is set explicitly so a recycled row does not keep the previous
                // stream's name.
                holder.person_name1.setText("");
            }
            if (info.getArea()!=null){
                holder.address1.setVisibility(View.VISIBLE);
                try {
                    holder.address1.setText(URLDecoder.decode(info.getArea(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                // With no area the address view is hidden; it is shown again when a later stream
                // bound to the same view has one.
                holder.address1.setVisibility(View.GONE);
            }
            if (info.getLiveContent()!=null){
                try {
                    holder.neirong1.setText(URLDecoder.decode(info.getLiveContent(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (info.getViewCount()!=null){
                try {
                    holder.num1.setText(URLDecoder.decode(info.getViewCount(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String fengmian_url = info.getLiveCoverUrl();
            // A null or empty cover URL shows placeholder_x. Otherwise a key built from the URL
            // and the 375-based head size is looked up in the memory cache.
            if (fengmian_url!=null && fengmian_url.length()>0){
                ViewUtil.Size headSize = ViewUtil.getHeadImageSize_375(mContext);
                String cacheKey = ImageCache.getInstance(mContext).getCacheKey(fengmian_url, headSize);
                Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(cacheKey);
                // A cache hit is drawn at once. On a miss the zhanweitu placeholder is set first
                // and ImageCache is asked to load the bitmap into the same view, so a recycled
                // view stops showing the previous stream's cover straight away.
                if (bitmap!=null){
                    holder.zhibo_img.setImageBitmap(bitmap);
                }else {
                    holder.zhibo_img.setImageResource(R.drawable.zhanweitu);
                    ImageCache.getInstance(mContext).loadBitmapToView(holder.zhibo_img, fengmian_url, headSize);
                }
            }else {
                holder.zhibo_img.setImageResource(R.drawable.placeholder_x);
            }
             String state = info.getLiveState();
            String atime = info.getAppointTime();
            if (state!=null && state.length()>0) {
                // State codes map to labels: "0" shows 直播中 (live now), "1" shows the play_back
                // string, and "5" shows the appoint time plus 小时后. For example, appointTime "3"
                // shows 3小时后 (in 3 hours). Any other code leaves the label as it was.
                if (state.equals("0")) {
                    holder.ing1.setText("直播中");
                } else if (state.equals("1")) {
                    holder.ing1.setText(R.string.play_back);
                } else if (state.equals("5")) {
                    holder.ing1.setText(atime + "小时后");
                }
                // The listener is attached only when the state is non-empty, and toOtheract
                // likewise does nothing for an empty state. A new listener per bind captures this
                // row's item, so a recycled view opens the stream it now shows.
                holder.zhibo_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toOtheract(info);
                    }
                });
            }
        }
        // The right card exists only while index 2*position+1 is inside the list; with an odd
        // size, the last row takes the else branch.
        if (position*2+1<mList.size()){
            final EatShowUserInfo info2 = mList.get(position*2+1);
            String fengmian_url2 = info2.getLiveCoverUrl();
            if (fengmian_url2!=null && fengmian_url2.length()>0){
                ViewUtil.Size headSize = ViewUtil.getHeadImageSize_375(mContext);
                String cacheKey = ImageCache.getInstance(mContext).getCacheKey(fengmian_url2, headSize);
                Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(cacheKey);
                if (bitmap!=null){
                    holder.zhibo_img2.setImageBitmap(bitmap);
                }else {
                    holder.zhibo_img2.setImageResource(R.drawable.zhanweitu);
                    ImageCache.getInstance(mContext).loadBitmapToView(holder.zhibo_img2, fengmian_url2, headSize);
                }
            }else {
                holder.zhibo_img2.setImageResource(R.drawable.placeholder_x);
            }

            final String state = info2.getLiveState();
            String atime = info2.getAppointTime();
            if (state!=null && state.length()>0) {
                if (state.equals("0")) {
                    holder.ing2.setText("直播中");
                } else if (state.equals("1")) {
                    holder.ing2.setText(R.string.play_back);
                } else if (state.equals("5")) {
                    holder.ing2.setText(atime + "小时后");
                }
            }
            if (info2.getNickName()!=null){
                try {
                    holder.person_name2.setText(URLDecoder.decode(info2.getNickName(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                holder.person_name2.setText("");
            }
            if (info2.getArea()!=null){
                try {
                    holder.address2.setText(URLDecoder.decode(info2.getArea(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (info2.getLiveContent()!=null){
                try {
                    holder.neirong2.setText(URLDecoder.decode(info2.getLiveContent(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (info2.getViewCount()!=null){
                try {
                    holder.num2.setText(URLDecoder.decode(info2.getViewCount(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Unlike the left card, the right cover is clickable whatever its state; toOtheract
            // still ignores streams whose state is empty.
            holder.zhibo_img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toOtheract(info2);
                }
            });
        } else {
            // Clears every right-card view and its click listener, because this convertView may
            // have shown a full row before. Without this it would keep the old item and open it on
            // tap.
            holder.zhibo_img2.setImageDrawable(null);
            holder.zhibo_img2.setOnClickListener(null);
            holder.ing2.setText("");
            holder.person_name2.setText("");
            holder.address2.setText("");
            holder.neirong2.setText("");
            holder.num2.setText("");
        }
        return convertView;
    }

    /**
     * Caches view lookups on each row's tag. getView fills only the paired fields: suffix 1 for
     * the left card and 2 for the right.
     */
    class ChildHolder {
        TextView anchorNameText ;
        TextView liveTitle ;
        TextView liveState ;
        TextView zhiboTimeText ;
        TextView livegift ;
        TextView liveman ;
        TextView anchorSchoolText ;
        TextView fansNum ;
        TextView liveDesc;
        ImageView anchorImgView;
        ImageView fengmianImg;
        ImageButton charge_or_pwdText;

        TextView address1;
        TextView address2;
        TextView neirong1;
        TextView neirong2;
        TextView num1;
        TextView num2;
        TextView ing1;
        TextView ing2;
        TextView person_name1;
        TextView person_name2;
        TextView person_state1;
        TextView person_state2;
        ImageView zhibo_img;
        ImageView zhibo_img2;
    }
    /**
     * Forwards a click to the listener given to setOnAdapterClickListener and does nothing while
     * none is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener !=null){
                mListener.onClick(v);
            }
        }
    };

    /**
     * Opens the screen for a tapped stream, but only when the stream has a non-empty state. Cases
     * are checked in order: owner, free or already-paid streams go to the player; unpaid charged
     * streams go to purchase; type 2 goes to the password screen; types 3 to 7 need a matching VIP
     * level; anything else shows a toast. Every intent carries FLAG_ACTIVITY_NEW_TASK, which lets
     * startActivity run from a Context that is not an Activity.
     */
    private void toOtheract(EatShowUserInfo liveinfo ) {

        String vid="";
        boolean finalIsSelf=false; // 当前用户是否为该直播的主播
        if (!TextUtils.isEmpty(liveinfo.getLiveState())){
            liveState = liveinfo.getLiveState();

            int liveType=liveinfo.getLiveType();
            int vip=liveinfo.isVip();
            int isCharge=liveinfo.getIsCharge();
            // With no logged-in user, uid stays null and userId.equals(null) is false, so that
            // viewer is never treated as the owner.
            EatShowUserInfo userInfo = EatShowApp.getInstance().getmUserInfo();
            String uid = null;
            if (userInfo!=null){

             uid = userInfo.getUserId();
            }
            String userId = liveinfo.getUserId();
            if(userId!=null&&userId.equals(uid)){
                finalIsSelf=true;

            }

            // The owner may watch any type, and because this check comes first the VIP and payment
            // branches below never block them. For example, liveType 1 with isCharge 1 opens the
            // player here, while isCharge 0 falls through to the purchase branch.
            if (finalIsSelf||liveType==0||(liveType==1&&isCharge==1)) {
                if (!TextUtils.isEmpty(liveinfo.getVid())){
                    vid=liveinfo.getId();
                    Intent intent1=new Intent(mContext,NEVideoPlayerActivity.class);
                    intent1.putExtra("extra_video_id", vid);
                    intent1.putExtra("type","liveFirst");
                    intent1.putExtra("live_state",liveState);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent1);
                }
            } else if (liveType==1&&isCharge==0){
                // Opens the purchase screen if any of title, nickname or fee is present. vid still
                // holds its empty initial value here, so extra_video_id is empty.
                if (!TextUtils.isEmpty(liveinfo.getLiveTitle())
                        ||!TextUtils.isEmpty(liveinfo.getNickName())
                        ||!TextUtils.isEmpty(liveinfo.getFee())){
                    String pic=liveinfo.getLiveTitle();
                    String title=liveinfo.getNickName();
                    String summary=liveinfo.getFee();

                    Intent intent1=new Intent(mContext,GouMaiKeChengActivity.class);
                    intent1.putExtra("From", 1);
                    intent1.putExtra("TITLE", pic);
                    intent1.putExtra("ZUOZHE", title);
                    intent1.putExtra("FEE", summary);
                    intent1.putExtra("live_state",liveState);
                    intent1.putExtra("extra_video_id", vid);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent1);
                }

            } else if (liveType==2){
                // Password-protected streams: the password screen receives the host's avatar URL
                // and nickname, and it opens only when the stream also has a vid.
                if (!TextUtils.isEmpty(liveinfo.getNickName())
                        || !TextUtils.isEmpty(liveinfo.getUserLogo()) ){
                    String name=liveinfo.getNickName();
                    String head=liveinfo.getUserLogo();
                    if (!TextUtils.isEmpty(liveinfo.getVid())){
                        vid=liveinfo.getVid();

                        Intent intent2=new Intent(mContext,ZhiboPasswordActivity.class);
                        intent2.putExtra("head_url",head);
                        intent2.putExtra("nickname",name);
                        intent2.putExtra("live_state",liveState);
                        intent2.putExtra("extra_video_id", vid);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent2);
                    }
                }
            } else  if (liveType==3 && vip>=1 ) {// liveType 3..7 require vip level 1..5
                if (!TextUtils.isEmpty(liveinfo.getVid())){
                    vid=liveinfo.getVid();

                    Intent intent3=new Intent(mContext,NEVideoPlayerActivity.class);
                    intent3.putExtra("extra_video_id",vid);
                    intent3.putExtra("type","liveFirst");
                    intent3.putExtra("live_state",liveState);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent3);
                }
            } else  if (liveType==4 && vip>=2 ) {
                if (!TextUtils.isEmpty(liveinfo.getVid())){
                    vid=liveinfo.getVid();
                    Intent intent3=new Intent(mContext,NEVideoPlayerActivity.class);
                    intent3.putExtra("extra_video_id",vid);
                    intent3.putExtra("type","liveFirst");
                    intent3.putExtra("live_state",liveState);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent3);
                }
            } else  if (liveType==5 &&  vip>= 3) {
                if (!TextUtils.isEmpty(liveinfo.getVid())){
                    vid=liveinfo.getVid();
                    Intent intent3=new Intent(mContext,NEVideoPlayerActivity.class);
                    intent3.putExtra("extra_video_id",vid);
                    intent3.putExtra("type","liveFirst");
                    intent3.putExtra("live_state",liveState);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent3);
                }
            } else if (liveType==6 &&vip>=4) {
                if (!TextUtils.isEmpty(liveinfo.getVid())){
                    vid=liveinfo.getVid();
                    Intent intent3=new Intent(mContext,NEVideoPlayerActivity.class);
                    intent3.putExtra("extra_video_id",vid);
                    intent3.putExtra("type","liveFirst");
                    intent3.putExtra("live_state",liveState);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent3);
                }
            } else if (liveType==7 &&vip>=5) {
                if(!TextUtils.isEmpty(liveinfo.getVid())){
                    vid=liveinfo.getVid();
                    Intent intent3=new Intent(mContext,NEVideoPlayerActivity.class);
                    intent3.putExtra("type","liveFirst");
                    intent3.putExtra("live_state",liveState);
                    intent3.putExtra("extra_video_id",vid);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent3);
                }
            } else  if (liveType>=3&&vip==0) {///不是vip且liveType大于等于3
                Log.e("你的直播vip等级",vip+"vip等级");
                Toast.makeText(mContext, "请购买对应VIP等级后观看", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Reached when the VIP level is above 0 but below what the type needs, for example
                // liveType 5 with vip 2. Also reached for type values no branch above matches,
                // such as liveType 1 with an isCharge other than 0 or 1.
                Toast.makeText(mContext, "请提升你的vip等级", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
