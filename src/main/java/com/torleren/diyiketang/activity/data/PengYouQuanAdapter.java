/*
 * Renders a feed of posts, each row showing the author's avatar, URL-decoded nickname and text, a
 * timestamp, a like marker and thumbnail pictures split over two strips of up to three each. Data
 * is appended with updateData and dropped with clearData, each followed by a redraw. getView
 * reuses rows through a tag-held holder and rebuilds both picture strips on every bind, because
 * the number of pictures differs per post. Tapping an avatar opens HisDetailActivity for that
 * post's author.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.HisDetailActivity;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PengYouQuanAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Posts in display order; appended to or cleared, never replaced.
	 */
	private List<PengYouQuanInfo> mList = new ArrayList<PengYouQuanInfo>();

	public PengYouQuanAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Appends to the existing posts rather than replacing them; a null argument throws from
	 * addAll.
	 */
	public void updateData(List<PengYouQuanInfo> datas) {
		if (mList != null) {
			mList.addAll(datas);
		}
		this.notifyDataSetChanged();
	}

	public void clearData() {
		if (mList != null) {
			mList.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int arg0) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ChildHolder vh;
		// A new row is inflated only when no recycled view with a holder is available; otherwise
		// the holder's cached child views are reused.
		if (convertView == null || convertView.getTag() == null) {
			vh = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pengyouquan_item, null);
			vh.mUserImg = (ImageView) convertView.findViewById(R.id.head_icon);
			vh.mUserNick = (TextView) convertView.findViewById(R.id.nickname);
			vh.mContent = (TextView) convertView
					.findViewById(R.id.content_desc);
			vh.picLayout = (LinearLayout) convertView
					.findViewById(R.id.pic_list);
			vh.picLayout2 = (LinearLayout) convertView
					.findViewById(R.id.pic_list2);
			vh.mTime = (TextView) convertView.findViewById(R.id.dtime);
			vh.mZanBtn = (ImageView) convertView.findViewById(R.id.zan);
			convertView.setTag(vh);

		} else {
			vh = (ChildHolder) convertView.getTag();
		}

		final PengYouQuanInfo info = mList.get(position);
		if (info != null) {
			String anchorImgUrl = info.getUserLogo();
			if (anchorImgUrl != null && anchorImgUrl.length() > 0) {
				final ViewUtil.Size foodInfoSize = ViewUtil.getHeadImageSize_40(mContext);
				vh.mUserImg.setTag(anchorImgUrl);
				final String cacheKey = ImageCache.getInstance(mContext)
						.getCacheKey(anchorImgUrl, foodInfoSize);
				final Bitmap bm = ImageCache.getInstance(mContext)
						.getBitmapFromMemoryCache(cacheKey);
				if (bm != null) {
					vh.mUserImg.setImageBitmap(bm);
				} else {
					// The placeholder replaces any avatar left from a recycled row until the load
					// fills the view.
					vh.mUserImg.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(
							vh.mUserImg, anchorImgUrl, foodInfoSize);
				}
			} else {
				vh.mUserImg.setImageResource(R.drawable.default_head_image);
			}
			// A new listener is set on every bind so that a recycled avatar opens the current
			// post's author.
			vh.mUserImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String uid = info.getUserId();
					Intent intent = new Intent(mContext,HisDetailActivity.class);
					// The author's id is passed under the key USERID.
					intent.putExtra("USERID", uid);
					mContext.startActivity(intent);
					
				}
			});

			if (info.getNickName() != null) {
				
				try {
					// Nicknames and post text are held URL-encoded and are decoded as UTF-8.
					vh.mUserNick.setText(URLDecoder.decode(info.getNickName(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else {
				vh.mUserNick.setText("");
			}
			if (info.getDairyContent() != null) {
				
				try {
					vh.mContent.setText(URLDecoder.decode(info.getDairyContent(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			vh.mTime.setText(info.getDairyTime());
			String isZan = info.getHaveUp();
			// A like state of exactly "1" shows the checked icon; any other value shows the
			// unchecked one.
			if(isZan.equals("1")){
				vh.mZanBtn.setImageResource(R.drawable.zan_checked);
			}else {
				vh.mZanBtn.setImageResource(R.drawable.zan_unchecked);
			}
			String ss = info.getDairyImage();

			// Picture URLs are packed into one semicolon-separated string; for example
			// "a.jpg;b.jpg;c.jpg;d.jpg" yields four entries, three in the first strip and one in
			// the second.
			List<String> apdlist = Arrays.asList(ss.split(";"));
			ArrayList<String> adlist = new ArrayList<String>();
			for (int i = 0; i < apdlist.size(); i++) {
				adlist.add(apdlist.get(i));
			}
			// Both strips are hidden when ViewUtil.isNull reports the picture string, and shown
			// again otherwise.
			if (ViewUtil.isNull(ss)) {
				vh.picLayout.setVisibility(View.GONE);
				vh.picLayout2.setVisibility(View.GONE);
			} else {
				// recycled rows may have been hidden for an entry without pictures
				vh.picLayout.setVisibility(View.VISIBLE);
				vh.picLayout2.setVisibility(View.VISIBLE);
			}
			// Strips are emptied before refilling because a recycled row still holds the previous
			// post's thumbnails.
			vh.picLayout.removeAllViews();
			if(adlist!=null&& adlist.size()>0){
				// The first strip takes entries 0 to 2; the break at i == 2 caps it at three.
				for (int i = 0; i < adlist.size(); i++) {
					ImageView image = new ImageView(mContext);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Each thumbnail is 80dp square, converted to pixels, while the margins are
					// raw pixels: 10 above and below and 20 on the right.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dip2px(
							mContext, 80), ViewUtil.dip2px(mContext, 80));
					params.setMargins(0, 10, 20, 10);
					image.setLayoutParams(params);
					ViewUtil.Size imgSize;
					imgSize = new ViewUtil.Size(ViewUtil.dip2px(
							mContext, 80), ViewUtil.dip2px(mContext, 80));
					final String url = adlist.get(i);
					// An empty entry, such as one between two consecutive semicolons, still adds
					// an empty ImageView, so it takes up a slot.
					if (url != null && url.length() > 0) {
						ImageCache.getInstance(mContext).loadBitmapToView(
								image, url, imgSize);
					}
					vh.picLayout.addView(image);
					if(i==2) break;
				}
			}
			
			// Forces a new layout pass because the strip's children were replaced.
			vh.picLayout.requestLayout();
			vh.picLayout2.removeAllViews();
			// The second strip starts at entry 3, and the break at i == 5 stops it after three
			// more, so entries from the seventh on are never shown.
			if(adlist!=null&&adlist.size()>3){
				for (int i = 3; i < adlist.size(); i++) {
					ImageView image = new ImageView(mContext);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dip2px(
							mContext, 80), ViewUtil.dip2px(mContext, 80));
					params.setMargins(0, 10, 20, 10);
					image.setLayoutParams(params);
					ViewUtil.Size imgSize;
					imgSize = new ViewUtil.Size(ViewUtil.dip2px(
							mContext, 80), ViewUtil.dip2px(mContext, 80));
					final String url = adlist.get(i);
					if (url != null && url.length() > 0) {
						ImageCache.getInstance(mContext).loadBitmapToView(
								image, url, imgSize);
					}
					vh.picLayout2.addView(image);
					if(i==5) break;
				}
			}
			vh.picLayout2.requestLayout();
		}

		return convertView;
	}

	/**
	 * Per-row view references, stored in the row view's tag.
	 */
	class ChildHolder {
		ImageView mUserImg;
		TextView mUserNick;
		TextView mContent;
		TextView mTime;
		ImageView mZanBtn;
		LinearLayout picLayout;
		LinearLayout picLayout2;

	}
}
