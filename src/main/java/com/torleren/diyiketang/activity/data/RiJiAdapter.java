/*
 * Feeds a list view with diary rows built from PengYouQuanInfo records held in an in-memory list.
 * Callers append pages with updateData and empty the list with clearData; both redraw the list.
 * getView reuses a recycled row through its ChildHolder tag or inflates riji_item. It then fills
 * the first image and the image count, the URL-decoded content, and two pieces cut from the time
 * string.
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
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RiJiAdapter extends BaseAdapter {

	 private List<PengYouQuanInfo> mList = new ArrayList<PengYouQuanInfo>();
	 private Context mContext = null;
	 
	 /**
	  * This appends rather than replaces, so call clearData first to show a fresh set. The
	  * argument must not be null, or addAll throws.
	  */
	 public void updateData(List<PengYouQuanInfo> list){
		 if (mList != null) {
			 mList.addAll(list);
		 }
		 notifyDataSetChanged();
	 }
	 public void clearData(){
		 if (mList != null) {
			 mList.clear();
		 }
		 notifyDataSetChanged();
	 }
	 
	 
	 public RiJiAdapter(Context context) {
	        mContext = context;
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
	 public long getItemId(int i) {
	      return 0;
	 }
	
	 @Override
	 public View getView(final int position, View v, ViewGroup parent) {
		 
		 ChildHolder childHolder;
	        // A recycled row carries its ChildHolder as its tag, so the findViewById lookups run
	        // only once for each inflated row.
	        if (v != null && v.getTag() != null) {
	        	childHolder = (ChildHolder) v.getTag();
	        } else {
	        	childHolder = new ChildHolder();
	            v = LayoutInflater.from(mContext).inflate(R.layout.riji_item, null);
	            childHolder.mDay = (TextView) v.findViewById(R.id.day);
	            childHolder.mMonth = (TextView) v.findViewById(R.id.month);
	            childHolder.mLogo = (ImageView) v.findViewById(R.id.riji_logo);
	            childHolder.mTitle = (TextView) v.findViewById(R.id.riji_title);
	            childHolder.mNumber = (TextView) v.findViewById(R.id.riji_shu);
	            
	            v.setTag(childHolder);
	        }
	        
	        final PengYouQuanInfo info = mList.get(position);
	        
	        if (info != null) {
				
	        	String ss = info.getDairyImage();
				if (!TextUtils.isEmpty(ss)) {
					// a recycled row may have hidden these
					childHolder.mLogo.setVisibility(View.VISIBLE);
					childHolder.mNumber.setVisibility(View.VISIBLE);
					// The image field holds URLs separated by semicolons, and only the first one
					// is shown. With ";b.jpg" the first entry is empty, so the default head image
					// is used. With ";" split drops the trailing empty strings, the list is empty,
					// and neither the logo nor the count is set.
					List<String> apdlist = Arrays.asList(ss.split(";"));
					if (apdlist != null && apdlist.size() > 0) {
						String headImgUrl = apdlist.get(0);
						if (headImgUrl != null && headImgUrl.length() > 0) {
					 		ViewUtil.Size size = ViewUtil.getHeadImageSize_40(mContext);
					 		// A memory-cache hit is drawn at once. On a miss the placeholder goes
					 		// in first, so the row does not keep the previous entry's picture
					 		// while ImageCache fills the view.
					 		Bitmap rawBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(headImgUrl, size));
					 		if (rawBitmap != null) {
					 			childHolder.mLogo.setImageBitmap(rawBitmap);
					 		} else {    // 加载网络图片
					 			childHolder.mLogo.setImageResource(R.drawable.default_head_image);
					 			ImageCache.getInstance(mContext).loadBitmapToView(childHolder.mLogo, headImgUrl, size);
					 		}
						} else {
							childHolder.mLogo.setImageResource(R.drawable.default_head_image);
						}
						
						// The count comes from getImageCount, not from the number of URLs split
						// above.
						childHolder.mNumber.setText("共"+ info.getImageCount() +"张");
					}
					
					
				}else {
					childHolder.mLogo.setVisibility(View.GONE);
					childHolder.mNumber.setVisibility(View.GONE);
				}
				
				
	        	if(info.getDairyContent()!=null){
	        		try {
	        			childHolder.mTitle.setText(URLDecoder.decode(info.getDairyContent(),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	        	}
        		// The time must be non-null and at least three characters long, or substring
        		// throws. For a ten-character value, characters 0 to 2 go to mMonth and characters
        		// 8 to 9 go to mDay.
        		String allDate = info.getDairyTime();
        		String days = allDate.substring(0, 3);
        		String mon = allDate.substring(allDate.length() -2, allDate.length());
        		childHolder.mDay.setText(mon);
        		childHolder.mMonth.setText(days);
	        	
	        			
			}
	        
	        return v;
	    }
	 
	 class ChildHolder{
		    ImageView mLogo;
	        TextView mTitle;
	        TextView mDay;
	        TextView mMonth;
	        TextView mNumber;
	 }
}
