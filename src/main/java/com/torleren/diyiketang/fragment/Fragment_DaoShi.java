/*
 * Shows a list backed by DaoShiAdapter and a centered description popup that dims the activity
 * window while it is open. The popup is first built after the root view is posted. After that,
 * each tap on the content area builds and shows a new one. One view opens DaoshiDahuiActivity and
 * the buy_taocan layout opens DaoShiTaocanActivity. Refresh and load more only show toasts, and
 * nothing is fetched into the list here.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.DaoShiTaocanActivity;
import com.torleren.diyiketang.activity.DaoshiDahuiActivity;
import com.torleren.diyiketang.activity.data.DaoShiAdapter;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

/**
 * 知名导师fragment
 *
 */
public class Fragment_DaoShi extends BaseFragment implements
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadDataListener,
		android.view.View.OnClickListener {
	
	private Context mContext;
	private PullToRefreshListView mListView;
	private View rootView,contentView;
	private TextView xiaohongdian;
	private LinearLayout buy_taocan;
	private TextView title;
	/**
	 * Null until the posted runnable first builds the popup.
	 */
	private PopupWindow setPop;
	private TextView on_btn;
	private ImageView close_btn;
	private WindowManager.LayoutParams lp; 
	private int width;
	
	@Override
	protected int getContentViewId() {
		return 0;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.daoshi_list, null);
		contentView=rootView.findViewById(R.id.rl_content);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击内容区域时重新弹出说明窗口
				if(setPop != null){
					setPop = null;
					initDescPopWindow();
				}
			}
		});
		mContext = getActivity();
		// Runs after contentView is found above, because initView sets its background.
		initView(rootView);
		// The description popup is shown every time this view is created, once the view has the
		// window that the popup needs.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				initDescPopWindow();
			}
		});
		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void initDescPopWindow(){
		LinearLayout view = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.daoshi_pop, null);  
		// This attributes object is set to alpha 0.5 below, which dims the activity while the
		// popup shows.
		lp = getActivity().getWindow().getAttributes();
		TextView i_know = (TextView)view.findViewById(R.id.i_know);
		i_know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(setPop != null && setPop.isShowing()){
					setPop.dismiss();
				}
			}
		});
		WindowManager wm = getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// The popup is 100 px narrower than the display, for example 980 px on a screen 1080 px
		// wide, and it takes focus.
		setPop = new PopupWindow(view, width-100, ViewGroup.LayoutParams.WRAP_CONTENT, true);  
		lp.alpha = 0.5f; //0.0-1.0
		getActivity().getWindow().setAttributes(lp); 
		setPop.setBackgroundDrawable(new ColorDrawable());  
		setPop.setFocusable(true);  
		// 设置允许在外点击消失  
		setPop.setOutsideTouchable(true);  
		setPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);  
		// However the popup is closed, by i_know or by an outside touch, this listener puts the
		// window alpha back to 1.
		setPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp=getActivity().getWindow().getAttributes();  
		        lp.alpha = 1f;  
		        getActivity().getWindow().setAttributes(lp);  
			}
		});
	} 
	
	private void initView(View view) {
		xiaohongdian = (TextView) view.findViewById(R.id.xiaohongdian);
		xiaohongdian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumperUtils.JumpTo(mContext, DaoshiDahuiActivity.class);
			}
		});
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.mingshi_list);
		mListView.init(mContext, true);
		buy_taocan = (LinearLayout) view.findViewById(R.id.buy_taocan);
		buy_taocan.setOnClickListener(this);
		
		// The adapter is kept only by the list, and no code here puts data into it.
		DaoShiAdapter mAdapter = new DaoShiAdapter(mContext);
		mListView.setAdapter(mAdapter, true);
		// Item taps are accepted but do nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
			}
		});
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadDataListener(this);
		
		view.findViewById(R.id.content_layout);
		// This overrides any background the layout gives the content area.
		contentView.setBackgroundResource(R.drawable.jiatingdaoshi);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// buy_taocan is the only view registered with this listener, and other ids fall through
		// without starting anything.
		switch (v.getId()) {
			case R.id.buy_taocan:
				intent = new Intent(mContext, DaoShiTaocanActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Load more only shows a fixed toast and fetches nothing.
		ToastUtil.showMessage(mContext, "mmmmmmmm");
	}

	@Override
	public void onRefresh() {
		// Refresh only shows a fixed toast and fetches nothing.
		ToastUtil.showMessage(mContext, "vvvvvvvv");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
