/*
 * Backs a list of video cards. updateData appends VideoInfo items to an internal list and
 * clearData empties it; both then call notifyDataSetChanged so the list view asks again for
 * getCount and getView. getView reuses row views through a ViewHolder kept in the row's tag, and
 * initializeViews fills that holder with the thumbnail, title, school, duration, play and like
 * counts and a paid-type badge. Tapping a card builds an Intent from the bound item and starts
 * VideoDetailActivity or GuoxueVideoThreeActivity, depending on the item's movie flag.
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

public class VideoLiveVAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Created at construction and never reassigned, so getCount can call size() without a null
	 * check; null elements passed in through updateData are kept and skipped in getView.
	 */
	private List<VideoInfo> mList = new ArrayList<>();
	public VideoLiveVAdapter(Context cnt) {
		this.mContext = cnt;
	}

	/**
	 * 更新数据
	 * @param list
	 */
	public void updateData(List<VideoInfo> list){
		// Appends rather than replaces, so successive batches accumulate; call clearData first to
		// replace the contents.
		this.mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clearData(){
		this.mList.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; otherwise position must be within range.
		return mList.size() > 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when the list view has none to recycle; a recycled view brings
		// its saved holder in its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_videolivev, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VideoInfo info=mList.get(position);
		// For a null element the recycled row keeps whatever it showed last.
		if (info != null) {
			initializeViews(info, holder);
		}
		return convertView;
	}

	private void initializeViews(final VideoInfo info, ViewHolder holder) {
		String vidoeIconUrl = info.getVideoLogo();
		if(vidoeIconUrl != null && vidoeIconUrl.length() > 0) {
			// The cache key is built from the URL together with a 145x84 dp size converted to
			// pixels, so the lookup below must use this same key.
			ViewUtil.Size s = new ViewUtil.Size(ViewUtil.dip2px(mContext,145f), ViewUtil.dip2px(mContext,84f));
			String cache_key = ImageCache.getInstance(mContext).getCacheKey(vidoeIconUrl, s);
			Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(cache_key);
			// A memory-cache hit is shown at once; on a miss the placeholder is set and the load
			// is handed to ImageCache with no size.
			if (bitmap != null) {
				holder.videoImg.setImageBitmap(bitmap);
			} else {
				// 设置一张占位图片，防止瞬间显示空白图片
				holder.videoImg.setImageResource(R.drawable.placeholder_x_c);
				// 给ImageView设置一个Tag，作为比较imageUrl的唯一标识，防止在ListiView或GridView中出现图片显示错位的问题
				holder.videoImg.setTag(vidoeIconUrl);
				ImageCache.getInstance(mContext).loadBitmapToView(holder.videoImg, vidoeIconUrl, null);
			}
		} else {
			// Items without a logo still reset the image, because a recycled row may hold the
			// previous item's thumbnail.
			holder.videoImg.setImageResource(R.drawable.placeholder_x_c);
		}
		holder.videoTitle.setText(info.getVideoTitle());

		if (!TextUtils.isEmpty(info.getSchoolName())) {
			holder.school.setText(info.getSchoolName());
		} else {
			holder.school.setText("");
		}

		// The duration gets a 时长： prefix, e.g. "12:30" shows as 时长：12:30; a null or empty value
		// clears the field.
		if (!TextUtils.isEmpty(info.getVideoDuration())) {
			holder.grade.setText("时长：" + info.getVideoDuration());
		} else {
			holder.grade.setText("");
		}

		if (!TextUtils.isEmpty(info.getPlayNum())) {
			holder.videoHua.setText(info.getPlayNum());
		} else {
			holder.videoHua.setText("0");
		}
		// Only the literal text "null" is replaced with 0 here; an empty like count is passed
		// through as it is.
		if(!"null".equals(info.getZanNum())) {
			holder.videoZan.setText(info.getZanNum());
		} else {
			holder.videoZan.setText("0");
		}
		// Visibility is reset first because a recycled row may have been hidden before. Type 1
		// shows the vip badge, type 2 the shoufei badge, and any other type hides it.
		holder.videoTagImg.setVisibility(View.VISIBLE);
		int type = info.getViewType();
		if(type == 1){
			holder.videoTagImg.setImageResource(R.drawable.vip);
		} else if(type == 2) {
			holder.videoTagImg.setImageResource(R.drawable.shoufei);
		} else {
			holder.videoTagImg.setVisibility(View.GONE);
		}
		// The listener captures this row's info and is replaced on every bind, so a recycled row
		// opens the item it currently shows.
		holder.item_videolive_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String uId = info.getUserId();
				String videoId = info.getVideoId();
				String YOUKUVIDEOID = info.getPath();
				String isuse = info.getIsuse();
				String isFree = "";
				if(info.getIsFree() != null) {
					isFree = info.getIsFree();
				}
				Intent intent = null;
				// A null or empty movie flag leaves intent null, and the code below falls back to
				// VideoDetailActivity with no isMovie extra. "0" opens VideoDetailActivity and any
				// other value opens GuoxueVideoThreeActivity; both carry isMovie.
				if (!TextUtils.isEmpty(info.getIsMoive())) {
					String isMovie = info.getIsMoive();
					if (isMovie.equals("0")){
						intent = new Intent(mContext, VideoDetailActivity.class);
					} else {
						intent = new Intent(mContext,GuoxueVideoThreeActivity.class);
					}
					intent.putExtra("isMovie",isMovie);
				}
				if (intent == null) {
					intent = new Intent(mContext, VideoDetailActivity.class);
				}
				//课程是否可免费观看
				if(isFree!=null){
					intent.putExtra("isFree",isFree);
				}else{
					intent.putExtra("isFree","1");
				}
				intent.putExtra("videoid", videoId);
				intent.putExtra("FEE", info.getFee());
				intent.putExtra("UID", uId);
				intent.putExtra("isUse", isuse);
				intent.putExtra("YOUKUVIDEOID", YOUKUVIDEOID);
				intent.putExtra("ZUOZHE", info.getUserName());
				// Started from the constructor's Context. If that Context is not an Activity,
				// startActivity needs FLAG_ACTIVITY_NEW_TASK, and that flag is not set here.
				mContext.startActivity(intent);
			}
		});
		
	}
	
	



	/**
	 * Looks up the row's child views once, when the row is inflated; the click handler is attached
	 * to item_videolive_layout, not to the root.
	 */
	protected class ViewHolder {
		private RelativeLayout rootLayout;
		private ImageView videoImg;
		private RelativeLayout item_videolive_layout;
		private TextView videoTitle;
		private TextView school;
		private TextView grade;
		private TextView videoTime;
		private ImageView videoTagImg;
		private TextView videoHua;
		private TextView videoZan;
		public ViewHolder(View view) {
			rootLayout=(RelativeLayout) view.findViewById(R.id.item_videolive_rel);
			item_videolive_layout = (RelativeLayout) view.findViewById(R.id.item_videolive_layout);
			videoImg=(ImageView) view.findViewById(R.id.item_videolive_img);
			videoTagImg = (ImageView) view.findViewById(R.id.item_videolive_tag_img);
			videoTime=(TextView) view.findViewById(R.id.item_videolive_time);
			videoTitle=(TextView) view.findViewById(R.id.item_videolive_title);
			school = (TextView) view.findViewById(R.id.item_videolive_school);
			grade = (TextView) view.findViewById(R.id.item_videolive_grade);
			videoHua=(TextView) view.findViewById(R.id.item_videolive_gift);
			videoZan=(TextView) view.findViewById(R.id.item_videolive_laud);
		}
	}

}
