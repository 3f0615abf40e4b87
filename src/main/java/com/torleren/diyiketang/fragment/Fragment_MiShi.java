/*
 * Shows two pull-to-refresh merchant lists, a "chibo" list and a "wangyou" list, in one screen;
 * only one is visible at a time, and each handler chooses which list to act on by checking
 * visibility. Each list pages through seller results with a next-page counter and an in-flight
 * task id. Requests are queued on the app's task manager, and one shared listener class routes
 * each reply by matching its task id against the fields holding the ids. Startup and every tab
 * switch first fetch a food list, and the reply to that fetch triggers the seller page request for
 * the visible list. A location label opens a popup of trading areas whose pick becomes the area
 * filter for later seller requests.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.SearchShangJiaActivity;
import com.torleren.diyiketang.activity.SellerDetailActivity;
import com.torleren.diyiketang.activity.data.MiShiAdapter;
import com.torleren.diyiketang.activity.data.ShangQuanAdapter;
import com.torleren.diyiketang.data.FoodInfo;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.data.ShangQuanInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.FoodListTask;
import com.torleren.diyiketang.task.MiShiListOrDetailTask;
import com.torleren.diyiketang.task.ShangQuanListTask;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.PopupHelper;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the refresh, load-more and click listener for both lists and the tab and location views,
 * so each callback branches on visibility or view id.
 */
