/*
 * Shows a food item's header (image, name, introduction) above a paged list of sellers for the
 * food and area ids passed in the Intent; tapping a seller opens its detail screen. getSellerList
 * starts one SellerListTask at a time, guarded by mSellerTask being -1. It is called at startup,
 * on each scroll callback, and when the screen becomes visible with an empty list. The task's JSON
 * reply fills the header views and a list parsed into SellerInfo objects; page 1 clears old rows
 * first and later pages append. The task result becomes the next page number, and 0 stops further
 * requests.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.SellerAdapter;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.SellerListTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.MyCustomListView;
import com.torleren.diyiketang.weidget.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**商家列表*/
public class SellerListActivity extends BaseActivity implements MyScrollView.OnScrollListener{
	private  Context mContext;	
	private TextView back;
	private MyCustomListView mListView;
	private  SellerAdapter mAdapter;
	private String foodId;
	private ImageView foodImg;
	private TextView foodName,foodIntro;
	private String areaId;
	private String areaName;
	private MyScrollView mScrollView;

	/**
	 * Next page to request; 1 replaces the list, 0 means there are no more pages.
	 */
	private int currentPage=1;
	private int size =10;
	/**
	 * Id of the seller task in flight, or -1 when idle; replies with any other id are ignored.
	 */
	private int mSellerTask =-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellerlist);
		mContext=this;
		initView();
	}

	private void initView(){
		Intent intent = getIntent();
		// Both ids are passed unchanged to every SellerListTask this screen sends.
		foodId =intent.getStringExtra("FOODID");
		areaId =intent.getStringExtra("AREAID");
		mScrollView=(MyScrollView)findViewById(R.id.seller_scrollView);
		mScrollView.setOnScrollListener(this);
		
		foodImg =(ImageView)findViewById(R.id.fooddetail_logo);
		foodName=(TextView)findViewById(R.id.fooddetail_name);
		foodIntro=(TextView)findViewById(R.id.fooddetail_note);
    			
		back=(TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView=(MyCustomListView)findViewById(R.id.sellerpulllist);
		mAdapter=new SellerAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adjusts for header rows; the bounds check below then drops taps on a header or
				// past the last seller.
				if (mListView.getHeaderViewsCount() > 0) {
					position-- ;
				}
				if(position>=0&&position<mAdapter.getCount()){
					SellerInfo fdinfo = (SellerInfo)mAdapter.getItem(position);
					String fdid =fdinfo.getBusinessId();
	
					
					Intent intent =new Intent(mContext,SellerDetailActivity.class);
					intent.putExtra("BSUINESSID", fdid);
					startActivity(intent);
				}
			}
		});
		
		getSellerList();
	}
	
	
	private TaskEventListener getSellerListListener =new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if(taskId==mSellerTask){
				mSellerTask=-1;
				// Page-1 replies replace the rows; other pages are appended below the existing
				// ones.
				if(currentPage==1){
					mAdapter.clearData();
				}
				
				List<SellerInfo> mfoodlist =new ArrayList<SellerInfo>();
				if(data!=null){
					JSONObject jsonString = (JSONObject)data;
					int currentPage = jsonString.getIntValue("currentPage");
					int pageCount = jsonString.getIntValue("pageCount");
					if(currentPage<pageCount){
						currentPage=currentPage+1;
					}
					// The same header fields come with every page, so each reply rewrites the food
					// name and introduction.
					String fname =jsonString.getString("foodName");
					String flogo =jsonString.getString("foodBigLogo");
					String fnote =jsonString.getString("foodIntroduction");
					
					// The image is loaded only for a non-empty URL, sized like the default big
					// image drawable; otherwise foodImg keeps what it already shows.
					if(flogo!=null&&flogo.length()>0){
						ImageCache.getInstance(SellerListActivity.this.mContext).loadBitmapToView(foodImg, flogo,ViewUtil.getImageSize(SellerListActivity.this.mContext, R.drawable.default_big_image));
					}
					ViewUtil.Size  size =ViewUtil.getImageSize(SellerListActivity.this.mContext, R.drawable.default_big_image);
					PalLog.e("图片大小",size.width + "******" + size.height);
					
					foodName.setText(fname);
					foodIntro.setText(fnote);
					
					// The list entry is a JSON array string parsed into SellerInfo objects; the
					// check below skips the update when parsing yields null or no rows.
					mfoodlist = JSON.parseArray(jsonString.getString("list"),SellerInfo.class);
				}
				if(mfoodlist!=null&&mfoodlist.size()>0){
					mAdapter.updateData(mfoodlist);
				}
				// The task result becomes the next page, e.g. 2 after page 1, or 0 so that
				// getSellerList marks the list as having no next page.
				currentPage=result;
			}
			
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			if(taskId==mSellerTask){
				// Only the busy flag is cleared, so the next scroll retries the same page.
				mSellerTask = -1;
			}
		}

		@Override
		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}

	};
	
	private void getSellerList(){
		// Scroll callbacks can arrive many times; while a task is pending they send nothing.
		if(mSellerTask==-1){
			if(currentPage==0){
				mListView.setNoNextPage();
			}else{
				SellerListTask stask =new SellerListTask(size,currentPage,
						foodId,areaId);
				stask.addListener(getSellerListListener);
				mSellerTask=getEatShowApp().getTaskManager().addTask(stask);
			}
		}
	}
	
	public void onHiddenChanged(boolean hidden) {  
        if(!hidden){
        	if(mAdapter!=null&&mAdapter.getCount()==0){
        		// Restarts from page 1 when the screen becomes visible with no rows.
        		currentPage=1;
        		getSellerList();
        	}
        }
    }

	@Override
	public void onScroll() {
		// Each scroll notification asks for the next page, subject to the busy and no-more-pages
		// checks in getSellerList.
		getSellerList();
	}

}
