/*
 * Shows the contest notice page named by the "url" extra in a web view with JavaScript on; with no
 * url the page stays blank.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torleren.diyiketang.R;

/**
 * The contest's notice page ("url", the contest's agreeUrl from CanjiahuodongActivity).
 */
public class NoticeActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        ((TextView) findViewById(R.id.title_name)).setText("参赛须知");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_page);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity so its resources are released with the
        // screen.
        webView.destroy();
        super.onDestroy();
    }
}
