/*
 * A list adapter for wish entries. Each row shows the owner's avatar, URL-decoded nickname and
 * title, a status word and a creation time, and tapping a row opens YuanwangDetailActivity for
 * that wish. getView inflates only when no view is given and stores a ViewHolder as the tag.
 * initializeViews then binds the item, and a new click listener captures it. The list is never
 * null, so the count and item lookups use it directly, and the position serves as the item id.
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
import com.torleren.diyiketang.activity.YuanwangDetailActivity;
import com.torleren.diyiketang.data.DesireInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Title: YuanwangListAdapter
 *
 * Description: 我的愿望的适配器
 *
 */
public class YuanwangListAdapter extends BaseAdapter {

	private Context mContext;
	private List<DesireInfo> mList = new ArrayList<DesireInfo>();
	/**
	 * Created once in the constructor and reused for every row inflation.
	 */
	private LayoutInflater layoutInflater;
	
	public YuanwangListAdapter(Context context){
		this.mContext=context;
		layoutInflater = LayoutInflater.from(mContext);
	}
	
    /** 更新适配器中的数据 */
	public void updateData(List<DesireInfo> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	/** 清空适配器中的数据 */
	public void clearData(){
		mList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is expected to carry the ViewHolder set here, since the tag is cast
		// without a check below.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.yuanwanglist_item, null);
			ViewHolder viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} 
		final DesireInfo info = mList.get(position);
		initializeViews(info,(ViewHolder)convertView.getTag());
		// The listener is replaced on every bind, so a recycled row opens the wish it now shows
		// and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   Intent intent = new Intent(mContext, YuanwangDetailActivity.class);
				   // The wish id travels under the extra key "ID".
				   intent.putExtra("ID", info.getDesireId());
				   mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private void initializeViews(DesireInfo info, ViewHolder holder) {
		if(info!=null){
			String headImgUrl = info.getUserLogo();
			if(headImgUrl != null && headImgUrl.length() > 0){
				// 40dp is converted to pixels for both sides, and the same size is used for the
				// cache key and the load so that they match.
				ViewUtil.Size imageSize = new ViewUtil.Size(ViewUtil.dip2px(mContext, 40), ViewUtil.dip2px(mContext, 40));// 定义小图标大小
				String cacheKey=ImageCache.getInstance(mContext).getCacheKey(headImgUrl, imageSize);
				Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(cacheKey);
				// A cached bitmap that has been recycled can't be drawn, so it is treated as a
				// miss: the placeholder is shown and the image is loaded again.
				if(bitmap!=null && !bitmap.isRecycled()){
					holder.headImage.setImageBitmap(bitmap);
				}else{
					holder.headImage.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(holder.headImage, headImgUrl, imageSize);
				}
			}else{
				holder.headImage.setImageResource(R.drawable.default_head_image);
			}
			// Both decodes share one try block, so if the nickname decode throws, the title is not
			// updated on this bind.
			try {
				if(!ViewUtil.isNull(info.getNickName())){
					String nick = URLDecoder.decode(info.getNickName(),"utf-8");
					holder.nickname.setText(nick);
				}else{
					holder.nickname.setText("");
				}
				if(!ViewUtil.isNull(info.getDesireTitle())){
					String desc =  URLDecoder.decode(info.getDesireTitle(),"utf-8");
					holder.yuanwangDesc.setText(desc);
				}else{
					holder.yuanwangDesc.setText("");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Status 0 shows 未完成, 1 shows 完成 and 2 shows 作废; any other value shows an empty
			// status.
			int status = info.getStatus();
			String yuanwang_status="";
			if(status==0){
				yuanwang_status="未完成";
			}else if(status==1){
				yuanwang_status="完成";
			}else if(status==2){
				yuanwang_status="作废";
			}
			holder.yuanwangStatus.setText(yuanwang_status);
			holder.createTime.setText(info.getCreateTime());
		}
	}
	
	/**
	 * Looks up the five row views once in its constructor, so rebinding reads the fields directly.
	 */
	protected class ViewHolder{
		private RoundImageView headImage;
		private TextView nickname;
		private TextView createTime;
		private TextView yuanwangStatus;
		private TextView yuanwangDesc;
		public ViewHolder(View view) {
			headImage=(RoundImageView)view.findViewById(R.id.head_image);
			nickname=(TextView)view.findViewById(R.id.nickname);
			createTime=(TextView)view.findViewById(R.id.create_time);
			yuanwangStatus=(TextView)view.findViewById(R.id.yuanwang_status);
			yuanwangDesc=(TextView)view.findViewById(R.id.yuanwang_desc);
		}
	}
}
