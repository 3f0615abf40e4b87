/*
 * Shows a purchase-success screen. Back closes it, and the two text actions only show fixed toast
 * messages; the head image and content view are looked up but never changed.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ToastUtil;

public class DsBuySucceActivity extends BaseActivity implements View.OnClickListener {
	private TextView back;
	private ImageView head_image;
	private TextView neirong;
	private TextView chakantaocan;
	private TextView zixundaoshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ds_buy_succe);
		initUI();
	}

	/**
	 * Registers this activity as the click handler for the back button and the two text actions;
	 * onClick tells them apart by view id.
	 */
	private void initUI() {
		back = (TextView) findViewById(R.id.back);
		head_image = (ImageView) findViewById(R.id.head_image);
		neirong = (TextView) findViewById(R.id.neirong);
		chakantaocan = (TextView) findViewById(R.id.chakantaocan);
		zixundaoshi = (TextView) findViewById(R.id.zixundaoshi);

		back.setOnClickListener(this);
		chakantaocan.setOnClickListener(this);
		zixundaoshi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.chakantaocan:
			ToastUtil.showMessage(mContext, "ccc");

			break;
		case R.id.zixundaoshi:
			ToastUtil.showMessage(mContext, "vvv");
			break;
		default:
			break;
		}
	}
}