public class Fragment_MiShi extends BaseFragment implements
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener,
		View.OnClickListener {
	private Context mContext;
	private PullToRefreshListView chiboListView;
	private PullToRefreshListView wangyouListView;
	/**
	 * Next page to request for the chibo list: 1 means a fresh first page, and 0 means the last
	 * reply reported no next page; currentPage_w plays the same role for the wangyou list.
	 */
	private int currentPage_c = 1;
	private int currentPage_w = 1;
	private int size = 10;
	/**
	 * A value of -1 means no request of that kind is pending; the seller getters only send when
	 * their id is -1, and replies are matched against these ids.
	 */
	private int chiboTaskId = -1, wangyouTaskId = -1, didianTaskId = -1,getfoodlistTaskId=-1;
	private ShangQuanInfo sqInfo;
	private ShangQuanAdapter sAdapter;
	private TextView mLocation;
	private String mLocalString;
	private ImageView sousuo;
	private CheckBox mChiboCheck, mWangYouCheck;
	private MiShiAdapter mAdapter, wAdapter;
	private PopupHelper mPopupHelper;
	/**
	 * Area filter sent with seller requests: null until an area is picked in the popup, and ""
	 * once the entry named after the current location is picked.
	 */
	private String mAreaId;
	/**
	 * Area id from the latest food list reply, passed to whichever adapter was visible.
	 */
	private String areaid;
	@Override
	protected int getContentViewId() {
		return 0 ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates fragment_mishi directly and does not use getContentViewId.
		View v = inflater.inflate(R.layout.fragment_mishi, null);
		mContext = getActivity();
		initView(v);
		return v;
	}

	/**
	 * Wires both lists with the same refresh and load-more listener and starts each one's refresh;
	 * the food list request at the end is what later leads to the first seller page.
	 */
	private void initView(View v) {
		mLocalString = EatShowSetting.getInstance(mContext).getLocal();
		sousuo=(ImageView) v.findViewById(R.id.shangjia_search);
		sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,SearchShangJiaActivity.class));
			}
		});
		mLocation = (TextView) v.findViewById(R.id.didian);
		mLocation.setText(mLocalString);
		mLocation.setOnClickListener(this);
		mChiboCheck = (CheckBox) v.findViewById(R.id.chiborenzheng_btn);
		mChiboCheck.setOnClickListener(this);
		mWangYouCheck = (CheckBox) v.findViewById(R.id.wangyoutuijian_btn);
		mWangYouCheck.setOnClickListener(this);
		// The chibo tab starts selected, so its list is the visible one that the food list reply
		// first fills.
		mChiboCheck.setChecked(true);
		mWangYouCheck.setChecked(false);
		chiboListView = (PullToRefreshListView) v
				.findViewById(R.id.chiborenzheng_list);
		wangyouListView = (PullToRefreshListView) v
				.findViewById(R.id.wangyoutuijian_list);
		chiboListView.setVisibility(View.VISIBLE);
		wangyouListView.setVisibility(View.GONE);
		chiboListView.init(mContext, true);
		mAdapter = new MiShiAdapter(mContext);
		chiboListView.setAdapter(mAdapter, true);
		chiboListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with one pull header, tapping screen position 2 gives adapter position
				// 1, the first merchant; adapter position 0 is rejected by the check below.
				if (chiboListView.getHeaderViewsCount() > 0) {
					position--;
				}
				// Adapter row 0 is the food pager, not a merchant.
				if (position > 0 && position < mAdapter.getCount()) {
					SellerInfo fdinfo = (SellerInfo) mAdapter.getItem(position);
					String fdid = fdinfo.getBusinessId();
					Intent intent = new Intent(mContext,
							SellerDetailActivity.class);
					intent.putExtra(
							"BSUINESSID",
							fdid);
					startActivity(intent);
				}
			}
		});
		chiboListView.setOnRefreshListener(this);
		chiboListView.setOnLoadDataListener(this);
		chiboListView.doRefresh();

		wangyouListView.init(mContext, true);
		wAdapter = new MiShiAdapter(mContext);
		wangyouListView.setAdapter(wAdapter, true);
		wangyouListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (wangyouListView.getHeaderViewsCount() > 0) {
									// 有头的话减去头的偏移量
									position--;
								}
								if (position > 0
										&& position < wAdapter.getCount()) {
									SellerInfo fdinfo = (SellerInfo) wAdapter.getItem(position);
									String fdid = fdinfo.getBusinessId();
									Intent intent = new Intent(mContext,
											SellerDetailActivity.class);
									intent.putExtra(
											"BSUINESSID",
											fdid);
									startActivity(intent);
								}
							}
						});
		wangyouListView.setOnRefreshListener(this);
		wangyouListView.setOnLoadDataListener(this);
		wangyouListView.doRefresh();
		// The area adapter starts empty and is only filled when the location label's request
		// returns.
		sAdapter = new ShangQuanAdapter(mContext);
		getfoodList();
	}

	/**
	 * Builds a new PopupHelper on every area reply, so the item listener always reads the adapter
	 * just filled.
	 */
	private void initPopWindow() {
		mPopupHelper = new PopupHelper(mContext, sAdapter);
		mPopupHelper
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mPopupHelper.dismissDropDownView();
						sqInfo = (ShangQuanInfo) sAdapter.getItem(position);
						if (sqInfo != null) {
							String areaName = sqInfo.getTradingAreaName();
							mLocation.setText(areaName);
							
							// The entry prepended on the area reply carries only the local name,
							// so picking it clears the filter instead of sending an area id.
							if(areaName.equals(mLocalString)){
								mAreaId="";
							}else{
								mAreaId=sqInfo.getTradingAreaId();
							}
							// Resetting the page and the task id makes getChiboList send page 1
							// even if an earlier request is still pending.
							if (chiboListView.getVisibility() == View.VISIBLE) {
								currentPage_c = 1;
								chiboTaskId = -1;
								getChiboList(mAreaId);
							} else if (wangyouListView.getVisibility() == View.VISIBLE) {
								currentPage_w = 1;
								wangyouTaskId = -1;
								getWangYouList(mAreaId);
							}
						}
					}
				});
		mPopupHelper
				.setOnDisMissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
					}
				});
		mPopupHelper.setOnCancleListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupHelper.dismissDropDownView();

			}
		});

	}

	/**
	 * The reply arrives in MishiListner under didianTaskId, which fills sAdapter and then shows
	 * the popup.
	 */
	private void getDiDian() {
		ShangQuanListTask sqTask = new ShangQuanListTask(mLocalString);
		sqTask.addListener(new MishiListner(mContext));
		didianTaskId = getEatShowApp().getTaskManager().addTask(sqTask);
	}

	/**
	 * Does nothing while a chibo request is pending; a counter of 0 only marks the list as having
	 * no next page. Otherwise it requests size rows of currentPage_c for the given area.
	 */
	private void getChiboList(String areaid) {
		if (chiboTaskId == -1) {
			if (currentPage_c == 0) {// 无下一页
				chiboListView.setNoNextPage();
			} else {
				MiShiListOrDetailTask task = new MiShiListOrDetailTask(size,
						currentPage_c, mLocalString, "0",areaid);
				task.addListener(new MishiListner(mContext));
				chiboTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}
	/**
	 * Always asks for page 1 with 10 items for the current location; this request does not use a
	 * pending-request guard.
	 */
	private void getfoodList(){
		FoodListTask ftask = new FoodListTask(10, 1,mLocalString); 
		ftask.addListener(new MishiListner(mContext));
		getfoodlistTaskId = getEatShowApp().getTaskManager().addTask(ftask);
	}
	// 网友推荐
	private void getWangYouList(String areaid) {
		if (wangyouTaskId == -1) {
			if (currentPage_w == 0) {
				wangyouListView.setNoNextPage();
			} else {
				MiShiListOrDetailTask task = new MiShiListOrDetailTask(size,
						currentPage_w, mLocalString, "1",areaid);
				task.addListener(new MishiListner(mContext));
				wangyouTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}

	/**
	 * Each request gets its own instance, but all instances read and write the fragment's fields,
	 * so replies are told apart only by task id.
	 */
	class MishiListner extends ShowToastTaskEventListener {
		public MishiListner(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == chiboTaskId) {
				chiboTaskId = -1;
				// A counter of 1 means this was a refresh, so old rows are cleared before the new
				// ones are added; otherwise the rows are appended as a further page.
				if (currentPage_c == 1) {
					mAdapter.clearData();
					chiboListView.onRefreshComplete();
					chiboListView.enableLoadMore();
				} else {
					chiboListView.onLoadDataComplete(true);
				}
				List<SellerInfo> fansList = new ArrayList<SellerInfo>();
				if (data != null) {
					fansList = (List<SellerInfo>) data;
				}
				if (fansList != null && fansList.size() > 0) {
					mAdapter.updateData(fansList);
				}
				// The result code becomes the next page to request; for example, a result of 3
				// makes the next load-more ask for page 3, and 0 makes it mark the list as
				// finished.
				currentPage_c = result;
			} else if (taskId == wangyouTaskId) {
				wangyouTaskId = -1;
				if (currentPage_w == 1) {
					wAdapter.clearData();
					wangyouListView.onRefreshComplete();
					wangyouListView.enableLoadMore();
				} else {
					wangyouListView.onLoadDataComplete(true);
				}
				List<SellerInfo> fansList = new ArrayList<SellerInfo>();
				if (data != null) {
					//得到商家列表

					fansList = (List<SellerInfo>) data;
				}
				if (fansList != null && fansList.size() > 0) {
					wAdapter.updateData(fansList);
				}
				currentPage_w = result;
			} else if (taskId == didianTaskId) {
				List<ShangQuanInfo> sqList = new ArrayList<ShangQuanInfo>();
				if (data != null) {
					sqList = (List<ShangQuanInfo>) data;
				}
				// Adds an unnamed-id entry for the current location at the top, which is what lets
				// the popup clear the filter.
				if (sqList != null && sqList.size() > 0) {
					ShangQuanInfo sqinfo = new ShangQuanInfo();
					sqinfo.setTradingAreaName(mLocalString);
					sqList.add(0, sqinfo);
					sAdapter.updateData(sqList);
				}
				// The popup is built and shown even when the reply is empty, in which case
				// sAdapter keeps the cleared state set on the click.
				initPopWindow();
				mPopupHelper.showDropDownView(mLocation);
			}else if(taskId==getfoodlistTaskId){
				if(data!=null){
					
					// Food data goes only to the adapter of the visible list, and the seller page
					// for that same list is requested right after.
					if (chiboListView.getVisibility() == View.VISIBLE) {
						List<FoodInfo> fooinfo=new ArrayList<FoodInfo>();
						JSONObject jsonString = (JSONObject) data;
						int currentPage = jsonString.getIntValue("currentPage");
						int pageCount = jsonString.getIntValue("pageCount");
						if (currentPage < pageCount) {
							int cp = currentPage + 1;
						}
						// The area id from the response goes to the adapter, and the seller page
						// is requested with the picked area id, if any.
						areaid=jsonString.getString("areaId");
						mAdapter.setAreaId(areaid);
						String id=jsonString.getString("list");
						List<FoodInfo> mfoodlist = JSON.parseArray(id, FoodInfo.class);
						mAdapter.addFoodList(mfoodlist);
						// A null mAreaId is sent as ""; if a seller request is already pending,
						// this call does nothing.
						getChiboList(mAreaId == null ? "" : mAreaId);
					} else if (wangyouListView.getVisibility() == View.VISIBLE) {
						List<FoodInfo> fooinfo=new ArrayList<FoodInfo>();
						JSONObject jsonString = (JSONObject) data;
						int currentPage = jsonString.getIntValue("currentPage");
						int pageCount = jsonString.getIntValue("pageCount");
						if (currentPage < pageCount) {
							int cp = currentPage + 1;
						}
						areaid=jsonString.getString("areaId");
						wAdapter.setAreaId(areaid);
						String id=jsonString.getString("list");
						List<FoodInfo> mfoodlist = JSON.parseArray(id, FoodInfo.class);
						wAdapter.addFoodList(mfoodlist);
						getWangYouList(mAreaId == null ? "" : mAreaId);
					}
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);

			// Only the two seller requests reset their state here; area and food list errors are
			// left to the base listener.
			if (taskId == chiboTaskId) {
				chiboTaskId = -1;
				if (currentPage_c == 1) {
					chiboListView.onRefreshComplete();
				} else {
					chiboListView.onLoadDataComplete(false);
				}
			} else if (taskId == wangyouTaskId) {
				wangyouTaskId = -1;
				if (currentPage_w == 1) {
					wangyouListView.onRefreshComplete();
				} else {
					wangyouListView.onLoadDataComplete(false);
				}
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	}

	@Override
	public void onPullRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Requests the page held in that list's counter, which is 0 once the last reply reported
		// no further page.
		if (chiboListView.getVisibility() == View.VISIBLE) {
			if (mAreaId == null) {
				getChiboList("");
			} else {
				getChiboList(mAreaId);
			}
		} else if (wangyouListView.getVisibility() == View.VISIBLE) {
			if (mAreaId == null) {
				getWangYouList("");
			} else {
				getWangYouList(mAreaId);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (chiboListView.getVisibility() == View.VISIBLE) {
			// Unlike onLoadMore, this forces page 1 and drops the pending-request guard before
			// sending.
			currentPage_c = 1;
			chiboTaskId = -1;
			if (mAreaId == null) {
				getChiboList("");
			} else {
				getChiboList(mAreaId);
			}
		} else if (wangyouListView.getVisibility() == View.VISIBLE) {
			currentPage_w = 1;
			wangyouTaskId = -1;
			if (mAreaId == null) {
				getWangYouList("");
			} else {
				getWangYouList(mAreaId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chiborenzheng_btn:
			mChiboCheck.setChecked(true);
			mWangYouCheck.setChecked(false);
			chiboListView.setVisibility(View.VISIBLE);
			wangyouListView.setVisibility(View.GONE);
			// Both tab cases clear the area list and the tab's rows, request the food list, and
			// then try the seller page directly; if a seller request is pending, only the later
			// food reply can send it.
			sAdapter.clearData();
			mAdapter.clearData();
			getfoodList();
			currentPage_c = 1;
			getChiboList(mAreaId);
			break;
		case R.id.wangyoutuijian_btn:
			mWangYouCheck.setChecked(true);
			mChiboCheck.setChecked(false);
			wangyouListView.setVisibility(View.VISIBLE);
			chiboListView.setVisibility(View.GONE);
			sAdapter.clearData();
			wAdapter.clearData();
			getfoodList();
			currentPage_w = 1;
			getWangYouList(mAreaId);
			break;
		case R.id.didian:
			sAdapter.clearData();
			getDiDian();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs whether the fragment is being hidden or shown: it rereads the stored location,
		// resets the visible list's page to 1, and refetches food, which in turn refetches its
		// sellers.
		mLocalString = EatShowSetting.getInstance(mContext).getLocal();
		mLocation.setText(mLocalString);
		if (wangyouListView.getVisibility() == View.VISIBLE) {
			wAdapter.addFoodList(new ArrayList<FoodInfo>());
			EatShowSetting.getInstance(mContext).setLocal(mLocalString);
			currentPage_w = 1;
			getfoodList();
		}else if(chiboListView.getVisibility() == View.VISIBLE){
			mAdapter.addFoodList(new ArrayList<FoodInfo>());
			EatShowSetting.getInstance(mContext).setLocal(mLocalString);
			currentPage_c = 1;
			getfoodList();
		}
	}
}
