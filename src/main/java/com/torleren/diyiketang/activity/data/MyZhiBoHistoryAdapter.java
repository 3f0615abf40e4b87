/*
 * Binds a flat list of EatShowUserInfo entries to a two-column grid made of list rows, where row n
 * shows entries 2n and 2n+1 in one item_zhibo_my_history_list view. Callers append entries with
 * updateData, which also sets the type that decides whether left cells get a long-press delete
 * prompt. They empty the list with clearData. getView fills both cells from the shared list, loads
 * covers through ImageCache and wires taps. In delete mode (setDelete) a tap toggles an entry's
 * isChange mark; otherwise toOtheract starts NEVideoPlayerActivity with the entry's stream or
 * playback path, and a confirmed long-press delete is reported through OnAdapterClickListener.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.ImageCycleView;
import com.torleren.diyiketang.weidget.RoundImageView;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * mList is the only data source for both cells: row index position maps to list indices position*2
 * and position*2+1, and the row count, item lookup and tap handlers all rely on that mapping.
 */
public class MyZhiBoHistoryAdapter extends BaseAdapter {
    private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
    private Context mContext;
    private View.OnClickListener mListener;
    private OnAdapterClickListener mAdapterListener;
    /**
     * Both flags are set together by setDelete; isChange decides whether getView hides the delete
     * icons, isDelete decides whether a tap marks an entry or opens the player.
     */
    private boolean isChange;//显示删除图标
    private boolean isDelete;//显示删除
    private ImageCycleView adView;
    private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();
    /**
     * isPlayer and isUse are written by toOtheract and kept across calls, so an entry with an
     * empty value reuses the one from an earlier tap.
     */
    private String isPlayer,isUse;
   private  EatShowUserInfo info;
    private String liveState,currentLeibie,currentKemu,currentOrder;
    private String dianbo_Path;
    // Forwards clicks to the listener set via setOnAdapterClickListener(View.OnClickListener)
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    };
    public MyZhiBoHistoryAdapter(Context context) {
        this.mContext = context;
    }
     /**
      * Replaces the ad list's contents with the given entries; only the elements are copied in,
      * the caller's list object is not held.
      */
     public  void addImageView(List<AdvertiseInfo> list){
         adList.clear();
         adList.addAll(list);
     }
    /**
     * Appends rather than replaces, so callers clear first to reload; e.g. pages of 6 and then 5
     * entries give 11 entries and 6 rows. The type applies to the whole list, including entries
     * appended earlier.
     */
    public void updateData(List<EatShowUserInfo> list,int ty) {
        if (mList != null) {
            mList.addAll(list);
        }
        this.type=ty;
        notifyDataSetChanged();
    }

    /**
     * After clearing, getCount returns 0, so the redraw builds no rows.
     */
    public void clearData() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }
    /**
     * Receives the entry whose long-press delete the user confirmed in the dialog.
     */
    public interface OnAdapterClickListener {
        void onItemLongClick(EatShowUserInfo info);
    }

    public void setOnAdapterClickListener(OnAdapterClickListener listener) {
        this.mAdapterListener = listener;
    }
    public void setCurrentLeibieType(String currentZhuboType){
        this.currentLeibie=currentZhuboType;
    }
    public void setCurrentKemuType(String bType){
        this.currentKemu=bType;
    }
    public void setCurrentOrder(String current){this.currentOrder=current;}

    /**
     * Switches delete mode for every cell and redraws; switching it off makes getView hide the
     * icons of rows whose left entry has a non-empty live state, while the isChange marks set by
     * earlier taps stay on the entries.
     */
    public void setDelete(boolean flag){
        this.isChange=isDelete=flag;
        notifyDataSetChanged();
    }
    /**
     * Returns the adapter's own list, which is created as an ArrayList so the cast holds; changes
     * made through it show after the next notifyDataSetChanged.
     */
    public ArrayList<EatShowUserInfo> getDataList(){
        return (ArrayList<EatShowUserInfo>) mList;
    }
    @Override
    public int getCount() {
        // Row count is the entry count halved and rounded up: 5 entries give 2 full rows plus one
        // row whose right cell is hidden, so 3.
        return mList.size()%2==0 ? mList.size()/2 :mList.size()/2+1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's left entry, or null when the list is empty; a right entry can only be
        // reached through getDataList.
        return mList != null && mList.size()>0 ? mList.get(position*2) :null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    /**
     * Set by updateData; the value 0 enables the long-press delete prompt on left cells.
     */
    int type;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // A recycled view without a ChildHolder tag is handled like a missing view and inflated
        // fresh, so every holder field is set before use below.
        if (null == convertView || null == convertView.getTag()) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zhibo_my_history_list, null);
            childHolder.address1 = (TextView)convertView.findViewById(R.id.zhibo_person_address);
            childHolder.address2 = (TextView)convertView.findViewById(R.id.zhibo_person_address_2);
            childHolder.neirong1 = (TextView)convertView.findViewById(R.id.zhibo_neirong);
            childHolder.neirong2 = (TextView)convertView.findViewById(R.id.zhibo_neirong_2);
            childHolder.num1 = (TextView)convertView.findViewById(R.id.zhibo_person_num);
            childHolder.num2 = (TextView)convertView.findViewById(R.id.zhibo_person_num_2);
            childHolder.ing1 = (TextView)convertView.findViewById(R.id.zhibo_ing);
            childHolder.ing2 = (TextView)convertView.findViewById(R.id.zhibo_ing_2);
            childHolder.person_name1 = (TextView)convertView.findViewById(R.id.zhibo_person_name);
            childHolder.person_name2 = (TextView)convertView.findViewById(R.id.zhibo_person_name_2);
            childHolder.person_state1 = (TextView)convertView.findViewById(R.id.zhibo_person_state);
            childHolder.person_state2 = (TextView)convertView.findViewById(R.id.zhibo_person_state_2);
            childHolder.zhibo_img = (RoundImageView)convertView.findViewById(R.id.zhibo_img);
            childHolder.zhibo_img2 = (RoundImageView)convertView.findViewById(R.id.zhibo_img2);
            childHolder.iv_delete1= (ImageView) convertView.findViewById(R.id.iv_delete1);
            childHolder.iv_delete2= (ImageView) convertView.findViewById(R.id.iv_delete2);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder)convertView.getTag();
        }
        // The left entry's index always exists here, because getCount yields no row past the last
        // pair: for 5 entries the last row is 2 and 2*2 = 4 is the last index.
        final EatShowUserInfo info = mList.get(position*2);
        if(info !=null){
            if(info.getNickName()!=null) {
                try {
                    // Text fields arrive URL-encoded and are decoded as UTF-8. A null nickname
                    // empties its TextView; another null field leaves the TextView as it was.
                    childHolder.person_name1.setText(URLDecoder.decode(info.getNickName(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                childHolder.person_name1.setText("");
            }
            // Unlike the right cell, a null area hides the left address view instead of leaving
            // its old text.
            if(info.getArea()!=null){
                childHolder.address1.setVisibility(View.VISIBLE);
                try {
                    childHolder.address1.setText(URLDecoder.decode(info.getArea(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                childHolder.address1.setVisibility(View.GONE);
            }
            if(info.getLiveContent()!=null){
                try {
                    childHolder.neirong1.setText(URLDecoder.decode(info.getLiveContent(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(info.getViewCount()!=null){
                try {
                    childHolder.num1.setText(URLDecoder.decode(info.getViewCount(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String imageUrl1 = info.getLiveCoverUrl();
            // Covers are square at half the screen width minus 10 px, e.g. width 1080 gives
            // 530x530. The same size goes into the cache key and the load, so a bitmap loaded once
            // is found in memory on later binds.
            if(imageUrl1!=null && imageUrl1.length()>0) {
                int screenWidth = ViewUtil.getScreenWidth(mContext);
                ViewUtil.Size imageSize = new ViewUtil.Size(screenWidth / 2 - 10, screenWidth / 2 - 10);
                Bitmap headBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(
                        ImageCache.getInstance(mContext).getCacheKey(imageUrl1, imageSize));
                if (null != headBitmap) {
                    childHolder.zhibo_img.setImageBitmap(headBitmap);
                } else {
                    // The zhanweitu placeholder stays until the load finishes, so a recycled view
                    // does not keep showing the cover of its previous entry.
                    childHolder.zhibo_img.setImageResource(R.drawable.zhanweitu);
                    ImageCache.getInstance(mContext).loadBitmapToView(childHolder.zhibo_img, imageUrl1, imageSize);
                }
            }else {
                // An entry without a cover URL gets placeholder_x.
                childHolder.zhibo_img.setImageResource(R.drawable.placeholder_x);
            }

            String liveStatus = info.getLiveState();
            String appointimte =info.getAppointTime();
            // The handler is cleared first, so a recycled row whose new entry has no live state
            // keeps no tap handler from its previous entry.
            childHolder.zhibo_img.setOnClickListener(null);
            if(liveStatus != null && liveStatus.length()>0){

                // State 0 shows the live label, 1 the playback string, 5 the appointTime plus an
                // hours suffix (appointTime 3 gives 3小时后); any other value leaves the text from
                // the view's previous bind.
                if(liveStatus.equals("0")){
                    childHolder.ing1.setText("直播中");
                }else if(liveStatus.equals("1")){
                    childHolder.ing1.setText(R.string.play_back);
                }else if(liveStatus.equals("5")){
                    childHolder.ing1.setText( appointimte + "小时后");
                }
                // The icons are hidden only when delete mode is off; while it is on, their
                // visibility is left to the tap handlers.
                if (!isChange){
                    childHolder.iv_delete1.setVisibility(View.GONE);
                    childHolder.iv_delete2.setVisibility(View.GONE);
                }
                // Captured so that the handler toggles the icon of the holder bound to this row.
                final ChildHolder finalChildHolder = childHolder;
                childHolder.zhibo_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In delete mode a tap toggles this cell's delete icon and the item's
                        // isChange mark instead of opening the video. The cell's own icon
                        // decides the branch, so taps on other cells do not affect it.
                        if (isDelete){
                            if (finalChildHolder.iv_delete1.getVisibility() != View.VISIBLE){
                                finalChildHolder.iv_delete1.setVisibility(View.VISIBLE);
                                mList.get(position*2).setIsChange(true);

                            }else {
                                finalChildHolder.iv_delete1.setVisibility(View.GONE);
                                mList.get(position*2).setIsChange(false);
                            }
                        }else {
                            toOtheract(info);
                        }

                    }
                });
                // Cleared before it may be added again, so rows bound while type is not 0 drop any
                // long-press handler from an earlier bind.
                childHolder.zhibo_img.setOnLongClickListener(null);
                if(type==0){
                    childHolder.zhibo_img.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            DialogUtil.createDialog(mContext, -1, mContext.getString(R.string.prompt), mContext.getString(R.string.you_sure_delete_video), mContext.getString(R.string.ok), mContext.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Runs only from the dialog's confirm listener. The
                                            // adapter removes nothing itself, so the listener must
                                            // update the list.
                                            if(mAdapterListener != null){
                                                mAdapterListener.onItemLongClick(info);
                                            }
                                        }
                                    },null);
                            // Returning true consumes the long press, so no click follows it.
                            return true;
                        }
                    });
                }



            }


        }
        // The right cell is filled only when a second entry follows. For the last row of an
        // odd-sized list it is made INVISIBLE, which keeps its space so the left cell keeps its
        // half width.
        if(position*2+1<mList.size()){
            final EatShowUserInfo infos = mList.get(position*2+1);
            // All right-cell views are made visible again because a recycled row may have hidden
            // them for an odd tail.
            childHolder.zhibo_img2.setVisibility(View.VISIBLE);
            childHolder.ing2.setVisibility(View.VISIBLE);
            childHolder.person_name2.setVisibility(View.VISIBLE);
            childHolder.address2.setVisibility(View.VISIBLE);
            childHolder.neirong2.setVisibility(View.VISIBLE);
            childHolder.num2.setVisibility(View.VISIBLE);
            String imageUrl2 = infos.getLiveCoverUrl();
            if(imageUrl2!=null && imageUrl2.length()>0) {
                int screenWidth = ViewUtil.getScreenWidth(mContext);
                ViewUtil.Size imageSize=new ViewUtil.Size(screenWidth/2-10,screenWidth/2-10);
                Bitmap headBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(
                        ImageCache.getInstance(mContext).getCacheKey(imageUrl2, imageSize));
                if (null != headBitmap) {
                    childHolder.zhibo_img2.setImageBitmap(headBitmap);
                } else {
                    childHolder.zhibo_img2.setImageResource(R.drawable.zhanweitu);
                    ImageCache.getInstance(mContext).loadBitmapToView(childHolder.zhibo_img2, imageUrl2, imageSize);
                }
            }else {
                childHolder.zhibo_img2.setImageResource(R.drawable.placeholder_x);
            }

            String liveStatus = infos.getLiveState();
            String appointimte =infos.getAppointTime();
            if(liveStatus != null && liveStatus.length()>0){

                if(liveStatus.equals("0")){
                    childHolder.ing2.setText("直播中");
                }else if(liveStatus.equals("1")){
                    childHolder.ing2.setText(R.string.play_back);
                }else if(liveStatus.equals("5")){
                    childHolder.ing2.setText(appointimte+"小时后");
                }
            }
            if(infos.getNickName()!=null) {
                try {
                    childHolder.person_name2.setText(URLDecoder.decode(infos.getNickName(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                childHolder.person_name2.setText("");
            }
            if(infos.getArea()!=null) {
                try {
                    childHolder.address2.setText(URLDecoder.decode(infos.getArea(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(infos.getLiveContent()!=null){
                try {
                    childHolder.neirong2.setText(URLDecoder.decode(infos.getLiveContent(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(infos.getViewCount()!=null){
                try {
                    childHolder.num2.setText(URLDecoder.decode(infos.getViewCount(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The right cell follows the same tap rules on index position*2+1, but it gets no
            // long-press delete handler.
            final ChildHolder finalChildHolder1 = childHolder;
            childHolder.zhibo_img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDelete){
                        if (finalChildHolder1.iv_delete2.getVisibility() != View.VISIBLE){
                            finalChildHolder1.iv_delete2.setVisibility(View.VISIBLE);
                            mList.get(position*2+1).setIsChange(true);
                        }else {
                            finalChildHolder1.iv_delete2.setVisibility(View.GONE);
                            mList.get(position*2+1).setIsChange(false);
                        }
                    }else {
                        toOtheract(infos);
                    }
                }
            });

        }else {
            // Removing the handler stops taps on the invisible cell from acting on an entry from
            // the row's previous bind.
            childHolder.zhibo_img2.setOnClickListener(null);
            childHolder.zhibo_img2.setVisibility(View.INVISIBLE);
            childHolder.ing2.setVisibility(View.INVISIBLE);
            childHolder.person_name2.setVisibility(View.INVISIBLE);
            childHolder.address2.setVisibility(View.INVISIBLE);
            childHolder.neirong2.setVisibility(View.INVISIBLE);
            childHolder.num2.setVisibility(View.INVISIBLE);
            childHolder.iv_delete2.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * State 5 only shows a notice. State 0 needs a pull-stream path from getLlPath, passed as
     * laliu_path; any other state needs getPath, passed as dianbo_path. If the needed path or the
     * state is empty, nothing is started.
     */
    private void  toOtheract( EatShowUserInfo liveinfo){
        // An entry with an empty id is still played, with an empty extra_video_id.
        String vid="";
        String llPath="";
        if(!TextUtils.isEmpty(liveinfo.getIsMoive2())){
            isPlayer= liveinfo.getIsMoive2();
        }
        if(!TextUtils.isEmpty(liveinfo.getIsuse())){
            isUse= liveinfo.getIsuse();
        }
        if(!TextUtils.isEmpty(liveinfo.getId())){
            vid= liveinfo.getId();
        }
        if(!TextUtils.isEmpty(liveinfo.getLiveState())){
            liveState= liveinfo.getLiveState();
            if(liveState.equals("5")){
                ToastUtil.showMessage(mContext,"预约暂未开始，敬请期待");
                return;
            }
            EatShowUserInfo  userInfo= EatShowApp.getInstance().getmUserInfo();
            if(userInfo!=null){
                userInfo.getUserId();
            }
            if(liveState.equals("0")){
                if(!TextUtils.isEmpty(liveinfo.getLlPath())){
                    llPath = liveinfo.getLlPath();
                }else {
                    return;
                }
            }else{
                // 点播地址
                if(!TextUtils.isEmpty(liveinfo.getPath())){
                    dianbo_Path = liveinfo.getPath();
                }else {
                    return;
                }

            }
            Intent intent = new Intent(mContext,NEVideoPlayerActivity.class);

            intent.putExtra("extra_video_id",vid);
            intent.putExtra("zhibo_play",isPlayer);
            if(liveState.equals("0")){
                intent.putExtra("laliu_path",llPath);
            }else {
                intent.putExtra("dianbo_path",dianbo_Path);
            }
            intent.putExtra("isUse",isUse);
            intent.putExtra("type","liveFirst");
            intent.putExtra("live_state",liveState);
            // NEW_TASK lets startActivity work when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    }
    /**
     * Stores the listener that clickListener forwards to; it is a separate overload from the
     * OnAdapterClickListener setter.
     */
    public void setOnAdapterClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Holds the views of both cells of one row and is stored as the row view's tag, so recycled
     * rows skip the findViewById lookups.
     */
    class ChildHolder{
        TextView address1;
        TextView neirong1;
        TextView num1;
        TextView ing1;
        TextView person_state1;
        TextView person_name1;
        TextView address2;
        TextView neirong2;
        TextView num2;
        TextView ing2;
        TextView person_state2;
        TextView person_name2;
        RoundImageView anchorImgView;
        RoundImageView zhibo_img,zhibo_img2;
        ImageView iv_delete1,iv_delete2;
    }
}
