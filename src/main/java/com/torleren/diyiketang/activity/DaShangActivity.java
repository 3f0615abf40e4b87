/*
 * Shows a user's logo, nickname and signature together with an instruction text and a date. All
 * five come as String extras LOGO, NICK, SIGN, INST and TIME on the starting Intent. onCreate
 * reads the extras before initView, which sets the texts and loads the logo through ImageCache at
 * the size ViewUtil.getHeadImageSize gives. getStringExtra returns null for a missing extra, and
 * that null is passed on as is.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

/**
 * 大赏
 * 
 */

public class DaShangActivity extends BaseActivity {
	private ImageView userLogo;
	private TextView nick;
	private TextView sign;
	private TextView ins;
	private TextView date;
	private Context mContext;
	private String mUserLogo;
	private String mNick;
	private String mSign;
	private String mVidoeIns;
	private String mVideoDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashang);
		mContext = this;
		Intent intent = getIntent();
		mUserLogo = intent.getStringExtra("LOGO");
		mNick = intent.getStringExtra("NICK");
		mSign = intent.getStringExtra("SIGN");
		mVidoeIns = intent.getStringExtra("INST");
		mVideoDate = intent.getStringExtra("TIME");

		initView();
	}

	private void initView() {
		userLogo = (ImageView) findViewById(R.id.user_head_image);
		nick = (TextView) findViewById(R.id.user_name);
		sign = (TextView) findViewById(R.id.user_sign);
		ins = (TextView) findViewById(R.id.inst);
		date = (TextView) findViewById(R.id.dashang_date);
		ImageCache
				.getInstance(mContext)
				.loadBitmapToView(userLogo, mUserLogo,
						ViewUtil.getHeadImageSize(mContext));
		nick.setText(mNick);
		sign.setText(mSign);
		ins.setText(mVidoeIns);
		date.setText(mVideoDate);
	}
}
