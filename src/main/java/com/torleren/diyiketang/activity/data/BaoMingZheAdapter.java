/*
 * Turns a growing list of OrderInfo records into list rows, each showing an entrant's avatar,
 * decoded nickname, completion date, an order number and a red-packet badge. Callers add pages
 * with updateData and reset with clearData, and both redraw the list. The order number is shown
 * only when the anchorId set on the adapter equals the logged-in user's id from EatShowApp, so
 * setAnchorId must be called before rows are drawn. Recycled rows reuse a ChildHolder kept in the
 * view's tag.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class BaoMingZheAdapter extends BaseAdapter {

	/**
	 * Compared with the current user's id in getView; while it is null, no row shows an order
	 * number.
	 */
	private String anchorId;
	private EatShowUserInfo uinfo;

	public String getAnchorId() {
		return anchorId;
	}

	public void setAnchorId(String anchorId) {
		this.anchorId = anchorId;
	}

	/**
	 * Holds the row's child views so a recycled row does not look them up again.
	 */
	class ChildHolder {

		RoundImageView headImg;
		TextView bName, bTime, bOrderNo;
		ImageView mhongbao;

	}

	private List<OrderInfo> mList = new ArrayList<OrderInfo>();
	private Context mContext;

	public BaoMingZheAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Adds to the rows already held rather than replacing them, so call clearData first to show a
	 * fresh list; a null argument throws from addAll.
	 */
	public void updateData(List<OrderInfo> list) {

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

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChildHolder childHolder;
		// A recycled view carries its holder in its tag; only a view without one is inflated
		// fresh.
		if (convertView != null && convertView.getTag() != null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			childHolder = new ChildHolder();

			// Inflated with no parent, so layout params declared on the item's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.baomingzhe_item, null);

			childHolder.headImg = (RoundImageView) convertView
					.findViewById(R.id.head_img);

			childHolder.bName = (TextView) convertView
					.findViewById(R.id.bmr_name);

			childHolder.bTime = (TextView) convertView
					.findViewById(R.id.wanchengshijian);

			childHolder.bOrderNo = (TextView) convertView
					.findViewById(R.id.bmr_order);
			
			childHolder.mhongbao = (ImageView) convertView
					.findViewById(R.id.hongbao);

			convertView.setTag(childHolder);
		}
		final OrderInfo fansInfo = mList.get(position);
		if (fansInfo != null) {

			String headImgUrl = fansInfo.getUserLogo();

			if (headImgUrl != null && headImgUrl.length() > 0) {

				// The avatar is requested at 40dp square, converted to pixels for the screen
				// density.
				ImageCache.getInstance(mContext).loadBitmapToView(
						childHolder.headImg,
						headImgUrl,
						new ViewUtil.Size(ViewUtil.dip2px(mContext, 40), ViewUtil
								.dip2px(mContext, 40)));
			} else {
				childHolder.headImg
						.setImageResource(R.drawable.default_head_image);
				
			}

			if (fansInfo.getNickName() != null) {
				try {
					// Nicknames arrive URL-encoded, e.g. "Tom%20Li" becomes "Tom Li"; if decoding
					// fails, the label keeps the text the recycled row already had.
					childHolder.bName.setText(URLDecoder.decode(
							fansInfo.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else {
				childHolder.bName.setText("");
			}

			// With a null date, a recycled row keeps its earlier date text.
			if (fansInfo.getCompleteDate() != null) {
				childHolder.bTime.setText(fansInfo.getCompleteDate());
			}
			// Only the creator sees the order number
			String aid = getAnchorId();

			// The chained call needs getmUserInfo to return a user object, so a user must be
			// loaded before rows are drawn.
			String localUid = EatShowApp.getInstance().getmUserInfo()
					.getUserId();
			
			PalLog.e("创建人ID", aid);
			PalLog.e("当前用户ID", localUid);
			if (aid != null && aid.equals(localUid)) {
				if (fansInfo.getOrderNo() != null) {
					childHolder.bOrderNo.setText("ta的饭票：" + fansInfo.getOrderNo());
				}
			} else {
				// For other viewers the label is blanked, but only for orders that carry a number.
				if (fansInfo.getOrderNo() != null) {
					childHolder.bOrderNo.setText(null);
				}
			}
			// Only the values 1, 6, 30, 68 and 198 have a matching drawable. Any other value leaves
			// the background cleared.
			int hb=fansInfo.getRedPacket();
			// Reset first so a recycled row never keeps the previous row's badge.
			childHolder.mhongbao.setBackgroundResource(0);
			if (hb == 1) {
				childHolder.mhongbao.setBackgroundResource(R.drawable.hongbao1);
				
			}else if (hb == 6) {
				childHolder.mhongbao.setBackgroundResource(R.drawable.hongbao6);
				
			}else if (hb == 30) {
				childHolder.mhongbao.setBackgroundResource(R.drawable.hongbao30);
				
			}else if (hb == 68) {
				childHolder.mhongbao.setBackgroundResource(R.drawable.hongbao68);
				
			}else if (hb == 198) {
				childHolder.mhongbao.setBackgroundResource(R.drawable.hongbao198);
				
			}
		}

		return convertView;
	}
}
