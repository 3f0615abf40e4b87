package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.AppMetaData;

/**
 * 开通VIP: a VIP ("isVip" true) goes straight on to inviting others (InvideVipActivity with its
 * "VIPCODE"); anyone else is sent to the server's VIP page (shareVip.html) in WebViewActivity,
 * whose goShare bridge lets the page share an invite and recharge.
 */
public class OpenVipActivity extends BaseActivity {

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
        } else {
            startActivity(WebViewActivity.getIntent(this, AppMetaData.HOST_BASE_URL + "shareVip.html?device=android"));
        }
        finish();
    }
}
