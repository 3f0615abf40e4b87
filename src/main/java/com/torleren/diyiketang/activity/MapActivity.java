/*
 * Joins the intent's city and address extras into one place string, shows it in the shared
 * info_page layout and turns on that layout's button. mPlace is set once in onCreate and read
 * later by the button's listener, so the text on screen and the query sent to the maps app are the
 * same string.
 */
package com.torleren.diyiketang.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ToastUtil;

/**
 * 聚餐地点: shows the meet-up's city ("CITY") and address ("ADDR") and hands the place to a maps
 * app by a geo: search intent (the app carries no map SDK).
 */
public class MapActivity extends BaseActivity {

    private String mPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_page);
        Intent intent = getIntent();
        String city = intent.getStringExtra("CITY");
        String addr = intent.getStringExtra("ADDR");
        // A null or empty extra adds nothing, so only one part present gives just that part, and
        // neither present gives an empty place rather than null.
        mPlace = (TextUtils.isEmpty(city) ? "" : city) + (TextUtils.isEmpty(addr) ? "" : addr);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("聚餐地点");
        ((TextView) findViewById(R.id.info_text)).setText(mPlace);
        Button mapBtn = (Button) findViewById(R.id.info_btn);
        mapBtn.setText("在地图中查看");
        mapBtn.setVisibility(View.VISIBLE);
        mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // In a geo URI the 0,0 coordinates with a q parameter ask the maps app to
                    // search for the text. Uri.encode escapes spaces and non-ASCII characters such
                    // as Chinese so the query survives parsing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(mPlace))));
                } catch (ActivityNotFoundException e) {
                    // With no installed app to handle the intent, startActivity throws, and the
                    // user gets a toast instead of a crash.
                    ToastUtil.showMessage(mContext, "未找到地图应用");
                }
            }
        });
    }
}
