/*
 * Fills a list with live-stream rows, each showing a cover image, a state label, a decoded name,
 * title and viewer count, and an access-type badge, and opens NEVideoPlayerActivity when a row is
 * tapped. getView reuses row views through a ChildHolder tag, so each bind has to reset what the
 * row shows. The rows live in a list the caller supplies, which the adapter then changes in place
 * through updateData and clearData. The click handler writes the shared fields vid, llPath and
 * dianbo_Path before it builds the Intent, so those fields hold the values of the last row tapped.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ShouyeLiveAdapter extends BaseAdapter {
	/**
	 * Replaced by the caller's list in the constructor and kept by reference, so appends and
	 * clears here change the caller's list as well.
	 */
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	private Context mContext;
	/**
	 * Written only by a row's click handler, which sets one of the two paths and nulls the other;
	 * all rows share these fields.
	 */
	private String dianbo_Path, llPath, vid;

	public ShouyeLiveAdapter(Context context, List<EatShowUserInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Appends rather than replaces, so each page of results is added below the current rows; a
	 * null argument would throw from addAll.
	 */
	public void updateData(List<EatShowUserInfo> list) {
		if (mList != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	public ArrayList<EatShowUserInfo> getDataList() {
		return (ArrayList<EatShowUserInfo>) mList;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list; a position past the end of a non-empty list still throws
		// from get.
		return mList != null && mList.size() > 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder holder;
		// A tagged view was inflated here before, so its holder is reused instead of searching the
		// layout again.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ChildHolder) convertView.getTag();
		} else {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shouye_live_item, null);
			holder.fengmianImg = (ImageView) convertView
					.findViewById(R.id.fengmian);
			holder.liveTitle = (TextView) convertView
					.findViewById(R.id.live_title);
			holder.zhibo_person_num = (TextView) convertView
					.findViewById(R.id.zhibo_person_num);
			holder.zhibo_neirong = (TextView) convertView
					.findViewById(R.id.zhibo_neirong);
			holder.liveState = (TextView) convertView.findViewById(R.id.state);
			holder.charge_or_pwdText = (ImageButton) convertView
					.findViewById(R.id.charge_or_pwd);
			convertView.setTag(holder);
		}
		final EatShowUserInfo info = mList.get(position);

		if (info != null) {
			String fengmian = info.getLiveCoverUrl();
			if ((fengmian) != null && fengmian.length() > 0) {
				// The cache key combines the URL with this size, so a hit only comes from an
				// earlier load at the same size.
				ViewUtil.Size imageSize = ViewUtil.getHeadImageSize(mContext,
						165);
				Bitmap decodedBitmap = ImageCache.getInstance(mContext)
						.getBitmapFromMemoryCache(
								ImageCache.getInstance(mContext).getCacheKey(
										(fengmian), imageSize));
				// On a miss the placeholder is shown first, so a recycled row does not keep the
				// previous row's cover while ImageCache loads this one.
				if (decodedBitmap != null) {
					holder.fengmianImg.setImageBitmap(decodedBitmap);
				} else {
					holder.fengmianImg
							.setImageResource(R.drawable.placeholder_x);
					ImageCache.getInstance(mContext).loadBitmapToView(
							holder.fengmianImg, (fengmian), imageSize);
				}
			} else {
				holder.fengmianImg.setImageResource(R.drawable.placeholder_x);
			}
			final String liveState = info.getLiveState();

			if (liveState != null && liveState.length() > 0) {

				// Only "0" and "1" set the label; any other value leaves the text the row already
				// had.
				if (liveState.equals("0")) {
					holder.liveState.setText("直播");
				} else if (liveState.equals("1")) {
					holder.liveState.setText("回放");
				}
			}

			if (info.getNickName() != null) {
				// URLDecoder turns escapes and plus signs back into characters; for example
				// "a%20b+c" becomes "a b c".
				try {
					holder.liveTitle.setText(
							URLDecoder.decode(info.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				holder.liveTitle.setText("");
			}
			if (info.getLiveTitle() != null) {
				try {
					holder.zhibo_neirong.setText(
							URLDecoder.decode(info.getLiveTitle(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (info.getViewCount() != null) {
				try {
					holder.zhibo_person_num.setText(URLDecoder
							.decode(info.getViewCount(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			String isUse = info.getIsMoive2();
			String liveStates = info.getLiveState();
			int iPassword = info.getLiveType();
			String liveTitle = info.getLiveTitle();
			String nickName = info.getNickName();
			String imgPath = info.getUserLogo();
			int chargeNum = info.getIsCharge();
			String money = info.getFee();
			EatShowUserInfo userInfo = EatShowApp.getInstance().getmUserInfo();
			String userId = null;
			if (userInfo != null) {
				userId = userInfo.getUserId();
				userInfo.isVip();
			}

			String anthorId = info.getUserId();
			if (anthorId != null && anthorId.equals(userId)) {
			}

			// Live types 1, 2 and 3 each pick their own badge; resource id 0 clears the badge for
			// every other value.
			if (iPassword == 1) {
				holder.charge_or_pwdText.setImageResource(R.drawable.fufei);
			} else if (iPassword == 2) {
				holder.charge_or_pwdText.setImageResource(R.drawable.simi);
			} else if (iPassword == 3) {
				holder.charge_or_pwdText.setImageResource(R.drawable.vip);
			} else {
				holder.charge_or_pwdText.setImageResource(0);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A row with no id, or without the path its state needs, does nothing when
					// tapped.
					if (TextUtils.isEmpty((info.getId()))) {
						return;
					}
					vid = info.getId();
					// State "0" plays from the ll path; every other state, null included, plays
					// from the regular path.
					if ("0".equals(liveState)) {
						if (TextUtils.isEmpty(info.getLlPath())) {
							return;
						}
						llPath = info.getLlPath();
						dianbo_Path = null;
					} else {
						if (TextUtils.isEmpty((info.getPath()))) {
							return;
						}
						dianbo_Path = info.getPath();
						llPath = null;
					}
					Intent intent = new Intent(mContext,
							NEVideoPlayerActivity.class);
					intent.putExtra("extra_video_id", vid);
					if ("0".equals(liveState)) {
						intent.putExtra("laliu_path", llPath);
					} else {
						intent.putExtra("dianbo_path", dianbo_Path);
					}
					intent.putExtra("laliu_path", llPath);
					intent.putExtra("dianbo_path", dianbo_Path);
					intent.putExtra("isUse", info.getIsuse());
					// Starting an activity from a Context that is not an Activity requires a new
					// task, so this flag lets the start work whatever mContext is.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	class ChildHolder {
		ImageView fengmianImg;
		TextView liveTitle;
		TextView zhibo_person_num;
		TextView liveState;
		ImageButton charge_or_pwdText;
		TextView zhibo_neirong;
	}
}
