/*
 * Shows one of several web pages in a WebView, chosen by the "type" intent extra, and sets a
 * matching title. The WebView is created in code and added to linear_web so it can be removed and
 * destroyed, either on back press or in onDestroy. Links followed on the page open in the same
 * view.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.AppMetaData;

public class XueyuanjieshaoActivity extends BaseActivity {

    /**
     * Set to null once destroyed, so the second teardown path (back click, then onDestroy) skips
     * it.
     */
    private WebView webView;
    private TextView zhuanyun_back;
    private String type;
    private Intent intent;
    private TextView title_bar;
    private LinearLayout linear_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xueyuanjieshao);
        linear_web = (LinearLayout) findViewById(R.id.linear_web);
        zhuanyun_back = (TextView) findViewById(R.id.zhuanyun_back);
        zhuanyun_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both teardown paths detach the view from the layout before destroy(). Nulling
                // the field marks the work done for onDestroy.
                if (webView != null) {
                    linear_web.removeView(webView);
                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;
                }
                finish();
            }
        });
        title_bar = (TextView) findViewById(R.id.title_bar);
        // Built with the activity context instead of being inflated, then stretched to fill
        // linear_web.
        webView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        linear_web.addView(webView);
        // Without a "type" extra, type stays null and initWebview loads nothing, leaving the page
        // blank.
        intent = getIntent();
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }
        initWebview();
    }

    private void initWebview() {

        WebSettings webSettings = webView.getSettings();
        // 设置WebView支持的特性
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);// 启用或禁用DOM缓存
        webSettings.setDatabaseEnabled(true);// 应用可以访问数据库
        webSettings.setAppCacheEnabled(true);// 应用可以有缓存
        webSettings.setAllowFileAccess(false);// 不允许访问文件
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setBuiltInZoomControls(false);// 缩放按钮
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            // Every link the page follows is loaded in this same WebView. Returning true stops the
            // system from handing the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 加载页面
                view.loadUrl(url);
                return true;

            }

            // Calling super keeps the default WebViewClient behaviour, which cancels the load when
            // the certificate check fails.
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        // Each known type maps to a title and a page under AppMetaData.HOST_BASE_URL. "parent" and
        // "parent_two" share one page, and any other non-null value falls through to the
        // identity-rules page.
        if (type != null) {
            if (type.equals("parent")) {
                title_bar.setText("父母学院用户协议");
                webView.loadUrl(AppMetaData.HOST_BASE_URL + "fm-protocol.html");
            } else if (type.equals("parent_two")) {
                title_bar.setText("父母学院用户协议");
                webView.loadUrl(AppMetaData.HOST_BASE_URL + "fm-protocol.html");
            } else if (type.equals("zhuanyun")) {
                title_bar.setText("转运学院用户协议");
                webView.loadUrl(AppMetaData.HOST_BASE_URL + "zy-protocol.html");
            } else if (type.equals("guoxue")) {
                title_bar.setText("国学学院用户协议");
                webView.loadUrl(AppMetaData.HOST_BASE_URL + "gx-protocol.html");
            } else if (type.equals("zhuce")) {
                title_bar.setText("用户注册协议");
                webView.loadUrl(AppMetaData.HOST_BASE_URL + "dykt-protocol.html");
            } else if (type.equals("zhuanqian")) {
                title_bar.setText("分享赚钱");
                webView.loadUrl(AppMetaData.HOST_BASE_URL + "shareMoney.html");
            } else if (type.equals("yongjin")) {
                title_bar.setText("佣金介绍");
                webView.loadUrl(AppMetaData.HOST_BASE_URL + "commission.html");
            } else if (type.equals("fufei")) {
                title_bar.setText("付费协议");
                webView.loadUrl(AppMetaData.HOST_BASE_URL + "fm-protocol2.html");
            } else if (type.equals("huodong")) {
                title_bar.setText("活动介绍");
                // Only "huodong" takes its address from the "url" extra, and loads it only if
                // isWebUrl accepts it. Otherwise the view stays empty under the title.
                if (intent.getStringExtra("url") != null) {
                    String url = intent.getStringExtra("url");
                    if (isWebUrl(url)) {
                        webView.loadUrl(url);
                    }
                }
            } else {
                title_bar.setText("学院身份介绍");
                webView.loadUrl(AppMetaData.HOST_BASE_URL
                        + "Identity-rule.html");
            }
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the back button has already torn the WebView down.
        if (webView != null) {
            linear_web.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
