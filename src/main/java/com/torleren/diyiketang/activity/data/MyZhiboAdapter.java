/*
 * Binds a user's live-stream entries to list rows showing avatar, nickname, time, cover, title and
 * a state label, and wires each row's click and delete actions. Callers append pages with
 * updateData and reset with clearData. getView inflates or reuses a row, calls initializeViews to
 * fill it, and then reads the state field that initializeViews has just set to choose the row's
 * click behaviour. State "5" rows open a confirmation dialog that starts RecorderActivity, and
 * state "1" rows start NEVideoPlayerActivity with the whole list and the tapped position. The
 * delete icon sends a confirmed delete to the registered OnAdapterClickListener.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.RoundImageView;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;
import com.torleren.diyiketang.yizhibo.RecorderActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MyZhiboAdapter extends BaseAdapter{
	
	/**
	 * Created as an ArrayList and never reassigned, which is what lets getView and getDataList
	 * cast it to ArrayList.
	 */
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	private Context mContext;

	public MyZhiboAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Appends rather than replaces, so a refresh needs clearData first; a null list makes addAll
	 * throw.
	 */
	public void updateData(List<EatShowUserInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Equivalent to mList.size(); an empty list yields 0 rows.
		return mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; an out-of-range position on a non-empty list throws
		// from List.get.
		return mList.size() > 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myzhibo_item, null);
			// The holder is stored as the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(new ViewHolder(convertView));
		}
		// Must run before the state check below, because it sets the state field from this row's
		// item.
		initializeViews(mList.get(position), (ViewHolder) convertView.getTag());
		// Drops any listener left by an earlier item bound to this recycled view, so a row whose
		// state is neither "5" nor "1" is not tappable.
		convertView.setOnClickListener(null);
		convertView.setClickable(false);
		
		if (state != null && state.length() > 0) {
			if (state.equals("5")) {
				final EatShowUserInfo info = mList.get(position);
				
				// The dialog's OK button starts RecorderActivity with the item's title and id
				// under TITLE and ID; cancel has no listener and only closes the dialog.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogUtil.createDialog(mContext, -1, mContext.getString(R.string.prompt),
								mContext.getString(R.string.if_tiqian_live), mContext.getString(R.string.ok),
								mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										String zhiboid = info.getId();
										String titleString = info.getLiveTitle();
										Intent intent = new Intent(mContext, RecorderActivity.class);
										intent.putExtra("TITLE", titleString);
										intent.putExtra("ID", zhiboid);
										mContext.startActivity(intent);
									}
								}, null);
					}
				});
				
			} else if (state.equals("1")) {
				final EatShowUserInfo info = mList.get(position);
				// Position and the full list are captured so the player can start at the tapped
				// entry within the same list.
				final int currentPosition = position;
				final ArrayList<EatShowUserInfo> myzhiboList = (ArrayList<EatShowUserInfo>) mList;
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String vid = info.getVid();
						String liveState = info.getLiveState();
						String isPlayer = info.getIsMoive2();
						String isuse = info.getIsuse();
						Intent intent = new Intent(mContext, NEVideoPlayerActivity.class);
						intent.putExtra("extra_video_id",vid);
						intent.putExtra("isUse", isuse);
						intent.putExtra("zhibo_play", isPlayer);
						intent.putExtra("live_state", liveState);
						intent.putExtra("ZHIBO_LIST", myzhiboList);
						intent.putExtra("CURRENT_POSITION", currentPosition);
						intent.putExtra("type", "Myzhibo");
						// NEW_TASK lets startActivity succeed even when mContext is not an
						// Activity context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			} 	
				
			
		}
		return convertView;
	}
	
	/**
	 * Receives the item whose delete was confirmed; until setOnAdapterClickListener is called it
	 * stays null and a confirmed delete does nothing.
	 */
	private OnAdapterClickListener mListener;

	public void setOnAdapterClickListener(OnAdapterClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Hands out the adapter's own backing list, so changes made through it appear in the rows once
	 * notifyDataSetChanged runs.
	 */
	public ArrayList<EatShowUserInfo> getDataList() {
		return (ArrayList<EatShowUserInfo>) mList;
	}
	
	// Live state of the most recently bound item, read by getView to pick the row's click action
	private String state;
	
	@SuppressWarnings("deprecation")
	private void initializeViews(final EatShowUserInfo info, ViewHolder childHolder) {
		if (info != null) {
			String anchorImgUrl = info.getUserLogo();
			// Avatar: a memory-cache hit, keyed by the URL and the 40-size head dimensions, is
			// shown at once; a miss shows the default head image and asks ImageCache to load the
			// URL into the view; a null or empty URL clears the image.
			if (anchorImgUrl != null && anchorImgUrl.length() > 0) {				
				ViewUtil.Size size = ViewUtil.getHeadImageSize_40(mContext);
				Bitmap cacheBitmap = ImageCache.getInstance(mContext)
						.getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(anchorImgUrl, size));
				if (cacheBitmap != null) {
					childHolder.headImg.setImageBitmap(cacheBitmap);
				} else {
					childHolder.headImg.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(childHolder.headImg, anchorImgUrl, size);
				}
			} else {
				childHolder.headImg.setImageDrawable(null);
			}
			
			if (info.getNickName() != null) {
				try {
					// Nicknames arrive URL-encoded, so for example "a%20b" is shown as "a b".
					childHolder.nickname.setText(URLDecoder.decode(info.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				childHolder.nickname.setText("");
			}
			
			childHolder.time.setText(info.getLiveTime());
			
			String fengmian = info.getLiveCoverUrl();
			// The cover follows the same cache-then-load pattern at the 375 size, with zhanweitu
			// as the placeholder.
			if (fengmian != null && fengmian.length() > 0) {
				ViewUtil.Size size = ViewUtil.getHeadImageSize_375(mContext);
				Bitmap cacheBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(
						ImageCache.getInstance(mContext).getCacheKey(fengmian, size));
				if (cacheBitmap != null) {
					childHolder.fengmian.setImageBitmap(cacheBitmap);
				} else {
					childHolder.fengmian.setImageResource(R.drawable.zhanweitu);
					ImageCache.getInstance(mContext).loadBitmapToView(childHolder.fengmian, fengmian, size);
				}
			} else {
				childHolder.fengmian.setImageDrawable(null);
			}
			
			// A new listener is set on each bind so the captured info belongs to this row, not to
			// an earlier item shown in the recycled view.
			childHolder.zhiboDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogUtil.createDialog(mContext, -1, mContext.getString(R.string.prompt),
							mContext.getString(R.string.you_sure_delete_video), mContext.getString(R.string.ok),
							mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (mListener != null) {
										mListener.onClick(info);
									}
								}
							}, null);
				}
			});			
			
			// Visibility is reset to VISIBLE first because a recycled view may still be GONE from
			// a state "5" item.
			childHolder.zhiboDelete.setVisibility(View.VISIBLE);
			state = info.getLiveState();
			// Only states "5", "1" and "6" set a label, and "5" also hides the delete icon.
			if (state != null && state.length() > 0) {
				if (state.equals("5")) {
					childHolder.zhiboDelete.setVisibility(View.GONE);
					childHolder.liveState.setText("预约中");
				} else if (state.equals("1")) {
					childHolder.liveState.setText("回放");
				} else if (state.equals("6")) {
					childHolder.liveState.setText("已过期");
				}
			}		
			
			if (info.getLiveTitle() != null) {
				try {
					childHolder.liveTitle.setText(URLDecoder.decode(info.getLiveTitle(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}						
		}
	}
	
	public interface OnAdapterClickListener {
		void onClick(EatShowUserInfo info);
	}
	
	public class ViewHolder {
		private RoundImageView  headImg;
		private TextView 		nickname;
		private TextView 		time;
		private ImageView 		fengmian;
		private ImageView		zhiboDelete;
		private TextView		liveTitle;
		private TextView        liveState;

		public ViewHolder(View view) {
			headImg = (RoundImageView) view.findViewById(R.id.head_img);
			nickname = (TextView) view.findViewById(R.id.nickname);
			time = (TextView) view.findViewById(R.id.time);
			fengmian = (ImageView) view.findViewById(R.id.fengmian);
			zhiboDelete = (ImageView) view.findViewById(R.id.zhibo_delete);
			liveTitle = (TextView) view.findViewById(R.id.live_title);
			liveState = (TextView) view.findViewById(R.id.state);
		}
	}
	
}
