package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.AppMetaData;

/**
 * 开通VIP: a VIP ("isVip" true) goes straight on to inviting others (InvideVipActivity with its
 * "VIPCODE"); anyone else sees the server's VIP page (shareVip.html) in a WebView.
 */
public class OpenVipActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isVip", false)) {
            EatShowUserInfo user = getEatShowApp().getmUserInfo();
            Intent intent = new Intent(this, InvideVipActivity.class);
            // The Me tab caches the code as "vip_code" when its user details arrive.
            intent.putExtra("VIPCODE", user != null && user.getVipCode() != null ? user.getVipCode()
                    : EatShowApp.getACache().getAsString("vip_code"));
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.screens9_web_page);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("开通VIP");
        webView = (WebView) findViewById(R.id.web_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppMetaData.HOST_BASE_URL + "shareVip.html?device=android");
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
