/*
 * Shows the withdrawal screen: onCreate inflates the withdraw layout, and initView finds the
 * amount field, a MoneyInputEditText, and the withdraw button, then attaches a click listener to
 * the button. The class extends Activity directly rather than the app's BaseActivity.
 */
package com.torleren.diyiketang.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.weidget.MoneyInputEditText;

public class WithDrawActivity extends Activity {

	private Context mContext;

	private MoneyInputEditText withdrawEdit;
	private Button withdrawBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw);
		mContext = this;
		initView();
	}

	private void initView() {
		withdrawEdit = (MoneyInputEditText) findViewById(R.id.withdraw_amount);
		withdrawBtn = (Button) findViewById(R.id.withdraw_btn);
		withdrawBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
}
