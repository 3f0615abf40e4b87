/*
 * show() stores the title and link and builds a bottom popup whose four buttons all route to
 * onClick. onClick closes the popup first, then sends the stored title and link to a WeChat chat,
 * WeChat Moments or QQ, depending on the button. The cancel button only closes it. Each share
 * method builds its own SDK client per call. The title and link fields are state shared by show
 * and onClick, so show must run before any button is pressed.
 */
package com.torleren.diyiketang.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torleren.diyiketang.R;

/**
 * A popup at the bottom of the screen that shares a link to WeChat friends, WeChat Moments or QQ,
 * as the share screens (AnchorActivity, GuoxueVideoThreeActivity) do. The context must be the
 * showing Activity (QQ shares from it).
 */
public class ShareUtil implements View.OnClickListener {

    private static final String TAG = "ShareUtil";
    private static final String WEIXIN_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String APP_NAME = "第一课堂";
    private static final String APP_ICON_URL = "http://static.example/images/app_icon.png";

    /**
     * It is used to inflate the popup and reach resources, and it is cast to Activity for QQ; it
     * is whatever the caller passed, not the application context.
     */
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private String mTitle;
    private String mUrl;

    /** A sharer for this screen; each call gives a new one, so no screen is held after it closes. */
    public static ShareUtil getInstance(Context context) {
        return new ShareUtil(context);
    }

    private ShareUtil(Context context) {
        mContext = context;
    }

    /**
     * Shows the choices over anchor's window; dismissListener hears the popup close.
     */
    public void show(String title, String url, PopupWindow.OnDismissListener dismissListener, View anchor) {
        // Kept for onClick, which shares whichever title and link the latest show call set.
        mTitle = title;
        mUrl = url;
        View view = LayoutInflater.from(mContext).inflate(R.layout.util_share_pop, null);
        view.findViewById(R.id.util_share_weixin).setOnClickListener(this);
        view.findViewById(R.id.util_share_timeline).setOnClickListener(this);
        view.findViewById(R.id.util_share_qq).setOnClickListener(this);
        view.findViewById(R.id.util_share_cancel).setOnClickListener(this);
        // Full width, height fitted to the buttons, and focusable so back presses reach the popup.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // a background lets a touch outside, or back, close it
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(dismissListener);
        // The anchor only supplies the window; the popup sits at the bottom edge with no offset.
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Closed before any share so the popup is not left over the screen when the other app
        // opens; cancel needs nothing more.
        mPopupWindow.dismiss();
        int id = v.getId();
        if (id == R.id.util_share_weixin) {
            shareToWeiXin(false);
        } else if (id == R.id.util_share_timeline) {
            shareToWeiXin(true);
        } else if (id == R.id.util_share_qq) {
            shareToQQ();
        }
    }

    /** A web-page message; Moments shows the title, a chat shows the app name over the title. */
    private void shareToWeiXin(boolean isTimeLine) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WEIXIN_APP_ID);
        api.registerApp(WEIXIN_APP_ID);
        // Without a WeChat app that supports the API, the user gets a toast and nothing is sent.
        if (!api.isWXAppSupportAPI() || !api.isWXAppInstalled()) {
            ToastUtil.showMessage(mContext, R.string.need_weixin_app);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = isTimeLine ? mTitle : APP_NAME;
        msg.description = mTitle;
        // The bundled icon is decoded, turned into PNG bytes and recycled by bmpToByteArray; null
        // or empty bytes leave the message without a thumbnail.
        byte[] thumb = WeixinShareUtil.bmpToByteArray(
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon), true);
        if (thumb != null && thumb.length != 0) {
            msg.thumbData = thumb;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void shareToQQ() {
        // The client is built from the application context, but the share below casts mContext to
        // Activity, so a non-Activity context throws ClassCastException there.
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, mContext.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, APP_NAME);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mTitle);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, APP_ICON_URL);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, APP_NAME);
        // Only an error is logged; completion and cancel are ignored, so this class shows the user
        // no outcome.
        tencent.shareToQQ((Activity) mContext, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError e) {
                PalLog.e(TAG, "QQ share failed");
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
