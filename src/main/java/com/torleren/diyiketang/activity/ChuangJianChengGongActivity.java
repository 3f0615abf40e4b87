/*
 * Shows a result screen whose title and message depend on the "FROM" intent extra; both the back
 * text and the complete button simply close it.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.diyiketang.R;

public class ChuangJianChengGongActivity extends BaseActivity{

	private Button mComplete;
	private TextView back;
	private TextView mCreateSuccess;
	private TextView mQiangDanSuccess;
	private Context mContext;
	private TextView mTitle;
	private TextView mText;
	private String mFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuangjian_success);
		mContext = this;
		initView();
	}

	
	private void initView() {
		
		Intent intent = getIntent();
		// FROM must be present, because mFrom.equals below throws if the extra is missing.
		mFrom = intent.getStringExtra("FROM");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mCreateSuccess = (TextView) findViewById(R.id.create_success);
		mQiangDanSuccess = (TextView) findViewById(R.id.qiangdan_success);
		mTitle = (TextView) findViewById(R.id.success_title);
		mText = (TextView) findViewById(R.id.chenggong);
		
		// CREATE and QIANG also make their own view visible. RESULT shows the text passed in the
		// RESULT extra, and TIXIAN only changes the texts. Any other value leaves the layout
		// defaults.
		if (mFrom.equals("CREATE")) {
			mCreateSuccess.setVisibility(View.VISIBLE);
			mTitle.setText("创建成功");
			mText.setText("创建成功");
		}else if (mFrom.equals("QIANG")) {
			mQiangDanSuccess.setVisibility(View.VISIBLE);
			mTitle.setText("提交成功");
			mText.setText("提交成功");
		}else if (mFrom.equals("RESULT")) {
			mTitle.setText("抢单结果");
			String result = intent.getStringExtra("RESULT");
			mText.setText(result);
		}else if (mFrom.equals("TIXIAN")) {
			mTitle.setText("提现成功");
			mText.setText("提现成功");
		}
		
		mComplete = (Button) findViewById(R.id.complete);
		// Completing does the same as back: the activity just finishes and returns no result.
		mComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
