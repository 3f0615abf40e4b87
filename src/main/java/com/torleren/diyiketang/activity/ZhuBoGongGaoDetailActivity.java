/*
 * Shows one announcement: the "TITLE" extra goes into a TextView, and the URL-encoded "CONTENT"
 * extra is decoded and rendered as HTML in a WebView. The back button closes the screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torleren.diyiketang.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ZhuBoGongGaoDetailActivity extends BaseActivity {

    private String                    mTitle;

    private String                    mNeiRong;

    private TextView                  msgTitle;

    private WebView                   msgContent;

    private Context                   mContext;

    private TextView                  back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhubogonggaodetail);
        mContext = this;
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("TITLE");
        mNeiRong = intent.getStringExtra("CONTENT");

        msgTitle = (TextView) findViewById(R.id.sys_title);
        msgContent = (WebView) findViewById(R.id.gonggao_content);

        msgTitle.setText(mTitle);

        // Null or empty content leaves the WebView blank, and so does a decoding failure.
        if (!TextUtils.isEmpty(mNeiRong)) {
            try {
                // No base URL is given, so the decoded HTML is loaded as a standalone page.
                msgContent.loadDataWithBaseURL(null, URLDecoder.decode(mNeiRong, "utf-8"),
                        "text/html", "charset=UTF-8", null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

}
