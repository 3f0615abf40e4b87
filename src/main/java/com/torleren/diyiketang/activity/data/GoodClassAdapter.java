/*
 * Backs a list of video entries, each row showing a thumbnail, duration, title, introduction text,
 * two counts and an optional badge. updateData appends entries and clearData empties them, each
 * followed by a redraw notice. getView reuses rows through a ViewHolder kept in the view tag and
 * hands filling to initializeViews. initializeViews also wires a row click that picks a detail
 * screen from the entry's movie flag and passes along the entry's ids and author.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.GuoxueVideoThreeActivity;
import com.torleren.diyiketang.activity.VideoDetailActivity;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 */
public class GoodClassAdapter extends BaseAdapter {
	private Context mContext;
	
	/**
	 * Appended to by updateData and emptied by clearData; positions index straight into it.
	 */
	private List<VideoInfo> mList = new ArrayList<VideoInfo>();
	
	public GoodClassAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	public void updateData(List<VideoInfo> binfo) {
		mList.addAll(binfo);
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
		// Returns null when the list is empty instead of indexing into it.
		return mList.size() > 0 ? mList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goodclass_item, null);
			// The holder looks up all row views once; later draws of a recycled row read it back
			// from the tag.
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} 
		
		VideoInfo info = mList.get(position);
		
		if (info != null) {
			// The holder is read from the tag here, which covers both a freshly inflated view and
			// a recycled one.
			initializeViews(info, (ViewHolder) convertView.getTag());
		}
		
		return convertView;
	}
	
	/**
	 * 初始化数据
	 * 
	 * @param info
	 */
	private void initializeViews(final VideoInfo info, ViewHolder holder) {
		//缩略图
		String vidoeIconUrl = info.getVideoLogo();
		
		if (vidoeIconUrl != null && vidoeIconUrl.length() > 0) {
			
			// The memory-cache key is built from a fixed 145 by 84 dp size converted to pixels for
			// this screen.
			ViewUtil.Size size = new ViewUtil.Size(ViewUtil.dip2px(mContext, 145), ViewUtil.dip2px(mContext, 84));
			String cache_key = ImageCache.getInstance(mContext).getCacheKey(vidoeIconUrl,size);
			Bitmap cacheBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(cache_key);
			
			if (cacheBitmap != null) {
				holder.videoImg.setImageBitmap(cacheBitmap);
				
			} else {
				// On a miss the placeholder shows until the cache finishes loading into this view.
				holder.videoImg.setImageResource(R.drawable.zhanweitu);
				holder.videoImg.setTag(vidoeIconUrl);
				ImageCache.getInstance(mContext).loadBitmapToView(holder.videoImg, vidoeIconUrl, null);
			}
		} else {
			holder.videoImg.setImageResource(R.drawable.zhanweitu);
		}
		
		holder.videoTime.setText(info.getVideoDuration());
		//视频名称
		holder.videoTitle.setText(info.getVideoTitle());
		//分类
		holder.classTag.setText(info.getVideoIntroduction());
		holder.videoZan.setText(info.getZanNum());
		holder.videoHua.setText(info.getShangNum());
		//是否为会员专区标志
		holder.videoTagImg.setVisibility(View.VISIBLE);
		
		// A value of 1 shows the vip badge, 2 shows the shoufei badge, and any other value hides
		// the badge.
		int viewType = info.getViewType();
		
		if (viewType == 1) {
			holder.videoTagImg.setImageResource(R.drawable.vip);
		}
		else if (viewType == 2) {
			holder.videoTagImg.setImageResource(R.drawable.shoufei);
		}
		else {
			holder.videoTagImg.setVisibility(View.GONE);
		}
		
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uId = info.getUserId();
				String videoId = info.getVideoId();
				String youkuVideoId = info.getPath();
				
				Intent intent = null;
				
				// A non-empty flag of "0" opens VideoDetailActivity and any other non-empty flag
				// opens GuoxueVideoThreeActivity; in both cases the flag is forwarded as the
				// isMovie extra.
				if (!TextUtils.isEmpty(info.getIsMoive())) {

					String isMovie = info.getIsMoive();
					
					if (isMovie.equals("0")) {
						intent = new Intent(mContext, VideoDetailActivity.class);						
					} else {
						
						intent = new Intent(mContext, GuoxueVideoThreeActivity.class);
					}
					 
					intent.putExtra("isMovie", isMovie);
				}
				// no movie flag: open the plain video detail page
				if (intent == null) {
					intent = new Intent(mContext, VideoDetailActivity.class);
				}
					
				 // These extras are added whichever screen was chosen, under the same keys
				 // JiLuPianAdapter uses.
				 intent.putExtra("videoid", videoId);
				 intent.putExtra("FEE", info.getFee());
				 intent.putExtra("UID", uId);
				 intent.putExtra("YOUKUVIDEOID", youkuVideoId);
				 intent.putExtra("ZUOZHE", info.getUserName());
				 
				mContext.startActivity(intent);
			}
		});
	}
	
	protected class ViewHolder {
		private ImageView videoImg;
		private ImageView videoTagImg;
		private TextView videoTime;
		private TextView videoTitle;
		private TextView classTag;
		private TextView videoZan;
		private TextView videoHua;
		private RelativeLayout rootLayout;
		
		public ViewHolder(View view) {
			rootLayout = (RelativeLayout) view.findViewById(R.id.class_rootlayout);
			videoImg = (ImageView) view.findViewById(R.id.video_img);
			videoTagImg = (ImageView) view.findViewById(R.id.video_tag_img);
			videoTime = (TextView) view.findViewById(R.id.video_time);
			videoTitle = (TextView) view.findViewById(R.id.video_title);
			classTag = (TextView) view.findViewById(R.id.class_tag);
			videoZan = (TextView) view.findViewById(R.id.video_zan);
			videoHua = (TextView) view.findViewById(R.id.video_hua);
		}
	}

}
