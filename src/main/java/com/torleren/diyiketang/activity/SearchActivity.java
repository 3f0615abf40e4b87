/*
 * Turns a typed keyword into a ZhiboSearchResultActivity launch carrying it as the "keyword"
 * extra. Both the search button and the keyboard's search action call doSearch, which trims the
 * text and refuses a blank one with a toast. Unlike the sibling search screens, this one stays
 * open under the results.
 */
package com.torleren.diyiketang.activity;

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

/**
 * The home search box: a keyword opens the live search results.
 */
public class SearchActivity extends BaseActivity {

	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false for any other action lets
				// the EditText handle it itself.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					return true;
				}
				return false;
			}
		});
	}

	private void doSearch() {
		// The text is trimmed before both the check and the extra, so "  pizza " is sent as
		// "pizza".
		String keyword = searchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.showMessage(mContext, R.string.search_no_null);
			return;
		}
		Intent intent = new Intent(mContext, ZhiboSearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
}
