/*
 * Receives WeChat SDK callbacks and turns them into in-app broadcasts. onCreate and onNewIntent
 * hand each incoming intent to the IWXAPI, which calls back onReq or onResp. For a successful
 * login response (type 1), the authorization code goes into the static WX_CODE. A worker thread
 * then exchanges it for an access token and openid, fetches the nickname and avatar into fields,
 * and signals handler, which broadcasts the login action. Any other successful response broadcasts
 * the share action instead. The activity finishes on every response, before that network work
 * starts.
 */
package com.torleren.eatshow.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.WeiXinPayUtil;

import java.io.UnsupportedEncodingException;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    //微信登录广播事件标示
    public final static String WEIXIN_LOGIN_SUCCESS_ACTION = "weixin_login_success_action";
    //微信分享广播事件标识
    public final static String WEIXIN_SHARE_SUCCESS_ACTION = "weixin_share_success_action";

    public static String WX_CODE = "";

    private String openId, logoUrl, nick, userUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PalLog.e("微信回调", "on create");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see this callback rather than the one the
        // activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);//必须调用此句话
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    //从微信得到的回调结果
    @Override
    public void onResp(BaseResp resp) {
        // This local shadows the openId field: the share broadcast sends the response's own
        // openId, while the login broadcast sends the field filled from the token exchange.
        String openId = resp.openId;
        // type 1: response to a SendAuth (login) request
        if (resp.getType() == 1) {
            // Kept static so the worker thread in loadWXUserInfo can read the code after this
            // callback returns.
            WX_CODE = ((SendAuth.Resp) resp).code;
            System.out.println("openId:" + openId);
        }
        switch (resp.errCode) {
            default:
                // Runs for every errCode, so a cancelled or failed response only closes the screen
                // and sends no broadcast; the login thread started below still runs after finish.
                finish();
                if (resp.errCode == 0 && resp.getType() == 1) {
                    loadWXUserInfo();
                } else if (resp.errCode == 0) {
                    //广播发送
                    Intent intent = new Intent(WEIXIN_SHARE_SUCCESS_ACTION);
                    intent.putExtra("weixin_openId", openId);
                    intent.setPackage(getPackageName());
                    WXEntryActivity.this.sendBroadcast(intent);
                }
                break;
        }
    }

    /**
     * Makes two blocking GETs off the main thread, code to token and then token to profile,
     * because the second request needs the access_token and openid from the first.
     */
    private void loadWXUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String payUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET" +
                        "&code=" + WX_CODE + "&grant_type=authorization_code";
                String json = null;
                try {
                    json = new String(WeiXinPayUtil.httpGet(payUrl), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    JSONObject object = JSON.parseObject(json);
                    String access_token = object.getString("access_token");
                    // An error reply from the token endpoint carries no access_token, so the
                    // thread stops here silently and no login broadcast is sent.
                    if (access_token == null) {
                        return;
                    }

                    openId = object.getString("openid");
                    userUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
                    String json_user = null;

                    try {
                        json_user = new String(WeiXinPayUtil.httpGet(userUrl), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    JSONObject obj = JSON.parseObject(json_user);
                    nick = obj.getString("nickname");
                    PalLog.e("微信昵称", nick);
                    logoUrl = obj.getString("headimgurl");
                    PalLog.e("微信头像", logoUrl);
                    // The message's what value is ignored; the handler reads openId, logoUrl and
                    // nick straight from the fields set just above.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Created in a field initializer during activity construction on the main thread, so
     * handleMessage and its broadcast run on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //广播发送
            Intent intent = new Intent(WEIXIN_LOGIN_SUCCESS_ACTION);
            intent.putExtra("weixin_openId", openId);
            intent.putExtra("LOGOURL", logoUrl);
            intent.putExtra("NICK", nick);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    };
}
