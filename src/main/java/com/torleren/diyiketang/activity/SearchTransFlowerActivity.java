/*
 * Search entry screen that reads a keyword and forwards it to a results screen chosen by the
 * "From" extra. With From equal to 1 it opens SearchTransFlowerListActivity for a result, passing
 * "type" through only when it is "zhuanyun" or "parent". Otherwise it opens
 * SearchChiBanListActivity with more_from "1". Both branches finish this screen right after
 * starting the next one. onActivityResult copies any data returned for request 111 back to its own
 * caller with RESULT_OK.
 */
package com.torleren.diyiketang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ToastUtil;

public class SearchTransFlowerActivity extends BaseActivity {

	private EditText searchEdit;
	private Context mContext;
	private String keyword;
	private View quxiao;
	/**
	 * 1 selects the user-list path; a missing extra gives 0, which selects the other path.
	 */
	private int from;

	/**
	 * Stays null unless the intent carries a "type" string.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		mContext = this;
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getIntExtra("From", 0);
			if (intent.getStringExtra("type") != null) {
				type = intent.getStringExtra("type");
			}

		}
		quxiao = findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEdit = (EditText) findViewById(R.id.search_edit);

		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Only the search action is handled, but true is returned for every
						// action.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							keyword = searchEdit.getText().toString();
							if (checkInput()) {
								if (from == 1) {
									Intent jianzheng_intent = new Intent(
											mContext,
											SearchTransFlowerListActivity.class);
									jianzheng_intent
											.putExtra("keyword", keyword);
									// Any other type value, including an empty one, is not
									// forwarded, and the list screen keeps its default title.
									if (!TextUtils.isEmpty(type)
											&& (type.equals("zhuanyun") || type
													.equals("parent"))) {
										jianzheng_intent.putExtra("type", type);
									}
									startActivityForResult(jianzheng_intent,
											111);
									finish();
								} else {
									Intent intent = new Intent(mContext,
											SearchChiBanListActivity.class);
									intent.putExtra("more_from", "1");
									intent.putExtra("keyword", keyword);
									startActivity(intent);
									finish();
								}

							}
						}
						return true;
					}
				});

	}

	private boolean checkInput() {
		String keyword_ = this.keyword;
		// The keyword is trimmed, so whitespace-only input shows the toast and nothing is opened.
		if (keyword_ != null && !keyword_.trim().equals("")) {
			return true;
		}
		ToastUtil.showMessage(mContext, R.string.search_no_null);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results without data, or for other request codes, leave this screen open.
		if (requestCode == 111 && data != null) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
