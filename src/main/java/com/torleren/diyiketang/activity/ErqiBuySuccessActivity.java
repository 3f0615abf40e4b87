/*
 * Shows the result of a membership change from intent extras. initUI picks the level logo, badge
 * and detail text for "putong" or "rongyao", URL-decodes the nickname and loads the avatar. It
 * then styles three text rows so that their last six characters take the pay color. The "type"
 * extra is kept and passed on when the detail row or the share row opens the next page, while the
 * market row only shows a toast.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 变更会员成功页面
 *
 */
public class ErqiBuySuccessActivity extends BaseActivity implements View.OnClickListener{
    private TextView back;
    private ImageView head_img;
    private TextView nick_name;
    private ImageView huiyuan_logo;
    private TextView huiyuan_detial;
    private TextView huiyuan_shichang;
    private TextView huiyuan_share;
    private ImageView dengji_img;
    /**
     * Copied from the "type" extra; when the extra is absent it stays null and is passed on as
     * null.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erqi_buy_success);
        initUI();
    }

    private void initUI() {
        back = (TextView) findViewById(R.id.zhuanyun_back);
        head_img = (ImageView) findViewById(R.id.head_img);
        nick_name = (TextView) findViewById(R.id.nick_name);
        huiyuan_logo = (ImageView) findViewById(R.id.huiyuan_logo);
        huiyuan_detial = (TextView) findViewById(R.id.huiyuan_detial);
        huiyuan_shichang = (TextView) findViewById(R.id.huiyuan_shichang);
        huiyuan_share = (TextView) findViewById(R.id.huiyuan_share);
        dengji_img = (ImageView) findViewById(R.id.dengji_img);
        Intent intent = getIntent();
        // 等级
        if (intent.getStringExtra("dengji") != null) {
            String dengji = intent.getStringExtra("dengji");
            // Any other level value leaves the layout images in place and detailText at its
            // default.
            if (dengji.equals("putong")) {
                huiyuan_logo.setImageResource(R.drawable.putonghuiyuan);
                dengji_img.setImageResource(R.drawable.putong_v);
                detailText = "普通会员配备15张观看券。点击了解详情";
            } else if (dengji.equals("rongyao")) {
                huiyuan_logo.setImageResource(R.drawable.rongyaohuiyuan);
                dengji_img.setImageResource(R.drawable.rongyao_v);
                detailText = "荣耀会员配备345张观看券。点击了解详情";
            }
        }
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }
        // 名字
        if (intent.getStringExtra("nick_name") != null) {
            try {
                // Decodes the nickname as UTF-8; if decoding throws, the name view keeps its
                // layout text.
                nick_name.setText(
                        URLDecoder.decode(intent.getStringExtra("nick_name"),
                                "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // 头像
        if (intent.getStringExtra("user_logo") != null) {
            String head_url = intent.getStringExtra("user_logo");

            // Loads a 70 dp square avatar through ImageCache and remembers its URL so the same URL
            // is not loaded twice; old_url starts null, so the first non-empty URL always loads.
            if (head_url != null && head_url.length() > 0
                    && !head_url.equals(old_url)) {
                ImageCache.getInstance(mContext).loadBitmapToView(head_img,
                        head_url,
                        new ViewUtil.Size(ViewUtil.dip2px(mContext, 70),
                                ViewUtil.dip2px(mContext, 70)));
                old_url = head_url;
            }
        }

        back.setOnClickListener(this);
        huiyuan_detial.setOnClickListener(this);
        huiyuan_shichang.setOnClickListener(this);
        huiyuan_share.setOnClickListener(this);

        String shichangText = "观看券会有一个折扣恢复时间，合理操作可获取大量收益。前往订单市场";
        String shareText = "荣耀会员可通过推荐好友，好友填写你的邀请码成功购买会员，获取大量佣金。点击了解详情";
        // Relies on detailText being set above; without a known level it is "1", which is too
        // short to be styled.
        getstyle(huiyuan_detial, detailText);
        getstyle(huiyuan_shichang, shichangText);
        getstyle(huiyuan_share, shareText);
    }


    // 修改样式
    private String old_url;
    /**
     * Default used when no known level is given; getstyle leaves any text of six characters or
     * fewer uncolored.
     */
    private String detailText = "1";

    /**
     * Colors the last six characters, which in each text here are the call to action; e.g. for the
     * detail text ending "点击了解详情", exactly those six characters take the pay color. Text of six
     * characters or fewer is shown plain.
     */
    private void getstyle(TextView tv, String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        if (text.length() > 6) {
            style.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.pay_color)), text.length() - 6,
                    text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.zhuanyun_back:
                finish();
                break;
            case R.id.huiyuan_detial:
                // Opens the voucher page with the type and closes this page, so going back does
                // not return here.
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                JumperUtils.JumpTo(mContext, MyWatchPageActivity.class, bundle);
                finish();
                break;
            case R.id.huiyuan_shichang:
                // 前往订单市场
                ToastUtil.showMessage(mContext, "暂未开放");
                break;
            case R.id.huiyuan_share:
                // Opens the share page with the type; this page stays open beneath it.
                Bundle b = new Bundle();
                b.putString("type", type);
                JumperUtils.JumpTo(mContext, ErQiFenxiangActivity.class, b);
                break;
            default:
                break;
        }

    }
}
