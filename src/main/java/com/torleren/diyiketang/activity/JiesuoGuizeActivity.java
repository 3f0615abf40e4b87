package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.AppMetaData;

/**
 * 解锁规则: the rules for unlocking commissions, a page of the server shown in a WebView (built in
 * code so it can be destroyed on exit, as XueyuanjieshaoActivity does).
 */
public class JiesuoGuizeActivity extends BaseActivity {

    private LinearLayout linearWeb;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens10_web);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("解锁规则");
        linearWeb = (LinearLayout) findViewById(R.id.linear_web);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        linearWeb.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(AppMetaData.HOST_BASE_URL + "unlock-rule.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        linearWeb.removeView(webView);
        webView.destroy();
    }
}
