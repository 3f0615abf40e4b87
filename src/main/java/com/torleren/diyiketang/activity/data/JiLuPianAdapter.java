/*
 * Backs a list of video entries, each row showing a thumbnail, duration and title. updateData
 * appends and clearData empties the list, each followed by a redraw notice. getView reuses rows
 * through a ChildHolder kept in the view tag. Tapping a row's thumbnail opens VideoDetailActivity
 * with the entry's ids, fee and author.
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
import com.torleren.diyiketang.activity.VideoDetailActivity;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class JiLuPianAdapter extends BaseAdapter
{
	private Context mContext;
	private List<VideoInfo> mList = new ArrayList<VideoInfo>();

	class ChildHolder {
		ImageView videoImage;
		TextView videoTitle;
		TextView videoTime;
	}

	public JiLuPianAdapter(Context context) {
		mContext = context;
	}

	public void updateData(List<VideoInfo> binfo) {
		if (mList != null) {
			mList.addAll(binfo);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list and a missing list both give zero rows.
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
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jilupian_item, null);
			childHolder.videoImage = (ImageView) convertView.findViewById(R.id.videologo);
			childHolder.videoTime = (TextView) convertView.findViewById(R.id.time);
			childHolder.videoTitle = (TextView) convertView.findViewById(R.id.videotitle);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		final VideoInfo info = mList.get(position);
		if(info != null){
			String vidoeIconUrl = info.getVideoLogo();
			if(vidoeIconUrl != null && vidoeIconUrl.length() > 0){
				// The cache is asked to load on every draw, with no memory-cache check, no
				// placeholder set first and no target size.
				ImageCache.getInstance(mContext).loadBitmapToView(childHolder.videoImage, vidoeIconUrl, null);
			} else {
				// Clearing the drawable keeps a recycled row from showing the previous entry's
				// thumbnail.
				childHolder.videoImage.setImageDrawable(null);
			}
			childHolder.videoTime.setText(info.getVideoDuration());
			childHolder.videoTitle.setText(info.getVideoTitle());
			// The listener sits on the thumbnail, not on the row view, and is replaced on every
			// draw so it always refers to the entry now shown.
			childHolder.videoImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String uId = info.getUserId();
					String videoId = info.getVideoId();
					String youkuVideoId = info.getPath();
					// Unlike GoodClassAdapter, no movie flag is consulted here: every tap opens
					// VideoDetailActivity.
					Intent intent = new Intent(mContext,VideoDetailActivity.class);
					intent.putExtra("videoid", videoId);
					intent.putExtra("UID", uId);
					intent.putExtra("FEE", info.getFee());
					intent.putExtra("YOUKUVIDEOID", youkuVideoId);
					intent.putExtra("ZUOZHE", info.getUserName());
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
