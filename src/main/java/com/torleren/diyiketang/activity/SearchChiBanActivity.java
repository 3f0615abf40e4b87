package com.torleren.diyiketang.activity;

import android.app.Activity;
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
 * The user-search box. "From" 1 (ChooseJianzhengrenActivity, request 121): the result list is
 * opened for a pick, and the picked user ("user", EatShowUserInfo) is handed back as RESULT_OK.
 * Otherwise the result list opens with "more_from" "1" and its rows open the profile.
 */
public class SearchChiBanActivity extends BaseActivity {

    private static final int REQUEST_PICK = 111;

    private EditText searchEdit;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        from = getIntent().getIntExtra("From", 0);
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
                    search(searchEdit.getText().toString());
                }
                return true;
            }
        });
    }

    private void search(String keyword) {
        if (keyword.trim().length() == 0) {
            ToastUtil.showMessage(mContext, R.string.search_no_null);
            return;
        }
        Intent intent = new Intent(mContext, SearchChiBanListActivity.class);
        intent.putExtra("keyword", keyword);
        if (from == 1) {
            // This screen stays open to pass the pick on to its own caller.
            startActivityForResult(intent, REQUEST_PICK);
        } else {
            intent.putExtra("more_from", "1");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
