/*
 * Binds VideoInfo items to grid cells and opens a video page on tap. getView sets a placeholder
 * image and loads the cover through ImageCache when one is given. It also shows the play count,
 * with 0 for a missing value. openVideo picks the target screen and copies the video's fields into
 * the intent.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
 * Video grid cells: cover, title and play count. A tap opens the video's page: isMoive "0" or
 * empty opens VideoDetailActivity, any other value GuoxueVideoThreeActivity.
 */
public class VideoAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoInfo> mList = new ArrayList<VideoInfo>();

	public VideoAdapter(Context context) {
		mContext = context;
	}

	/** Appends; call clearData first to replace. */
	public void updateData(List<VideoInfo> list) {
		mList.addAll(list);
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
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_grid, null);
		}
		final VideoInfo info = mList.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.video_img);
		// The placeholder is set first, so a recycled cell does not keep the previous cover while
		// the new one loads, or when this video has none.
		img.setImageResource(R.drawable.zhanweitu);
		if (!ViewUtil.isNull(info.getVideoLogo())) {
			ImageCache.getInstance(mContext).loadBitmapToView(img, info.getVideoLogo(), null);
		}
		((TextView) convertView.findViewById(R.id.video_title)).setText(info.getVideoTitle());
		// A count that ViewUtil.isNull rejects is shown as "0次播放".
		String play = info.getPlayNum();
		((TextView) convertView.findViewById(R.id.bofangliang)).setText((ViewUtil.isNull(play) ? "0" : play) + "次播放");
		// Reset on every bind, so a recycled cell opens the video it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openVideo(info);
			}
		});
		return convertView;
	}

	private void openVideo(VideoInfo info) {
		String isMovie = info.getIsMoive();
		// Chooses the screen. For example, isMoive "2" opens GuoxueVideoThreeActivity and passes
		// "2" on, while "0", or a value ViewUtil.isNull accepts, opens VideoDetailActivity with
		// "0".
		boolean plain = ViewUtil.isNull(isMovie) || "0".equals(isMovie);
		Intent intent = new Intent(mContext, plain ? VideoDetailActivity.class : GuoxueVideoThreeActivity.class);
		// Normalises the flag, so a plain video always carries "0", even when the field was empty.
		intent.putExtra("isMovie", plain ? "0" : isMovie);
		// A null isFree is sent as "1". The remaining extras are passed as they are and may be
		// null.
		intent.putExtra("isFree", info.getIsFree() != null ? info.getIsFree() : "1");
		intent.putExtra("videoid", info.getVideoId());
		intent.putExtra("FEE", info.getFee());
		intent.putExtra("UID", info.getUserId());
		intent.putExtra("isUse", info.getIsuse());
		intent.putExtra("YOUKUVIDEOID", info.getPath());
		intent.putExtra("ZUOZHE", info.getUserName());
		mContext.startActivity(intent);
	}
}
