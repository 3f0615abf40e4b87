/*
 * Supplies picture rows from a list of AdvertiseInfo entries, each row being one ImageView showing
 * the picture at the entry's URL. updateData appends entries, skips a null list, and then redraws.
 * clearData empties the list without calling notifyDataSetChanged, so the emptied list shows only
 * after the next updateData.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommPicAdapter extends BaseAdapter {

	  private final Context mContext;
	  private List<AdvertiseInfo> mList=new ArrayList<AdvertiseInfo>();
	    
	public RecommPicAdapter(Context context) {
		super();
		this.mContext = context;
	
	}
		public void updateData(List<AdvertiseInfo> picList){
			if(picList!=null){
				mList.addAll(picList);
			}
			notifyDataSetChanged();
		}
		
		public void clearData(){
			if(mList!=null){
				mList.clear();
			}	
		}
	@Override
	public int getCount() {
		return (mList!=null&&mList.size()>0)?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return (mList!=null&&mList.size()>0)?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder  child=null;
		if(null==child){
			child=new ChildHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.pic_item, null);
			child.img=(ImageView)convertView.findViewById(R.id.img_item);
			convertView.setTag(child);
		}else {
			child=(ChildHolder) convertView.getTag();
		}
		
		 AdvertiseInfo info=mList.get(position);
		 String picIconUrl = info.getUrl();
		 // A bitmap found in the memory cache under the plain URL is shown at once. Otherwise the
		 // zhanweitu placeholder shows while ImageCache loads the picture at 170 dp square. A null
		 // or empty URL leaves the image view as it was inflated.
		 if (picIconUrl != null && picIconUrl.length() > 0) {
				Bitmap b = ImageCache.getInstance(mContext)
						.getBitmapFromMemoryCache(picIconUrl);
				if (b != null) {
					child.img.setImageBitmap(b);
				} else {
					child.img.setImageResource(R.drawable.zhanweitu);
					ImageCache.getInstance(mContext).loadBitmapToView(
							child.img,
							picIconUrl,
							new ViewUtil.Size(ViewUtil.dip2px(mContext,170), ViewUtil
									.dip2px(mContext, 170)));
				}
			} 
		return convertView;
	}

	/**
	 * Holds the row's single ImageView.
	 */
	class  ChildHolder{
		ImageView img;
	}
}
