/*
 * Shows a package detail screen with two payment rows and a pay button. Back closes the screen,
 * and each of the other three only shows a fixed toast message.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ToastUtil;

public class DsTaocanDetialActivity extends BaseActivity implements View.OnClickListener {
	private TextView back;
	private RelativeLayout weixinpay_layout;
	private RelativeLayout xuefenpay_layout;
	private Button zhifu_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ds_taocan_detial);
		initUI();
	}

	private void initUI() {
		back = (TextView) findViewById(R.id.back);
		weixinpay_layout = (RelativeLayout) findViewById(R.id.weixinpay_layout);
		// The xuefenpay_layout field is bound to the alipayLayout id, and onClick matches clicks
		// on that same id.
		xuefenpay_layout = (RelativeLayout) findViewById(R.id.alipayLayout);
		zhifu_btn = (Button) findViewById(R.id.zhifu_btn);

		back.setOnClickListener(this);
		weixinpay_layout.setOnClickListener(this);
		xuefenpay_layout.setOnClickListener(this);
		zhifu_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; any id not listed does nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.weixinpay_layout:
			ToastUtil.showMessage(mContext, "买买买");
			break;
		case R.id.alipayLayout:
			ToastUtil.showMessage(mContext, "卖卖卖");
			break;
		case R.id.zhifu_btn:
			ToastUtil.showMessage(mContext, "买买买");
			break;
		default:
			break;
		}
	}
}
