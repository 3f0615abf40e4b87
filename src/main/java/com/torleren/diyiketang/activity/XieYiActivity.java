/*
 * Shows the user agreement page from the app's host in a WebView, with a back button that closes
 * the screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.AppMetaData;

public class XieYiActivity extends BaseActivity {
	private Context mContext;
	private WebView xieyi;
	private TextView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieyi);
		mContext = this;
		initView();
	}
	private void initView() {
		xieyi = (WebView) findViewById(R.id.xieyi);
		// The page path is appended to AppMetaData.HOST_BASE_URL, so that setting decides which
		// server it loads from.
		xieyi.loadUrl(AppMetaData.HOST_BASE_URL + "liveshow/useragreement.htm");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
