/*
 * Shows dishes from CaiPinInfo records as rows with a picture, a name and a price prefixed by the
 * yuan sign, with an optional checkbox for picking dishes. When the adapter is built with check
 * true, ticking a box adds the dish name to selectCaipin and unticking removes it, and getView
 * ticks again any row whose name is already in that list. Callers read the picks with
 * getSelectCaipin, replace them with setSelectCaipin or empty them with clearCaipin. Picks are
 * stored by dish name, so dishes with equal names show the same ticked state when redrawn.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.CaiPinInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CaiPinAdapter extends BaseAdapter {

	class ChildHolder {
		ImageView headImg;
		TextView caiName, caiMoney;

		CheckBox checkBox;

	}
	/**
	 * Fixed at construction; when false, the checkbox is hidden and the rows are display-only.
	 */
	boolean caipin_check;
	private List<CaiPinInfo> mList = new ArrayList<CaiPinInfo>();
	private Context mContext;
	/**
	 * Holds dish names, not positions; setSelectCaipin keeps the caller's list itself, so later
	 * ticks change that same list.
	 */
	private List<String> selectCaipin = new ArrayList<String>();

	public CaiPinAdapter(Context context, boolean check) {
		mContext = context;
		caipin_check = check;
	}

	/**
	 * Adds to the rows already held; a null argument throws from addAll.
	 */
	public void updateData(List<CaiPinInfo> list) {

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

	public List<String> getSelectCaipin() {
		return selectCaipin;
	}

	public void clearCaipin() {
		selectCaipin.clear();
	}

	public void setSelectCaipin(List<String> caipin) {
		selectCaipin = caipin;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChildHolder childHolder;
		if (convertView != null && convertView.getTag() != null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			childHolder = new ChildHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.caipin_item, null);

			childHolder.headImg = (ImageView) convertView
					.findViewById(R.id.head_img);

			childHolder.caiName = (TextView) convertView
					.findViewById(R.id.caipin_name);
			childHolder.caiMoney = (TextView) convertView
					.findViewById(R.id.caipin_money);
			childHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);

			convertView.setTag(childHolder);
		}
		final CaiPinInfo fansInfo = mList.get(position);
		if (fansInfo != null) {

			String headImgUrl = fansInfo.getDishLogo();

			if (headImgUrl != null && headImgUrl.length() > 0) {

				ImageCache imageCache = ImageCache.getInstance(mContext);
				ViewUtil.Size imageSize = ViewUtil.getHeadImageSize(mContext);
				// Looks up the memory cache with the same key the later load uses, so a cached
				// picture appears at once without the placeholder showing first.
				Bitmap bitmap = imageCache.getBitmapFromMemoryCache(imageCache
						.getCacheKey(headImgUrl, imageSize));

				if (null != bitmap) {
					childHolder.headImg.setImageBitmap(bitmap);
				} else {
					// The placeholder stays until the background load sets the real picture.
					childHolder.headImg
							.setImageResource(R.drawable.zhanweitu);
					ImageCache.getInstance(mContext).loadBitmapToView(
							childHolder.headImg, headImgUrl, imageSize);
				}

			}else{
				
				childHolder.headImg
				.setImageResource(R.drawable.zhanweitu);
				
			}

			// A null name or price leaves the recycled row's previous text in place.
			if (fansInfo.getDishName() != null) {

				childHolder.caiName.setText(fansInfo.getDishName());

			}
			if (fansInfo.getPrice() != null) {

				childHolder.caiMoney.setText("￥" + fansInfo.getPrice());

			}

			// The old listener is detached before the checked state is set; otherwise setChecked
			// would fire the listener bound to the row's previous dish and add or remove the wrong
			// name.
			childHolder.checkBox.setOnCheckedChangeListener(null);
			if (caipin_check) {
				// Unchecked first so a recycled row does not stay ticked for a dish that was never
				// picked.
				childHolder.checkBox.setChecked(false);
				if (containsValue(fansInfo.getDishName())) {
					childHolder.checkBox.setChecked(true);

				}
				childHolder.checkBox.setVisibility(View.VISIBLE);

			} else {
				childHolder.checkBox.setVisibility(View.GONE);
			}
			childHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								selectCaipin.add(fansInfo.getDishName());

							} else {
								// remove(Object) drops only the first matching name.
								selectCaipin.remove(fansInfo
										.getDishName());

							}
						}
					});

		}

		return convertView;
	}

	/**
	 * Scans the list and compares each stored name with equals; e.g. with ["Tofu","Rice"], "Rice"
	 * matches at index 1 and returns true, while a null value never matches.
	 */
	private boolean containsValue(String value) {

		boolean f = false;
		for (int i = 0; i < selectCaipin.size(); i++) {

			if (selectCaipin.get(i).equals(value)) {
				f = true;
				break;
			}

		}

		return f;

	}
}
