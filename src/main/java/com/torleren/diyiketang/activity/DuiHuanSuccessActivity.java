/*
 * Shows a confirmation screen whose back control and complete button both just finish the
 * activity.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.diyiketang.R;

public class DuiHuanSuccessActivity extends BaseActivity {
	private TextView back;
	private Button overBtn;

	private Context mContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuan_success);
		mContext = this;
		initView();
	}

	/**
	 * Both listeners call finish, so the two controls behave the same.
	 */
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		overBtn = (Button) findViewById(R.id.complete);
		overBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
