/*
 * Shows school report entries from PengYouQuanInfo records, each with a shortened decoded title,
 * time, view count, like count and image. updateData appends entries, or replaces them when
 * isclear is set, and clearData empties them. A tap on a row opens SchoolReportDeailActivity with
 * the entry's id and its decoded like and collection flags.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.SchoolReportDeailActivity;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SchoolReportAdapter extends BaseAdapter {

    private Context mContext;
    private List<PengYouQuanInfo> mList = new ArrayList<PengYouQuanInfo>();
    private String s;
    /**
     * Set by the constructor. getItem returns the element at position whatever this value is.
     */
    private int mMark = 0 ;

    public SchoolReportAdapter(Context context,int mark) {
        mContext = context;
        mMark = mark;
    }

    /**
     * With isclear false, new records go after the existing ones, as for paging. With true, the
     * list is emptied first. The list must not be null.
     */
    public void updateData(List<PengYouQuanInfo> list, boolean isclear) {
        if (mList != null && isclear) {
            mList.clear();
            mList.removeAll(mList);
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public PengYouQuanInfo getItem(int position) {
    	PengYouQuanInfo pInfo = null;
    	if (mMark == 1) {
			pInfo = mList.get(position);
		}else {
			pInfo = mList.get(position);
		}
        return pInfo;
    }

    @Override
    public long getItemId(int position) {

        // The id is the row position, so an entry's id shifts when records are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is reused whenever convertView is non-null, and its tag is then cast to
        // ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_schoolreport, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_schoolreport_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_schoolreport_time);
            viewHolder.browse = (TextView) convertView.findViewById(R.id.item_schoolreport_browse);
            viewHolder.laud = (TextView) convertView.findViewById(R.id.item_schoolreport_laud);
            viewHolder.image = (RoundImageView) convertView.findViewById(R.id.item_schoolreport_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PengYouQuanInfo pengYouQuanInfo = mList.get(position);
        if (pengYouQuanInfo.getDairyTitle() != null) {
            try {
            	String title_text = URLDecoder.decode(pengYouQuanInfo.getDairyTitle(), "utf-8");
            	// Titles longer than 20 characters are cut to the first 20 plus "...", so a
            	// 25-character title shows as 23 characters. Titles of 20 or fewer characters show
            	// in full.
            	if (title_text.length()>20) {
            		viewHolder.title.setText(title_text.substring(0, 20)+"...");
				}else {
					viewHolder.title.setText(title_text);
				}
            	
            	
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        viewHolder.time.setText(pengYouQuanInfo.getDairyTime());
        viewHolder.browse.setText(pengYouQuanInfo.getViewCount());
        viewHolder.laud.setText(pengYouQuanInfo.getUpCount());

        String anchorImgUrl = pengYouQuanInfo.getDairyImage();
        // An empty URL clears the image so a recycled row drops its old picture. A cache miss
        // hands the view to ImageCache without a placeholder.
        if (anchorImgUrl != null && anchorImgUrl.length() > 0) {
            ViewUtil.Size size = ViewUtil.getHeadImageSize_40(mContext);
            Bitmap rawBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(anchorImgUrl, size));
            if (rawBitmap != null) {
                viewHolder.image.setImageBitmap(rawBitmap);
            } else {    // 加载网络图片
                ImageCache.getInstance(mContext).loadBitmapToView(viewHolder.image, anchorImgUrl, size);
            }
        } else {
            viewHolder.image.setImageDrawable(null);
        }
        //跳转到详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SchoolReportDeailActivity.class);
                intent.putExtra("rid", pengYouQuanInfo.getDairyId());
                // If decoding fails, the remaining extras are skipped but the activity still
                // starts, because startActivity sits outside the try.
                try {
                	intent.putExtra("haveUp", URLDecoder.decode(pengYouQuanInfo.getHaveUp(), "utf-8"));
                	intent.putExtra("isCollection", URLDecoder.decode(pengYouQuanInfo.getIsCollection(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView browse;
        TextView laud;
        RoundImageView image;

    }
}
