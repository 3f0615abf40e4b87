package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torleren.diyiketang.R;

/**
 * A web page opened through JumperUtils: a home-page ad with Bundle "url" and "type" ("huodong" an
 * activity page, "dati" the quiz page), or the tutor list's red dot with neither (only the title
 * then).
 */
public class DaoshiDahuiActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        String type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.title_name)).setText("huodong".equals(type) ? "活动介绍"
                : "dati".equals(type) ? "答题" : "导师大会");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
