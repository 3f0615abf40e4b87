/*
 * Shows the commission-unlock rules page from the server host in a WebView, with JavaScript on and
 * links kept inside the view.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.AppMetaData;

/**
 * 解锁规则: the rules for unlocking commissions, a page of the server shown in a WebView.
 */
public class JiesuoGuizeActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("解锁规则");
        webView = (WebView) findViewById(R.id.web_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The address is the configured host base URL followed by unlock-rule.html.
        webView.loadUrl(AppMetaData.HOST_BASE_URL + "unlock-rule.html");
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity is being torn down.
        webView.destroy();
        super.onDestroy();
    }
}
