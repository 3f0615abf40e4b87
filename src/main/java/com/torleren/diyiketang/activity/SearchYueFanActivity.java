/*
 * Takes a keyword from the keyboard's search action, opens a result screen with it under
 * "keyword", then closes itself. The target class comes from resultScreen, so a subclass changes
 * only the destination. SearchShangJiaActivity uses this to open SearchShangJiaListActivity with
 * the same flow.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ToastUtil;

/**
 * 搜索约饭: the keyboard's search key opens SearchYueFanListActivity with the "keyword" typed.
 */
public class SearchYueFanActivity extends BaseActivity {

    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same search layout as SearchChiBanActivity, which also finds quxiao and
        // search_edit in it.
        setContentView(R.layout.search);
        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString();
                    // Blank input is refused; the keyword itself is sent untrimmed.
                    if (keyword.trim().length() == 0) {
                        ToastUtil.showMessage(mContext, R.string.search_no_null);
                    } else {
                        Intent intent = new Intent(mContext, resultScreen());
                        intent.putExtra("keyword", keyword);
                        startActivity(intent);
                        finish();
                    }
                }
                // Every editor action is reported as handled, so non-search actions do nothing.
                return true;
            }
        });
    }

    /** Where a keyword goes. */
    protected Class<?> resultScreen() {
        // A subclass that returns another screen here must have that screen read the "keyword"
        // extra, since it is the only data sent.
        return SearchYueFanListActivity.class;
    }
}
