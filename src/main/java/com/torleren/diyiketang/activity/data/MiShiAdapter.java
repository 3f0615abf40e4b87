/*
 * Builds a list whose row 0 is a paged strip of local foods and whose later rows are sellers.
 * Sellers arrive through updateData and clearData and are shifted by one, so list position p shows
 * bmList entry p-1. The food strip reads foodlist, set by addFoodList. Each time row 0 is drawn,
 * the foods are split into groups of four, each group gets its own two-column GridView with a
 * GridAdapter, and MyPagerAdapter pages those grids. Tapping a food opens SellerListActivity with
 * the food id and areaId, and the more link opens BendiFoodListActivity with the area name.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaseActivity;
import com.torleren.diyiketang.activity.BendiFoodListActivity;
import com.torleren.diyiketang.activity.SellerListActivity;
import com.torleren.diyiketang.data.FoodInfo;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

//本地美食
public class MiShiAdapter extends BaseAdapter {
	/**
	 * Holds the grid adapter built by setValue; initPagerView uses its own per-page adapters
	 * instead.
	 */
	MyGridViewAdapter adapter;
	private Context mContext;
	GridView gridView;
	private List<SellerInfo> bmList = new ArrayList<SellerInfo>();

	/**
	 * Foods for the header strip; addFoodList replaces them wholesale and they are read only when
	 * row 0 is drawn.
	 */
	private List<FoodInfo> foodlist = new ArrayList<FoodInfo>();
	private int NUM = 4; // 每页数量
	private int LIE = 10; // 列数
	private String areaId;// 地点ID
	private String areaName;// 地点名称

	public MiShiAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Replaces the foods without calling notifyDataSetChanged, so the header shows them only when
	 * row 0 is next drawn; call notifyDataSetChanged, updateData or clearData afterwards to force
	 * a redraw.
	 */
	public void addFoodList(List<FoodInfo> flist) {
		foodlist.clear();
		foodlist.addAll(flist);
	}

	public String getAreaId() {
		return areaId;
	}

	/**
	 * Food taps in the header read this field when the tap happens, and setValue hands it to its
	 * grid adapter.
	 */
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	/**
	 * getView overwrites this with the locally stored place name whenever row 0 is drawn with
	 * foods.
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * Appends sellers after the header row; with 3 sellers getCount() is 4.
	 */
	public void updateData(List<SellerInfo> list) {
		if (bmList != null) {
			this.bmList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if (bmList != null) {
			this.bmList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the food header, so an empty seller list still yields a count of 1 and
		// row 0 is drawn.
		return bmList != null ? bmList.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Shifts by one to skip the header: position 1 returns bmList.get(0).
		return bmList != null ? bmList.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Views of the most recently built header row, replaced each time row 0 is drawn.
	 */
	ViewPager viewPager;
	private RelativeLayout benditop;
	private TextView bendiMore;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChildHolder cHolder;
		// Row 0 is inflated fresh on every call and never tagged, so it is never reused as a
		// header.
		if (position == 0) {
			// 第一行为本地美食翻页区
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zuoyou_viewpager, parent, false);
			viewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
			benditop = (RelativeLayout) convertView.findViewById(R.id.bendi_top);
			
			// With no foods both the title bar and the pager are hidden, leaving an empty header
			// row.
			if (foodlist==null
					|| foodlist.size()==0) {
				benditop.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);

			}else {
				benditop.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				
				
				bendiMore = (TextView) convertView.findViewById(R.id.bendi_more);
				
				// The area name sent to BendiFoodListActivity therefore comes from EatShowSetting,
				// not from setAreaName.
				areaName = EatShowSetting.getInstance(mContext).getLocal();
				
				areaId=getAreaId();
				bendiMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, BendiFoodListActivity.class);
						intent.putExtra("AreaName", areaName);
						mContext.startActivity(intent);
						
					}
				});

				// initPagerView must rebuild gridViewList from foodlist before the pager adapter
				// wraps it; each draw of row 0 gets new GridViews.
				initPagerView();
				viewPager.setAdapter(new MyPagerAdapter(gridViewList));

			}
		} else {

			// The tag check matters here: a recycled header row carries no tag, so it falls to the
			// else branch and a seller row is inflated instead of being cast to ChildHolder.
			if (convertView != null && convertView.getTag() != null) {
				cHolder = (ChildHolder) convertView.getTag();
			} else {
				cHolder = new ChildHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.mishi_item, null);
				cHolder.businessLogo = (ImageView) convertView.findViewById(R.id.business_logo);
				cHolder.businessName = (TextView) convertView.findViewById(R.id.huodong_title);
				
				cHolder.pingfen = (RatingBar) convertView.findViewById(R.id.ratingbar_mishi);
				cHolder.caixi = (TextView) convertView.findViewById(R.id.huodong_caixi);
				cHolder.renjun = (TextView) convertView.findViewById(R.id.huodong_renjun);
				convertView.setTag(cHolder);
			}
			// 商家信息
			SellerInfo finfo = bmList.get(position - 1);
			// The seller is taken from position minus one because row 0 is the header; a null
			// entry leaves the row as it was.
			if (finfo != null) {
				// 商家图标
				String foodlogo = finfo.getBusinessLogo();
				if (foodlogo != null && foodlogo.length() > 0) {
					// The cache key combines URL and size, so the lookup uses the same size as the
					// load below. A memory hit shows at once; a miss shows the placeholder until
					// ImageCache finishes.
					ViewUtil.Size size = ViewUtil.getImageSize(mContext, R.drawable.default_big_image);
					Bitmap bmp = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(foodlogo, size));
					if (bmp != null) {
						cHolder.businessLogo.setImageBitmap(bmp);
					} else {
						cHolder.businessLogo.setImageResource(R.drawable.zhanweitu);
						ImageCache.getInstance(mContext).loadBitmapToView(cHolder.businessLogo, foodlogo, size);
					}
				} else {
					cHolder.businessLogo.setImageResource(R.drawable.zhanweitu);
				}
				cHolder.businessName.setText(finfo.getBusinessName());
				
				// Scores arrive as strings and may be the literal text "null"; that and empty give
				// 0 stars, otherwise the text is parsed, so "4.5" shows four and a half stars.
				// Non-numeric text throws NumberFormatException.
				if (!TextUtils.isEmpty(finfo.getBusinessScore())&&!finfo.getBusinessScore().equals("null")) {
					cHolder.pingfen.setRating(Float.parseFloat(finfo.getBusinessScore()));
				} else {
					cHolder.pingfen.setRating(0);
				}
				
				cHolder.caixi.setText(finfo.getBusinessType());
				
				// A missing average spend shows 人均￥0 rather than a bare prefix.
				if (finfo.getAverageSpend()!=null) {
					cHolder.renjun.setText("人均￥" + finfo.getAverageSpend());
				} else {
					cHolder.renjun.setText("人均￥0");
				}
			}
		}

		return convertView;
	}

	class ChildHolder {
		ImageView businessLogo; // 商家图标
		TextView businessName; // 商家名称
		RatingBar pingfen;// 评分
		TextView caixi;// 菜系
		TextView renjun;// 人均
	}

	/**
	 * Lays one grid out as a single row: width is the adapter's item count times LIEWIDTH and the
	 * column count equals that count, so 6 items give 6 columns over 6*LIEWIDTH pixels. gridView
	 * and LIEWIDTH must be set first.
	 */
	private void setValue() {
		adapter = new MyGridViewAdapter(mContext, LIE);
		adapter.setAreaId(areaId);
		gridView.setAdapter(adapter);

		adapter.updateData(foodlist);

		int length = adapter.getCount();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length * LIEWIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);

		int count = adapter.getCount();
		gridView.setNumColumns(count);
	}

	private int LIEWIDTH;

	/**
	 * Stores the display width in pixels in width; mContext must be a BaseActivity or the cast
	 * throws ClassCastException.
	 */
	private void getScreenDen() {
		DisplayMetrics dm = new DisplayMetrics();
		((BaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}

	int width;
	private ArrayList<GridView> gridViewList;
	// 每4个美食分为一页，每页一个GridView
	private ArrayList<GridView> initPagerView() {
		// Splits foodlist into pages of four and closes the last page early: 10 foods give pages
		// of 4, 4 and 2, and no foods give no pages.
		List<ArrayList<FoodInfo>> dataList = new ArrayList<ArrayList<FoodInfo>>();
		ArrayList<FoodInfo> slist = new ArrayList<FoodInfo>();
		for (int i = 0; i < foodlist.size(); i++) {
			slist.add(foodlist.get(i));
			// (i + 1) % 4 closes a page after every fourth food; the second test closes a final
			// partial page.
			if ((i + 1) % (4 ) == 0 || i == foodlist.size() - 1) {
				dataList.add(slist);
				slist = new ArrayList<FoodInfo>();
			} 
		}
		// A new list is assigned rather than the old one cleared, so a pager adapter built earlier
		// keeps the grids it was given.
		gridViewList = new ArrayList<GridView>();
		for (int j = 0; j < dataList.size(); j++) {
			GridView gridView = new GridView(mContext);
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			gridView.setLayoutParams(params);
			// Each page shows its up to four foods as a 2x2 grid.
			gridView.setNumColumns(2);
			gridView.setBackgroundColor(mContext.getResources().getColor(R.color.white_bg));
			// 水平间距
			gridView.setHorizontalSpacing(ViewUtil.dip2px(mContext, 10));
			// 垂直间距
			gridView.setVerticalSpacing(ViewUtil.dip2px(mContext, 10));
			// Each page has its own adapter, and the click listener captures it, so a position
			// maps into that page's foods: position 1 on the second page is food 5 overall.
			final GridAdapter adapter = new GridAdapter();
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					FoodInfo fdinfo = (FoodInfo) adapter.getItem(position);
					String fdid = fdinfo.getfoodId();
					Intent intent = new Intent(mContext, SellerListActivity.class);
					intent.putExtra("FOODID", fdid);
					// areaId is read when the tap happens, not when the grid is built.
					intent.putExtra("AREAID", areaId);
					mContext.startActivity(intent);
				}
			});
			gridView.setAdapter(adapter);
			adapter.updateData(dataList.get(j));
			gridViewList.add(gridView);
		}
		return gridViewList;
	}

	/**
	 * Pages the prebuilt GridViews directly; each page object is the view itself, which is why
	 * isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private ArrayList<GridView> views = new ArrayList<GridView>();

		public MyPagerAdapter(ArrayList<GridView> l) {
			views = l;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same GridView instance that instantiateItem added, so it can be added
			// again when the page returns.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Adapter for one page of foods; updateData swaps in the given list reference rather than
	 * copying it.
	 */
	class GridAdapter extends BaseAdapter {
		ArrayList<FoodInfo> list = new ArrayList<FoodInfo>();

		public GridAdapter() {
		}

		public GridAdapter(ArrayList<FoodInfo> list) {
			this.list = list;
		}

		public void updateData(ArrayList<FoodInfo> arrayList) {
			list = arrayList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null or empty list gives 0 cells.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null && list.size() > 0 ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A holder is created on every call but dropped when a tagged view is reused.
			GridChild gridChild = new GridChild();
			if (convertView != null && convertView.getTag() != null) {
				gridChild = (GridChild) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bendi_item, parent, false);
				gridChild.foodIcon = (ImageView) convertView.findViewById(R.id.food_icon);
				gridChild.foodName = (TextView) convertView.findViewById(R.id.food_name);
				gridChild.foodDesc = (TextView) convertView.findViewById(R.id.food_desc);
				convertView.setTag(gridChild);
			}

			FoodInfo info = null;
			// A position beyond the list leaves info null, and the cell keeps its recycled
			// content.
			if (position < list.size()) {
				info = list.get(position);
			}

			if (info != null) {

				// Icons load at 60x60 dp; a missing logo clears the icon so a recycled cell drops
				// its old image.
				if (info.getfoodLogo() != null && !(info.getfoodLogo().length() == 0)) {
					ImageCache.getInstance(mContext).loadBitmapToView(gridChild.foodIcon, info.getfoodLogo(), new ViewUtil.Size(ViewUtil.dip2px(mContext, 60), ViewUtil.dip2px(mContext, 60)));
				} else {
					gridChild.foodIcon.setImageDrawable(null);
				}
				gridChild.foodName.setText(info.getfoodName());

			}
			return convertView;
		}

	}

	/**
	 * Caches one food cell's views in its tag.
	 */
	class GridChild {
		ImageView foodIcon;
		TextView foodName;
		TextView foodDesc;
	}
}
