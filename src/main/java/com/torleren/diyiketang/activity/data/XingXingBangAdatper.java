/*
 * A list adapter that shows ranked user rows, each with an avatar, a URL-decoded nickname and
 * signature, a fan count and a rank number. Callers add pages with updateData and empty the list
 * with clearData, and both notify the list view so it redraws. getView reuses a row view only when
 * it carries a ChildHolder tag. It then takes the avatar from the shared ImageCache memory cache,
 * or starts an async load over a placeholder, and writes the text fields.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class XingXingBangAdatper extends BaseAdapter {

	private Context mContext;
    private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();

    public XingXingBangAdatper(Context context){
    	this.mContext=context;
    }
    
    /**
     * Appends rather than replaces, so passing the same page twice shows those rows twice; a null
     * argument makes addAll throw NullPointerException.
     */
    public void updateData(List<EatShowUserInfo> mList){
    	if(this.mList!=null){
    		this.mList.addAll(mList);		
    	}
		this.notifyDataSetChanged();
    }
    
    public void clearData(){
		if(mList!=null){
			mList.clear();
		}
    	this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
        return mList != null ? mList.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) :null ;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		// A recycled view without a tag is treated like a missing one and replaced by a fresh
		// inflation.
		if(convertView==null || convertView.getTag() == null){
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xingxing_item, null);
			childHolder.zhuboImg = (ImageView) convertView.findViewById(R.id.xingxing_zhubo_icon);
			childHolder.zhuboNick = (TextView) convertView.findViewById(R.id.xingxing_zhubo_nick);
			childHolder.zhuboSign = (TextView) convertView.findViewById(R.id.xingxing_zhubo_sign);
			childHolder.fansNum = (TextView) convertView.findViewById(R.id.xingxing_zhubo_fansnum);
			childHolder.paiming = (TextView) convertView.findViewById(R.id.xingxing_num);
			
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		EatShowUserInfo mInfo = mList.get(position);
		if(mInfo != null){
			
			String zhuboImgUrl = mInfo.getUserLogo();
			if(zhuboImgUrl != null && zhuboImgUrl.length() > 0){
				ViewUtil.Size imageSize = ViewUtil.getHeadImageSize_40(mContext);
				// The memory lookup key is derived from both the URL and the requested head-image
				// size, so the same URL at another size is looked up separately.
				Bitmap bm = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(zhuboImgUrl, imageSize));
				if(bm != null){
					childHolder.zhuboImg.setImageBitmap(bm);
				}else{
					// The placeholder is set before the load starts, so a recycled row does not
					// keep showing the previous user's avatar in the meantime.
					childHolder.zhuboImg.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(childHolder.zhuboImg, zhuboImgUrl, imageSize);
				}
			}else{
				childHolder.zhuboImg.setImageResource(R.drawable.default_head_image);
			}
			if(mInfo.getNickName() != null){
				try {
					// Nicknames are stored URL-encoded, for example "a+b" decodes to "a b". If
					// decoding throws, the text is left as it was, which on a recycled row is the
					// earlier item's nickname.
					childHolder.zhuboNick.setText(URLDecoder.decode(mInfo.getNickName(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				childHolder.zhuboNick.setText("");
			}
			if(mInfo.getUserSign() != null){
				try {
					childHolder.zhuboSign.setText(URLDecoder.decode(mInfo.getUserSign(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				childHolder.zhuboSign.setText("");
			}
			childHolder.fansNum.setText("粉丝："+mInfo.getFansNum());
			// The rank comes only from the position and not from the data: position 0 shows "1"
			// and position 9 shows "10".
			childHolder.paiming.setText(""+(position+1));
		}
		return convertView;
	}
	
	/**
	 * Holds the row's views, looked up once at inflation, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ChildHolder{
		ImageView zhuboImg;
		TextView zhuboNick;
		TextView zhuboSign;
		TextView fansNum;
		TextView paiming;
	}
	
	

}
