/*
 * Displays a completed sign-up's order number and amount paid, read from the ORDERNO and FEE
 * intent extras, with a back link that closes the screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.diyiketang.R;

public class BaoMingChengGongActivity extends BaseActivity {

	private Context mContext;
	
	private TextView back;
	private TextView mOrder;
	private TextView mFee;
	
	private String order;
	private String fee;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.baoming_success);
		mContext = this;
		
		
		initView();
		
	}
	
	private void initView() {
		Intent intent = getIntent();
		// With no intent or missing extras, order and fee stay null and are handed to the views as
		// they are.
		if(intent!=null){
			order = intent.getStringExtra("ORDERNO");
			fee = intent.getStringExtra("FEE");
		}
		mOrder = (TextView) findViewById(R.id.fanpiaohao);
		mOrder.setText(order);
		mFee = (TextView) findViewById(R.id.shifukuan);
		mFee.setText(fee);
		
		back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
