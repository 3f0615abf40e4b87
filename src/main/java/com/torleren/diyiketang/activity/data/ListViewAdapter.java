/*
 * Feeds a home-screen ListView made of three fixed header rows followed by one row per video
 * category group. Row 0 builds an image carousel from the advert list and routes each tap by the
 * advert's type. Row 1 wires shortcut buttons to fixed screens, and row 2 shows a grid of live
 * users or hides it when that list is empty. Every later row shows a category title, an optional
 * logo, up to four videos in an inner grid and a "more" link. The advert, food and live lists are
 * replaced without a refresh, so they should be set before updateData or clearData triggers a
 * redraw. Helpers also split the food list into pager pages of four, or lay it out as a single
 * horizontal grid.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaseActivity;
import com.torleren.diyiketang.activity.DaoshiDahuiActivity;
import com.torleren.diyiketang.activity.GoodClassActivity;
import com.torleren.diyiketang.activity.GuoxueSchoolActivity;
import com.torleren.diyiketang.activity.GuoxueVideoThreeActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.MiShiActivity;
import com.torleren.diyiketang.activity.MoreVideoListActivity;
import com.torleren.diyiketang.activity.SellerListActivity;
import com.torleren.diyiketang.activity.VideoDetailActivity;
import com.torleren.diyiketang.activity.VideoLiveActivity;
import com.torleren.diyiketang.activity.XueyuanjieshaoActivity;
import com.torleren.diyiketang.activity.ZhuanyunMoney2Activity;
import com.torleren.diyiketang.activity.ZhuanyunMoney3Activity;
import com.torleren.diyiketang.activity.ZhuanyunMoneyActivity;
import com.torleren.diyiketang.comparator.VideoComparator;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.FoodInfo;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.data.VideoParentInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.util.ViewUtil.Size;
import com.torleren.diyiketang.weidget.ImageCycleView;
import com.torleren.diyiketang.weidget.ImageCycleView.ImageCycleViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	/**
	 * Log tag taken from the runtime class name; GridAdapter's getView logs the list size under
	 * it.
	 */
	private final String TAG = getClass().getSimpleName();

	private Context mContext;
	/**
	 * Category groups, one list row each starting at row 3; updateData appends to this list and
	 * clearData empties it.
	 */
	private List<VideoParentInfo> mList = new ArrayList<VideoParentInfo>();
	/**
	 * Adverts for the carousel in row 0; a carousel tap at index i maps back to entry i because
	 * the URL list is built from this list in the same order.
	 */
	private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();

	/**
	 * Food items read by initPagerView to build pager pages and by setValue to fill the horizontal
	 * grid.
	 */
	private List<FoodInfo> foodlist = new ArrayList<FoodInfo>();
	/**
	 * Pages built by initPagerView, one GridView per block of up to four food items; each call
	 * replaces the list.
	 */
	private ArrayList<GridView> gridViewList;

	private String mTag;

	private VideoComparator mVideoComparator;
	
	private String mFlag;
	private String areaId;
	private String areaName;
	private ImageCycleView adView;

	/**
	 * Horizontal food grid adapter, rebuilt on each setValue call.
	 */
	MyGridViewAdapter adapter;

	private int NUM = 4;
	/**
	 * Passed to the MyGridViewAdapter constructor in setValue.
	 */
	private int LIE = 10;
	/**
	 * Pixel width given to each column in setValue; the grid's total width is this times the item
	 * count.
	 */
	private int LIEWIDTH;

	private TextView mCourse, mVideo ,mLive,mSummary,mParent,mTimetable,mPrincipal,mEveryday;

	ViewPager viewPager;

	GridView gridView;
	GridView zhiboGridView;
	/**
	 * Screen width in pixels, filled in by getScreenDen.
	 */
	int width;
	private RelativeLayout benditop;
	private TextView bendiMore;
	/**
	 * Live users shown in row 2; an empty list hides both that row's header and its grid.
	 */
	private List<EatShowUserInfo> zhiboList = new ArrayList<EatShowUserInfo>();

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public ListViewAdapter(Context context) {
		mContext = context;
		mVideoComparator = new VideoComparator();
	}

	/**
	 * Replaces the adverts without notifying the list, so row 0 shows them only the next time it
	 * is built, for example after updateData or clearData calls notifyDataSetChanged.
	 */
	public void addImageView(List<AdvertiseInfo> advertiseInfos) {
		adList.clear();
		adList.addAll(advertiseInfos);
	}

	public void addFoodList(List<FoodInfo>flist){
		foodlist.clear();
		foodlist.addAll(flist);
		
	}
	
	/**
	 * Appends rather than replaces, so a full reload needs clearData first; the refresh also
	 * rebuilds the header rows from whatever adverts and live users were set earlier.
	 */
	public void updateData(List<VideoParentInfo> videoParentList) {
		
		if (mList != null) {
			mList.addAll(videoParentList);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the live users without notifying, like addImageView.
	 */
	public void addZhiboList(List<EatShowUserInfo>zlist){
		zhiboList.clear();
		zhiboList.addAll(zlist);
		
	}

	@Override
	public int getCount() {
		// Three header rows sit above the groups, but only while at least one group exists; with
		// no groups the list is fully empty, headers included. Example: 2 groups give 5 rows, and
		// rows 3 and 4 show groups 0 and 1.
		return (mList.size() == 0) ? 0 : mList.size()+3;
	}

	@Override
	public Object getItem(int position) {
		return (mList == null) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// Header rows are inflated fresh on every call and never tagged, so a recycled header view
		// handed to a group row fails the tag test below and a new group layout is inflated
		// instead.
		if(position==0){
			view=LayoutInflater.from(mContext).inflate(R.layout.zhibo_lunbo, viewGroup, false);
			adView = (ImageCycleView) view.findViewById(R.id.lunbo);
			// With no adverts the carousel is hidden, but row 0 still takes its slot.
			if(adList!=null && adList.size()!=0){
				ArrayList<String> urlList=new ArrayList<String>();
				for(AdvertiseInfo adInfo:adList){
					urlList.add(adInfo.getImageUrl());
				}

				adView.setImageResources(urlList, new ImageCycleViewListener() {

					@Override
					public void onImageClick(int position, View imageView) {

						// This position is the carousel index, not the row position; it lines up
						// with adList because urlList was built in the same order.
						AdvertiseInfo adInfo = adList.get(position);

						String type = adInfo.getType();

						// Type "100" hands the advert URL to any app that can view it; if starting
						// it fails, for example because no app matches, the exception is caught
						// and printed and the tap does nothing.
						if (type != null && type.equals("100")) {

							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(adInfo.getUrl()));
								mContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (type != null && type.equals("1")) {

							// 网页
							Bundle mBundle = new Bundle();
							mBundle.putString("url", adInfo.getUrl());

							// A URL containing selection.html opens DaoshiDahuiActivity with type
							// "huodong", one containing YYindex.html opens it with type "dati",
							// and any other URL opens XueyuanjieshaoActivity with only the url
							// extra.
							if (adInfo.getUrl().contains(
									"selection.html")) {
								mBundle.putString("type", "huodong");
								JumperUtils.JumpTo(mContext,
										DaoshiDahuiActivity.class, mBundle);
							} else if (adInfo.getUrl().contains(
									"YYindex.html")) {
								mBundle.putString("type", "dati");
								JumperUtils.JumpTo(mContext,
										DaoshiDahuiActivity.class, mBundle);
							} else {

								JumperUtils.JumpTo(mContext,
										XueyuanjieshaoActivity.class,
										mBundle);
							}

						} else if (type != null && type.equals("2")) {

							// 视频
							String videoId = adInfo.getVideoId();
							String youkuVideoId=adInfo.getPath();
							String uId=adInfo.getUserId();
							// A video without a user id opens the plain video detail screen.
							Intent intent = new Intent(mContext, VideoDetailActivity.class);
						
							if(!TextUtils.isEmpty(adInfo.getUserId())){
								String isMovie = adInfo.getIsMoive();
								// An empty isMovie or "0" opens the plain video detail screen. Any
								// other value opens the three-part video screen.
								if(TextUtils.isEmpty(isMovie) || isMovie.equals("0")){
									intent = new Intent(mContext,
											VideoDetailActivity.class);
								}else{
									intent = new Intent(mContext,
											GuoxueVideoThreeActivity.class);
								}
								intent.putExtra("isMovie", isMovie);
							}
							// These three extras are added whichever screen was chosen above,
							// while isMovie is only added when a user id is present.
							intent.putExtra("videoid", videoId);
							intent.putExtra("UID", uId);
							intent.putExtra("YOUKUVIDEOID", youkuVideoId);
							mContext.startActivity(intent);

						} else if (type != null && type.equals("3")) {

							// 跳转
							String jumpPath = adInfo.getPath();
							// Path "11" opens MiShiActivity and "13" opens MainActivity with Flag
							// 999; "12", null and any other path do nothing.
							if (jumpPath != null && jumpPath.equals("11")) {
								Intent intent = new Intent(mContext,
										MiShiActivity.class);
								mContext.startActivity(intent);
							} else if (jumpPath != null && jumpPath.equals("12")) {

							} else if (jumpPath != null && jumpPath.equals("13")) {
								Intent intent = new Intent(mContext,
										MainActivity.class);
								intent.putExtra("Flag", 999);
								mContext.startActivity(intent);
							}
						} else if (type != null && type.equals("4")) {

							// area
							String tag = EatShowApp.tag;

						} else if (type != null && type.equals("5")) {

						}

					}

					@Override
					public void displayImage(String imageURL,
							ImageView imageView) {

						// Every slide is requested at full screen width by 180 dp.
						ImageCache.getInstance(mContext).loadBitmapToView(
								imageView,
								imageURL,
								new Size(ViewUtil.getScreenWidth(mContext),
										ViewUtil.dip2px(mContext, 180)));
					}

				});
			}else{
				adView.setVisibility(View.GONE);
			}

		}else if(position==1){
			// Each shortcut button in this row starts a fixed screen with fixed extras; nothing
			// here reads the adapter's data lists.
			view=LayoutInflater.from(mContext).inflate(R.layout.yushuwai, viewGroup, false);
			
			mCourse = (TextView) view.findViewById(R.id.recommend_course);
			mCourse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, GoodClassActivity.class);
					intent.putExtra("SUBJECT", "0");
					mContext.startActivity(intent);
				}
			});
			mLive=(TextView)view.findViewById(R.id.recommend_live);
			mLive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,MainActivity.class);
					// Flag 678 is the same value the "more" link in row 2 sends to MainActivity.
					intent.putExtra("Flag", 678);
					mContext.startActivity(intent);
				}
			});
			mEveryday=(TextView)view.findViewById(R.id.recommend_every);
			mEveryday.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent wIntent = new Intent(mContext,
							ZhuanyunMoneyActivity.class);
					wIntent.putExtra("type", "parent");
					mContext.startActivity(wIntent);
				}
			});
			
			mParent=(TextView)view.findViewById(R.id.recommend_parent);
			mParent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent zIntent = new Intent(mContext, GuoxueSchoolActivity.class);
					mContext.startActivity(zIntent);
				}
			});
			mVideo=(TextView) view.findViewById(R.id.recommend_video);
			mVideo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			mTimetable=(TextView)view.findViewById(R.id.recommend_timetable);
			mTimetable.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent mIntent = new Intent(mContext,
	        				ZhuanyunMoney2Activity.class);
					mContext.startActivity(mIntent);
				}
			});
			
			mSummary=(TextView)view.findViewById(R.id.recommend_summary);
			mSummary.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, VideoLiveActivity.class);
					intent.putExtra("more_from", "2");
					// The summary button always opens one fixed category id and title rather than
					// a value from the data.
					intent.putExtra("TYPEID", "e9fa420b2d774965b80b48727fe3e968");
					intent.putExtra("TITLE", "本周总结");
					mContext.startActivity(intent);
				}
			});
			mPrincipal=(TextView) view.findViewById(R.id.recommend_princial);
			mPrincipal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent zIntent = new Intent(mContext,
        				ZhuanyunMoney3Activity.class);
					zIntent.putExtra("type", "wangming");
					mContext.startActivity(zIntent);
				}
			});
		}else if(position==2){
            view=LayoutInflater.from(mContext).inflate(R.layout.shouye_zhibolist, viewGroup, false);
            zhiboGridView=(GridView)view.findViewById(R.id.zhibo_list);
            benditop=(RelativeLayout)view.findViewById(R.id.bendi_top);
            bendiMore=(TextView)view.findViewById(R.id.bendi_more);
			bendiMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, MainActivity.class);
					intent.putExtra("Flag", 678);
					mContext.startActivity(intent);
				}
			});
			
			// A new ShouyeLiveAdapter is built from the shared zhiboList every time this row is
			// bound.
			if(zhiboList!=null && zhiboList.size()!= 0){
				benditop.setVisibility(View.VISIBLE);
				zhiboGridView.setVisibility(View.VISIBLE);
				ShouyeLiveAdapter adapter=new ShouyeLiveAdapter(mContext,zhiboList);
				zhiboGridView.setAdapter(adapter);
			}else{
				benditop.setVisibility(View.GONE);
				zhiboGridView.setVisibility(View.GONE);
			}
		}else{
			// The holder caches the row's child views and is stored as the view's tag, so a reused
			// row skips the lookups.
			ViewHolder holder = new ViewHolder();
			/** 先判断布局文件中有没有这个tag对应的空间对象，有就复用，没有就新建 */
			if (view != null && view.getTag() != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view=LayoutInflater.from(mContext).inflate(R.layout.listview_item, null,false);
				holder.allLayout=(LinearLayout) view.findViewById(R.id.all_layout);
				holder.vidoeLogo = (ImageView) view.findViewById(R.id.videologo);
				holder.textView = (TextView) view
						.findViewById(R.id.listview_item_imageview);
				holder.gridView=(GridView)view.findViewById(R.id.listview_item_gridview);
				holder.moreView=(TextView)view.findViewById(R.id.more);
				holder.moreLayout=(RelativeLayout)view.findViewById(R.id.more_layout);
				view.setTag(holder);
			}
			 // Only rows 3 and up reach this branch, so vpInfo is always assigned here; the group
			 // index is the row position minus 3.
			 VideoParentInfo vpInfo =null;
			 if(position>=3){
				 vpInfo = mList.get(position-3);
			 }
			List<VideoInfo> mList_v = new ArrayList<VideoInfo>();

			// A group with more than four videos is sorted in place with mVideoComparator,
			// reordering the group's own list, and only its first four are shown; for example 7
			// videos are sorted and items 0 to 3 shown. Four or fewer are shown in their given
			// order, sharing the group's list.
			if (vpInfo.getList().size() > 4) {
				Collections.sort(vpInfo.getList(), mVideoComparator);
				for (int i = 0; i < 4; i++) {
					mList_v.add(vpInfo.getList().get(i));
				}
			} else {
				mList_v = vpInfo.getList();
			}

			final List<VideoInfo> gridListData = mList_v;

			String videologo=vpInfo.getTypeLogo();
			final String typeid=vpInfo.getTypeId();
			final String typeName=vpInfo.getTypeName();
            final String types=vpInfo.getType();
            // The toast fires on every bind of a type "1" row, so scrolling that row back into
            // view shows it again.
            if(types!=null && types.equals("1")){
            	ToastUtil.showMessage(mContext, "您所选择的学校暂未上传视频，已为您推荐了热门视频");
            }
			if(videologo!=null && videologo.length()>0){
				// The logo loads at 12 by 14 dp; without one the image is cleared so a recycled
				// row does not keep another group's logo.
				ImageCache.getInstance(mContext).loadBitmapToView(holder.vidoeLogo, videologo, new Size(ViewUtil.dip2px(mContext, 12), ViewUtil.dip2px(mContext, 14)));
			}else{
				holder.vidoeLogo.setImageDrawable(null);
			}
			
			holder.textView.setText(vpInfo.getTypeName());
			// A group without a type name hides the "more" area.
			if(ViewUtil.isNull(vpInfo.getTypeName())){
				holder.moreLayout.setVisibility(View.GONE);
			}else{
				holder.moreLayout.setVisibility(View.VISIBLE);
			}
			// A group with no videos hides the whole row content; the "more" listener is only set
			// when videos exist, so a hidden recycled row keeps its earlier listener.
			if (gridListData != null && gridListData.size() != 0) {
				holder.allLayout.setVisibility(View.VISIBLE);
				
				// Flag "1" sends the "more" tap to VideoLiveActivity, any other flag including
				// null to MoreVideoListActivity; both get the same three extras.
				final String flag=vpInfo.getFlag();
				
				holder.moreView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
					
						if("1".equals(flag)){
							Intent intent=new Intent(mContext, VideoLiveActivity.class);
							intent.putExtra("more_from", "2");
							intent.putExtra("TYPEID", typeid);
							intent.putExtra("TITLE", typeName);
							mContext.startActivity(intent);
						}else{
							Intent intent=new Intent(mContext, MoreVideoListActivity.class);
							intent.putExtra("more_from", "2");
							intent.putExtra("TYPEID", typeid);
							intent.putExtra("TITLE", typeName);
							mContext.startActivity(intent);
						}
						
						
					}
					
				});
				
			}else{
				holder.allLayout.setVisibility(View.GONE);
			}
			
			
			// A new VideoAdapter on each bind means the inner grid never shows items left over
			// from the row's previous group.
			if (holder.gridView != null) {
				final VideoAdapter gridViewAdapter = new VideoAdapter(
						mContext);
				holder.gridView.setAdapter(gridViewAdapter);
				gridViewAdapter.updateData(gridListData);
			}
		}
		return view;
	}

	private class ViewHolder {
		GridView gridView;
		LinearLayout allLayout;
		ImageView vidoeLogo;
		TextView textView,moreView;
		RelativeLayout moreLayout;
	}

	/**
	 * Serves prebuilt GridViews as pages; each page object is the view itself, so instantiateItem
	 * returns the view it added and isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {         
		private ArrayList<GridView> views =new ArrayList<GridView>();  
		
		public MyPagerAdapter(ArrayList<GridView> l){  
            views=l;  
        }  
		@Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            container.removeView(views.get(position));  
        } 

		@Override  
		public Object instantiateItem(ViewGroup container, int position) {  
	       // Each page is added at index 0 of the container and removed by reference in
	       // destroyItem.
	       container.addView(views.get(position), 0);  
	         
	       return views.get(position);  
		}  
		 
		@Override  
		public int getCount() {  
		  return views.size();  
		}  
		 
		@Override  
		public boolean isViewFromObject(View view, Object object) {  
			return view==object;  
		}

		
	}

	private ArrayList<GridView> initPagerView() {	
        
        List<ArrayList<FoodInfo>> dataList = new ArrayList<ArrayList<FoodInfo>>();
        
        ArrayList<FoodInfo> slist = new ArrayList<FoodInfo>();
        
        // split the food list into pages of four
        for(int i = 0; i < foodlist.size(); i++){
        	slist.add(foodlist.get(i));
        	
        	if(((i + 1) % 4 == 0) || (i == foodlist.size() - 1)){
        		
        		dataList.add(slist);
        		  
                slist = new ArrayList<FoodInfo>();
        	}
        }
		gridViewList = new ArrayList<GridView>();
		for (int j = 0; j < dataList.size(); j++) {
			GridView gridView=new GridView(mContext);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);  
            gridView.setLayoutParams(params);
            gridView.setNumColumns(2); 
            gridView.setBackgroundColor(			 
            		mContext.getResources().getColor(R.color.white_bg)); 
            gridView.setHorizontalSpacing(ViewUtil.dip2px(mContext, 10));
            
            gridView.setVerticalSpacing(ViewUtil.dip2px(mContext, 10) );
            // Each page gets its own GridAdapter, so the click position below is relative to that
            // page's chunk.
            final GridAdapter adapter=new GridAdapter();
            
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					FoodInfo fdinfo=(FoodInfo) adapter.getItem(position);
					String fdid=fdinfo.getfoodId();
					Intent intent=new Intent(mContext, SellerListActivity.class);
					intent.putExtra("FOODID", fdid);
					// areaId is read when the cell is tapped, so setAreaId calls made after the
					// pages are built still take effect.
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
     * Grid adapter for one page of food items, holding a list reference that updateData swaps in.
     */
    class GridAdapter extends BaseAdapter{
		ArrayList<FoodInfo> list=new ArrayList<FoodInfo>();
		
		public GridAdapter(){
			 
		}
		
		public GridAdapter(ArrayList<FoodInfo> list){
			this.list=list;
		}
		
		public void updateData(ArrayList<FoodInfo> list){
			// Keeps the passed list itself rather than a copy, then refreshes the grid.
			this.list=list;
			this.notifyDataSetChanged();
		}

		
		@Override
		public int getCount() {
			// A null or empty list both give zero cells.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null && list.size() > 0 ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every cell reports id 0; the click handler in initPagerView looks items up by
			// position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PalLog.e(TAG,"list数量："+list.size());
			GridChild gridChild = new GridChild();
			if (convertView != null && convertView.getTag() != null) {
				gridChild = (GridChild) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bendi_item, parent,false);
				gridChild.foodIcon = (ImageView) convertView.findViewById(R.id.food_icon);
				gridChild.foodName = (TextView) convertView.findViewById(R.id.food_name);
				gridChild.foodDesc = (TextView) convertView.findViewById(R.id.food_desc);
				convertView.setTag(gridChild);
			}
			FoodInfo info = null;
			// A position past the list leaves info null, so the cell keeps whatever a recycled
			// view last showed.
			if( position < list.size()){
				info = list.get(position);
			}
			if (info != null) { 
					String logo = info.getfoodLogo();
					// Cells without a logo show no icon.
					if (logo != null && logo.length() != 0) {
						ImageCache.getInstance(mContext).loadBitmapToView(gridChild.foodIcon, info.getfoodLogo(), new Size(ViewUtil.dip2px(mContext, 60), ViewUtil.dip2px(mContext, 60)));
					} else {
						gridChild.foodIcon.setImageDrawable(null);
					}
					gridChild.foodName.setText(info.getfoodName());
				}
			return convertView;
		}
		
	}
    class GridChild{
    	ImageView foodIcon;
    	TextView foodName;
    	TextView foodDesc;
    }
    
    /**
     * Lays the food list out as one horizontal row: the column count equals the item count and the
     * width is that count times LIEWIDTH, e.g. 6 items at 200 px each give a 1200 px wide grid
     * with 6 columns. The gridView field must already hold a GridView, since this method only
     * configures it.
     */
    private void setValue(){
    	adapter = new MyGridViewAdapter(mContext,LIE);
    	adapter.setAreaId(areaId);
		gridView.setAdapter(adapter);
		adapter.updateData(foodlist);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(adapter.getCount()*LIEWIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);  
		gridView.setLayoutParams(params); 
		int count=adapter.getCount();
		gridView.setNumColumns(count); 
	}
    
    /**
     * mContext must be a BaseActivity, because it is cast to reach the window manager; any other
     * context throws ClassCastException.
     */
    private void getScreenDen(){
		DisplayMetrics dm = new DisplayMetrics();
		((BaseActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		width = dm.widthPixels;
	}
}
