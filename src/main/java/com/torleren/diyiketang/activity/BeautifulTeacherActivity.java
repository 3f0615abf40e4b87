/*
 * Shows an entry screen with a back control and a join button. A user who is not logged in
 * (getmUserInfo returns null) is sent to LoginActivity, and this screen stays open behind it. A
 * logged-in user sees a toast, is sent to ZhiboSetActivity with FROM set to "ZHIBO" and FANSNUM
 * set to 0, and this screen then closes.
 */
package com.torleren.diyiketang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ToastUtil;

public class BeautifulTeacherActivity extends Activity implements View.OnClickListener {

	// 申请参赛
	private RelativeLayout teacher_back;
	private Button beautiful_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.beautiful_teacher_activity);
		teacher_back = (RelativeLayout) findViewById(R.id.teacher_back);
		beautiful_btn = (Button) findViewById(R.id.beautiful_btn);
		teacher_back.setOnClickListener(this);
		beautiful_btn.setOnClickListener(this);
	}

	/**
	 * The cast succeeds only when the manifest declares EatShowApp as the application class.
	 */
	protected EatShowApp getEatShowApp() {
		return (EatShowApp) getApplication();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teacher_back:
			finish();
			break;
		case R.id.beautiful_btn:
			if (getEatShowApp().getmUserInfo() == null)
				startActivity(new Intent(BeautifulTeacherActivity.this, LoginActivity.class));
			else {
				ToastUtil.showMessage(this, "参与最美老师直播");
				Intent zintent = new Intent(BeautifulTeacherActivity.this, ZhiboSetActivity.class);
				zintent.putExtra("FROM", "ZHIBO");
				zintent.putExtra("FANSNUM", 0);
				startActivity(zintent);
				finish();
			}
			break;
		default:
			break;

		}
	}
}
