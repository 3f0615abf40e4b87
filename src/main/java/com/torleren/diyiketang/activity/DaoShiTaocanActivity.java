/*
 * Shows a list of tutor packages in a PullToRefreshListView backed by DaoShiTaocanAdapter, with a
 * footer row added beneath the items. initUi sets up the list, registers the refresh and load-more
 * callbacks and starts a refresh at once. A tap on any row opens DsTaocanDetialActivity, and the
 * back view closes the screen. In the shown code the refresh and load-more callbacks only show
 * toasts.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.DaoShiTaocanAdapter;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

/**
 * 导师套餐列表
 * 
 */
public class DaoShiTaocanActivity extends BaseActivity implements View.OnClickListener, PullToRefreshListView.OnLoadDataListener,
		PullToRefreshListView.OnRefreshListener {

	private PullToRefreshListView fresh;
	private DaoShiTaocanAdapter mAdapter;
	private Context mContext;
	private TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dao_shi_taocan);
		mContext = this;
		initUi();
	}

	private void initUi() {
		fresh = (PullToRefreshListView) findViewById(R.id.fresh);
		fresh.init(mContext, true);
		
		mAdapter = new DaoShiTaocanAdapter(mContext);
		fresh.setAdapter(mAdapter, true);
		back = (TextView) findViewById(R.id.back);
		
		View inflate = LayoutInflater.from(mContext).inflate(
				R.layout.item_taocaninfo_footer, null);
		fresh.addFooterView(inflate);
			
		
		back.setOnClickListener(this);
		fresh.setOnRefreshListener(this);
		fresh.setOnLoadDataListener(this);
		// Called after both listeners are registered, so the refresh that starts here can call
		// back into this activity.
		fresh.doRefresh();
		
		fresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击后跳转
				JumperUtils.JumpTo(DaoShiTaocanActivity.this, DsTaocanDetialActivity.class);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullRefresh() {
	}

	@Override
	public void onLoadMore() {
		ToastUtil.showMessage(mContext, "ooo");
	}

	@Override
	public void onRefresh() {
		ToastUtil.showMessage(mContext, "xxx");
	}
}
