/*
 * Feeds a two-column grid of live and recorded sessions: each adapter row shows two consecutive
 * entries from one accumulated list, index 2*row on the left and 2*row+1 on the right. Callers
 * append pages through updateData, which also stores a type that decides whether left covers get a
 * long-press delete prompt, and empty the list with clearData. getView binds each cell's
 * URL-decoded texts, a cover bitmap from ImageCache or a placeholder, and a state label, then
 * routes cover taps to toOtheract. toOtheract picks a purchase, password or player screen from the
 * entry's state, live type, charge flag and the logged-in user. Row 0's left cell turns an entry
 * whose use flag, cover and content are all empty into a tile that opens the user's own session
 * list.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.GouMaiKeChengActivity;
import com.torleren.diyiketang.activity.MyZhiboListActivity;
import com.torleren.diyiketang.activity.ZhiboPasswordActivity;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.RoundImageView;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class LiveListFirstPageAdapter extends BaseAdapter {
	/**
	 * Grows across updateData calls and is never reassigned, so the cast in getDataList always
	 * succeeds and hands out this same list rather than a copy.
	 */
	private List<EatShowUserInfo> mList = new ArrayList<EatShowUserInfo>();
	/**
	 * Cleared before each addImageView copy, so only the latest list's entries are held.
	 */
	private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();

	private String currentLeibie;
	private String currentKemu;
	private String currentOrder;

	/**
	 * Receives an entry only after the user confirms the delete dialog raised by a long press on a
	 * left cover.
	 */
	private OnAdapterClickListener mAdapterListener;
	/**
	 * These fields are overwritten by each toOtheract call before they are put into an intent.
	 */
	private String isPlayer;
	private String dianbo_Path;
	private String isUse;
	private String liveState;
	private String liveState_new;

	public void addImageView(List<AdvertiseInfo> list) {
		adList.clear();
		adList.addAll(list);
	}

	/**
	 * Entries are appended in the given order with no duplicate check, so an entry passed twice
	 * fills two cells. The type from the latest call applies to every row bound afterwards.
	 */
	public void updateData(List<EatShowUserInfo> list, int type) {
		if (mList != null) {
			mList.addAll(list);
		}
		this.type = type;
		this.notifyDataSetChanged();
	}

	/**
	 * Only the entries are dropped; the stored type and filter strings stay as they were.
	 */
	public void clearData() {
		if (mList != null) {
			mList.clear();
		}
		this.notifyDataSetChanged();
	}

	public void setOnAdapterClickListener(OnAdapterClickListener listener) {
		this.mAdapterListener = listener;
	}

	public interface OnAdapterClickListener {
		void onItemLongClick(EatShowUserInfo user);
	}

	public LiveListFirstPageAdapter(Context context) {
		mContext = context;

	}

	private Context mContext;

	public void setCurrentLeibieType(String currentLeibie) {
		this.currentLeibie = currentLeibie;
	}

	public void setCurrentKemuType(String currentKemu) {
		this.currentKemu = currentKemu;
	}

	public void setCurrentOrder(String str) {
		this.currentOrder = str;
	}

	/**
	 * Callers get the backing list itself, so changes they make show up in the grid at the next
	 * notifyDataSetChanged.
	 */
	public ArrayList<EatShowUserInfo> getDataList() {
		return (ArrayList<EatShowUserInfo>) mList;
	}

	/**
	 * A value of 0 enables the long-press delete prompt on left covers whose entry has a non-empty
	 * state; any other value leaves it off.
	 */
	int type;

	@Override
	public int getCount() {
		// Two items per row
		return mList.size() % 2 == 0 ? mList.size() / 2 : mList.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the flat entry list directly with the given index and returns null when the list
		// is empty.
		return mList != null && mList.size() > 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private EatShowUserInfo info;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ChildHolder holder = null;
		// A recycled row already carries its holder in the tag, so the lookups below run only when
		// a row is inflated.
		if (view != null && view.getTag() != null) {
			holder = (ChildHolder) view.getTag();
		} else {
			holder = new ChildHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_zhibo_list, null);

			holder.address1 = (TextView) view
					.findViewById(R.id.zhibo_person_address);
			holder.address2 = (TextView) view
					.findViewById(R.id.zhibo_person_address_2);
			holder.neirong1 = (TextView) view.findViewById(R.id.zhibo_neirong);
			holder.neirong2 = (TextView) view
					.findViewById(R.id.zhibo_neirong_2);
			holder.num1 = (TextView) view.findViewById(R.id.zhibo_person_num);
			holder.num2 = (TextView) view
					.findViewById(R.id.zhibo_person_num_2);
			holder.ing1 = (TextView) view.findViewById(R.id.zhibo_ing);
			holder.ing2 = (TextView) view.findViewById(R.id.zhibo_ing_2);
			holder.person_name1 = (TextView) view
					.findViewById(R.id.zhibo_person_name);
			holder.person_name2 = (TextView) view
					.findViewById(R.id.zhibo_person_name_2);
			holder.person_state1 = (TextView) view
					.findViewById(R.id.zhibo_person_state);
			holder.person_state2 = (TextView) view
					.findViewById(R.id.zhibo_person_state_2);
			holder.zhibo_img = (RoundImageView) view
					.findViewById(R.id.zhibo_img);
			holder.zhibo_img2 = (RoundImageView) view
					.findViewById(R.id.zhibo_img2);
			holder.imgParams = holder.zhibo_img.getLayoutParams();

			view.setTag(holder);
		}

		// Row 2, for example, shows entry 4 on the left and entry 5 on the right.
		int pos = position * 2;
		final EatShowUserInfo info = mList.get(pos);

		String fengmianUrl;
		if (info != null) {
			holder.zhibo_img.setLayoutParams(holder.imgParams);
			// A recycled row may still hold listeners from the entry it showed before; only
			// entries with a non-empty state get new ones below.
			holder.zhibo_img.setOnClickListener(null);
			holder.zhibo_img.setOnLongClickListener(null);
			if (position == 0) {
				// The normal cell is used if any of use flag, cover URL or content is non-empty;
				// only when all three are empty does the cell become the entry tile.
				if (!(TextUtils.isEmpty(mList.get(0).getIsuse())
						&& TextUtils.isEmpty(mList.get(0).getLiveCoverUrl())
						&& TextUtils.isEmpty(mList.get(0).getLiveContent()))) {

					holder.ing1.setVisibility(View.GONE);
					holder.num1.setVisibility(View.VISIBLE);
				} else {
					// On a 1080-pixel-wide screen both values are 540, so the tile becomes 510
					// wide and 530 high.
					int width = ViewUtil.getScreenWidth(mContext) / 2;
					int height = ViewUtil.getScreenWidth(mContext) / 2;

					ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
							holder.zhibo_img.getLayoutParams());
					marginParams.setMargins(0, 0, 0, 0);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							marginParams);
					layoutParams.height = height - 10;
					layoutParams.width = width - 30;

					holder.zhibo_img.setImageResource(R.drawable.bg_zhibo_first_x);
					holder.zhibo_img.setLayoutParams(layoutParams);

					holder.ing1.setVisibility(View.VISIBLE);
					holder.ing1.setText("直播中");
					holder.num1.setVisibility(View.GONE);
					holder.zhibo_img
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											MyZhiboListActivity.class);
									intent.putExtra("type", "first_zhibo");
									mContext.startActivity(intent);
								}
							});

				}
				// Row 0's left cell hides content and name in both branches.
				holder.neirong1.setVisibility(View.GONE);
				holder.person_name1.setVisibility(View.GONE);
			} else {
				// On rows after the first the label stays hidden; the state text written further
				// down does not make it visible.
				holder.ing1.setVisibility(View.GONE);
				holder.ing1.setText("直播中");

				holder.num1.setVisibility(View.VISIBLE);
				holder.neirong1.setVisibility(View.VISIBLE);
				holder.person_name1.setVisibility(View.VISIBLE);

			}

			if (info.getNickName() != null) {
				try {
					// URLDecoder turns percent escapes back into characters and '+' into a space.
					// "utf-8" is a charset every Java platform supports, so the catch branch is
					// not reached for this name.
					holder.person_name1.setText(URLDecoder.decode(
							info.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				holder.person_name1.setText("");
			}

			if (info.getArea() != null) {
				holder.address1.setVisibility(View.VISIBLE);
				try {
					holder.address1.setText(URLDecoder.decode(info.getArea(),
							"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// A missing area hides the address. An entry with an area shows it again.
				holder.address1.setVisibility(View.GONE);
			}

			if (info.getLiveContent() != null) {
				try {
					holder.neirong1.setText(URLDecoder.decode(
							info.getLiveContent(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			if (info.getViewCount() != null) {

				try {
					holder.num1.setText(URLDecoder.decode(info.getViewCount(),
							"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			fengmianUrl = info.getLiveCoverUrl();

			// The cache key combines the URL and the target size. A memory hit is shown at once;
			// otherwise the placeholder shows while ImageCache loads the bitmap into the view.
			if (fengmianUrl != null && fengmianUrl.length() > 0) {

				int widtharry = ViewUtil.getScreenWidth(mContext);

				// On a 1080-pixel-wide screen the requested size is 530 by 530.
				ViewUtil.Size picSize2 = new ViewUtil.Size(widtharry / 2 - 10,
						widtharry / 2 - 10);

				Bitmap bitmap2 = ImageCache.getInstance(mContext)
						.getBitmapFromMemoryCache(
								ImageCache.getInstance(mContext).getCacheKey(
										fengmianUrl, picSize2));

				if (bitmap2 != null) {
					holder.zhibo_img.setImageBitmap(bitmap2);
				} else {
					holder.zhibo_img.setImageResource(R.drawable.placeholder_x);
					// 加载缓存图片
					ImageCache.getInstance(mContext).loadBitmapToView(
							holder.zhibo_img, fengmianUrl, picSize2);
				}
			} else if (position != 0) {
				holder.zhibo_img.setImageResource(R.drawable.placeholder_x);
			}

			String state = info.getLiveState();
			String appointTime = info.getAppointTime();

			// "0" shows the live label, "1" the playback string, and "5" the appointment value
			// followed by an hours-later suffix; any other non-empty state leaves the label as it
			// was but still makes the cover clickable.
			if (state != null && state.length() > 0) {
				if (state.equals("0")) {
					holder.ing1.setText("直播中");
				} else if (state.equals("1")) {
					holder.ing1.setText(R.string.play_back);
				} else if (state.equals("5")) {
					holder.ing1.setText(appointTime + "小时后");
				}

				holder.zhibo_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						toOtheract(info);
					}
				});

				if (type == 0) {
					holder.zhibo_img
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									// Only the positive button gets a handler, and it forwards the
									// entry only when a listener is set; cancelling does nothing.
									DialogUtil.createDialog(
											mContext,
											-1,
											mContext.getString(R.string.prompt),
											mContext.getString(R.string.you_sure_delete_video),
											mContext.getString(R.string.ok),
											mContext.getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (mAdapterListener != null) {
														mAdapterListener
																.onItemLongClick(info);
													}
												}
											}, null);
									// Returning true consumes the long press, so the click
									// listener does not also fire.
									return true;
								}
							});
				}

			}
		}

		// The right cell is filled only when its index exists. On a short last row, the right-hand
		// views are cleared.
		if (position * 2 + 1 < mList.size()) {
			pos = position * 2 + 1;
			final EatShowUserInfo info1 = mList.get(pos);

			// The right cover has no row-0 exception: without a cover URL it always gets the
			// placeholder.
			fengmianUrl = info1.getLiveCoverUrl();

			if (fengmianUrl != null && fengmianUrl.length() > 0) {
				int widtharry = ViewUtil.getScreenWidth(mContext);
				ViewUtil.Size picSize2 = new ViewUtil.Size(widtharry / 2 - 10,
						widtharry / 2 - 10);
				Bitmap bitmap2 = ImageCache.getInstance(mContext)
						.getBitmapFromMemoryCache(
								ImageCache.getInstance(mContext).getCacheKey(
										fengmianUrl, picSize2));

				if (bitmap2 != null) {
					holder.zhibo_img2.setImageBitmap(bitmap2);
				} else {
					holder.zhibo_img2
							.setImageResource(R.drawable.placeholder_x);
					// 加载缓存图片
					ImageCache.getInstance(mContext).loadBitmapToView(
							holder.zhibo_img2, fengmianUrl, picSize2);
				}
			} else {
				holder.zhibo_img2.setImageResource(R.drawable.placeholder_x);
			}

			String state = info1.getLiveState();
			String appointTime = info1.getAppointTime();
			// The right label follows the same mapping as the left one.
			if (state != null && state.length() > 0) {
				if (state.equals("0")) {
					holder.ing2.setText("直播中");
				} else if (state.equals("1")) {
					holder.ing2.setText(R.string.play_back);
				} else if (state.equals("5")) {
					holder.ing2.setText(appointTime + "小时后");
				}
			}

			if (info1.getNickName() != null) {
				try {
					holder.person_name2.setText(URLDecoder.decode(
							info1.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				holder.person_name2.setText("");
			}

			// A null area leaves the right address as it was, with no visibility change.
			if (info1.getArea() != null) {
				try {
					holder.address2.setText(URLDecoder.decode(info1.getArea(),
							"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			if (info1.getLiveContent() != null) {

				try {
					holder.neirong2.setText(URLDecoder.decode(
							info1.getLiveContent(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			if (info1.getViewCount() != null) {

				try {
					holder.num2.setText(URLDecoder.decode(info1.getViewCount(),
							"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			// The right cover is clickable even when the state is empty; toOtheract then does
			// nothing for it.
			holder.zhibo_img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					toOtheract(info1);
				}
			});

		} else {
			// Clears every right-hand view, so a recycled row from a full pair shows nothing on
			// the right.
			holder.zhibo_img2.setImageDrawable(null);
			holder.zhibo_img2.setOnClickListener(null);
			holder.ing2.setText("");
			holder.person_name2.setText("");
			holder.address2.setText("");
			holder.neirong2.setText("");
			holder.num2.setText("");
		}

		return view;
	}

	/**
	 * Opens the player for an entry, or for another's paid room not bought its purchase and for
	 * another's private room its password. An empty state does nothing, and state "5" only shows a
	 * toast that the booking has not started.
	 */
	private void toOtheract(EatShowUserInfo info2) {

		// Stays empty unless the state is "0", in which case it must be filled before the player
		// is launched.
		String laliuPath = "";
		// isPlayer is a field kept between calls, so it is cleared for an entry with no value.
		if (!TextUtils.isEmpty(info2.getIsMoive2())) {
			isPlayer = info2.getIsMoive2();
		} else {
			isPlayer = null;
		}
		if (!TextUtils.isEmpty(info2.getIsuse())) {
			isUse = info2.getIsuse();
		} else {
			isUse = null;
		}
		if (!TextUtils.isEmpty(info2.getLiveState())) {
			liveState = info2.getLiveState();

			if (liveState.equals("5")) {

				ToastUtil.showMessage(mContext, "预约暂未开始，敬请期待");

			} else {

				EatShowUserInfo userInfo = EatShowApp.getInstance()
						.getmUserInfo();
				if (userInfo != null) {
					userInfo.getUserId();

				}

				info2.getUserId();

				String vid;
				// A missing id, or a missing path for the chosen state, makes the method return
				// without any message.
				if (TextUtils.isEmpty(info2.getId())) {
					return;
				}
				vid = info2.getId();

				// State "0" needs the live stream path and fills laliuPath; every other state
				// except "5" needs the recorded path and fills dianbo_Path.
				if (liveState.equals("0")) {
					if (TextUtils.isEmpty(info2.getLlPath())) {
						return;
					}
					laliuPath = info2.getLlPath();

				} else {

					if (TextUtils.isEmpty(info2.getPath())) {
						return;
					}
					dianbo_Path = info2.getPath();
				}

				// When no user is logged in, isSelf is false, so the purchase and password checks
				// apply.
				boolean isSelf = userInfo != null && TextUtils.equals(userInfo.getUserId(), info2.getUserId());
				// Live type 1 with charge flag 0 opens the purchase screen, and live type 2 opens
				// the password screen. The owner skips both and goes straight to the player.
				if (!isSelf && info2.getLiveType() == 1 && info2.getIsCharge() == 0) {
					Intent intent = new Intent(mContext, GouMaiKeChengActivity.class);
					intent.putExtra("From", 1);
					intent.putExtra("TITLE", info2.getLiveTitle());
					intent.putExtra("ZUOZHE", info2.getNickName());
					intent.putExtra("FEE", info2.getFee());
					intent.putExtra("zhibo_play", isPlayer);
					intent.putExtra("extra_video_id", vid);
					intent.putExtra("live_state", liveState);
					// The flag lets startActivity run when mContext is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					return;
				} else if (!isSelf && info2.getLiveType() == 2) {
					Intent intent = new Intent(mContext, ZhiboPasswordActivity.class);
					intent.putExtra("head_url", info2.getUserLogo());
					intent.putExtra("nickname", info2.getNickName());
					intent.putExtra("extra_video_id", vid);
					intent.putExtra("live_state", liveState);
					intent.putExtra("zhibo_play", isPlayer);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					return;
				}
				// The player gets the live path when the state is "0" and the recorded path
				// otherwise, never both.
				Intent intent = new Intent(mContext, NEVideoPlayerActivity.class);
				intent.putExtra("extra_video_id", vid);
				intent.putExtra("zhibo_play", isPlayer);
				if (liveState.equals("0")) {
					intent.putExtra("laliu_path", laliuPath);
				} else {
					intent.putExtra("dianbo_path", dianbo_Path);
				}
				intent.putExtra("isUse", isUse);
				intent.putExtra("type", "liveFirst");
				intent.putExtra("live_state", liveState);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				mContext.startActivity(intent);

			}
		}
	}

	/**
	 * One holder serves a whole row: fields ending in 1 belong to the left cell and fields ending
	 * in 2 to the right.
	 */
	class ChildHolder {
		TextView liveman;
		TextView liveState;
		TextView zhiboTimeText;
		TextView liveDesc;
		TextView fansNum;
		TextView livegift;
		ImageButton charge_or_pwdText;
		RoundImageView anchorImgView;
		TextView anchorNameText;
		TextView anchorSchoolText;
		TextView liveTitle;
		ImageView fengmianImg;

		TextView address1;
		TextView address2;
		TextView neirong1;
		TextView neirong2;
		TextView num1;
		TextView num2;
		TextView ing1;
		TextView ing2;
		TextView person_name1;
		TextView person_name2;
		TextView person_state1;
		TextView person_state2;
		RoundImageView zhibo_img;
		RoundImageView zhibo_img2;
		ViewGroup.LayoutParams imgParams;

	}

	private View.OnClickListener mListener;

	/**
	 * This overload is chosen by parameter type; it stores the listener that clickListener
	 * forwards to.
	 */
	public void setOnAdapterClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A click before any listener is set is ignored.
			if (mListener != null) {
				mListener.onClick(v);
			}
		}
	};
}
