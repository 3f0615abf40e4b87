/*
 * Binds HuoDongInfo records to rows of yuefanlist_item, adding a seller logo, fee, business name,
 * sign-up text and a progress bar for how full each activity is. The list grows through updateData
 * and is emptied by clearData, and each calls notifyDataSetChanged. getView takes the ViewHolder
 * from a recycled row's tag, or inflates and caches a new one, then binds the record at that
 * position. Each image first tries the shared ImageCache's memory cache under a key built from URL
 * and target size, and shows the hit or a placeholder at once. It then still calls
 * loadBitmapToView for that URL and size.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class YuefanListAdapter extends BaseAdapter{

    private final String TAG = getClass().getSimpleName();

    private List<HuoDongInfo> mList = new ArrayList<>();

    private Context mContext;

    public YuefanListAdapter(Context context){
        this.mContext = context;
    }

    public void updateData(List<HuoDongInfo> list){
        // New records go after the existing ones, so callers reload by calling clearData first.
        if(mList != null)mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData(){
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Because a tag is required as well as a view, a row without a holder is never cast; it is
        // replaced by a newly inflated one.
        if(convertView != null && convertView.getTag() != null){
            viewHolder = (ViewHolder)convertView.getTag();
        }else{
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yuefanlist_item, null);
            viewHolder.headImage = (ImageView)convertView.findViewById(R.id.head_img);
            viewHolder.nickText = (TextView)convertView.findViewById(R.id.faqiren_name);
            viewHolder.sellerLogo = (ImageView)convertView.findViewById(R.id.seller_logo);
            viewHolder.titleText = (TextView)convertView.findViewById(R.id.huodong_name);
            viewHolder.addressText = (TextView)convertView.findViewById(R.id.huodong_addr);
            viewHolder.priceText = (TextView)convertView.findViewById(R.id.price);
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.huodong_time);
            viewHolder.mProgress = (ProgressBar)convertView.findViewById(R.id.progress);
            viewHolder.baomingText = (TextView)convertView.findViewById(R.id.yibaoming);

            convertView.setTag(viewHolder);
        }
        HuoDongInfo info = mList.get(position);
        if(info != null){
            String headLogoUrl = info.getUserLogo();
            if(headLogoUrl != null && headLogoUrl.length() != 0){
                // The avatar size is 40 by 40 as returned by ViewUtil.dip2px for this context, and
                // the same size is passed to both getCacheKey and loadBitmapToView.
                ViewUtil.Size size = new ViewUtil.Size(ViewUtil.dip2px(mContext, 40), ViewUtil.dip2px(mContext, 40));
                Bitmap cache_head = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(
                        ImageCache.getInstance(mContext).getCacheKey(headLogoUrl, size));
                if(cache_head != null) {
                    viewHolder.headImage.setImageBitmap(cache_head);
                }else{
                    viewHolder.headImage.setImageResource(R.drawable.default_head_image);
                }
                ImageCache.getInstance(mContext).loadBitmapToView(viewHolder.headImage, headLogoUrl, size);
            }else{
                viewHolder.headImage.setImageResource(R.drawable.default_head_image);
            }
            if(info.getNickName() != null){
                try {
                    viewHolder.nickText.setText(URLDecoder.decode(info.getNickName(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else{
                viewHolder.nickText.setText("");
            }
            String seller_logo = info.getBusinessLogo();
            if(seller_logo != null && seller_logo.length() != 0){
                // The seller logo's target size is taken from the default_big_image drawable, the
                // same drawable that is shown below when no logo URL exists.
                ViewUtil.Size seller_size = ViewUtil.getImageSize(mContext, R.drawable.default_big_image);
                Bitmap cache_seller_logo = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(
                        ImageCache.getInstance(mContext).getCacheKey(seller_logo, seller_size));
                if(cache_seller_logo != null){
                    viewHolder.sellerLogo.setImageBitmap(cache_seller_logo);
                }else{
                    // A miss shows zhanweitu instead, so the previous row's logo does not linger.
                    viewHolder.sellerLogo.setImageResource(R.drawable.zhanweitu);
                }
                ImageCache.getInstance(mContext).loadBitmapToView(viewHolder.sellerLogo, seller_logo, seller_size);
            }else{
                viewHolder.sellerLogo.setImageResource(R.drawable.default_big_image);
            }

            // Logs the default_big_image size on every bind; it does not affect what is shown.
            ViewUtil.Size size = ViewUtil.getImageSize(mContext, R.drawable.default_big_image);
            PalLog.e(TAG, size.width + "*******" + size.height);

            viewHolder.titleText.setText(info.getActivityTitle());
            viewHolder.priceText.setText(info.getFee());
            viewHolder.addressText.setText(info.getBusinessName());
            viewHolder.timeText.setText(info.getStartTime());
            // Shows the raw sign count in the phrase, so a count of 5 gives "已有5人报名".
            viewHolder.baomingText.setText("已有" + info.getSignCount() + "人报名");

            // If either parse throws, maxCount is still 0 when the check below runs, so the bar
            // shows 0. parseInt also throws NumberFormatException for a null string.
            int signCount = 0, maxCount = 0;
            try{
                signCount = Integer.parseInt(info.getSignCount());
                maxCount = Integer.parseInt(info.getMaxCount());
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            int percent = 0;
            if(maxCount != 0){
                // Integer division truncates, so 3 signed of 8 gives 300 / 8 = 37.
                percent = signCount*100/maxCount;
            }
            viewHolder.mProgress.setProgress(percent);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView headImage;     // 用户头像
        TextView nickText;       // 用户昵称
        ImageView sellerLogo;    // 商家logo
        TextView titleText;      // 活动标题
        TextView addressText;    // 活动地址
        TextView priceText;      // 活动价格
        TextView baomingText;    // 已有多少人报名
        Button attentionBtn;     // 关注按钮
        ProgressBar mProgress;
        TextView timeText;
    }
}
