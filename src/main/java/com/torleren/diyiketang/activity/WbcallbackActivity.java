/*
 * Receives the result of a Weibo share and reports it to the user. onCreate builds and registers
 * the share API, then hands the launching intent to handleWeiboResponse, and onNewIntent does the
 * same for intents delivered to an existing instance. Both routes end in onResponse, which shows a
 * toast, finishes the activity and broadcasts WEIBO_SHARE_SUCCESS_ACTION only when errCode is 0.
 */
package com.torleren.diyiketang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.PalLog;

public class WbcallbackActivity extends Activity implements	IWeiboHandler.Response{

	/**
	 * Action of the broadcast that onResponse sends after a successful share.
	 */
	public static final String WEIBO_SHARE_SUCCESS_ACTION = "weibo_share_success_action";
	private IWeiboShareAPI mWeiboShareAPI = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PalLog.e("微播回调", "on create");
        
		 // 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();
		// 接收微博客户端返回的数据，成功时回调 {@link IWeiboHandler.Response#onResponse}
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    }
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the response that is handled
		// next.
		setIntent(intent);

		// 从微博返回到当前应用时，接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		PalLog.e("微博回调", baseResp.errCode+"********"+baseResp.errMsg);
		// Codes 0, 1 and 2 select the success, canceled and failed toasts, as the string names
		// show; any other code shows nothing, but the activity still finishes and sends no
		// broadcast.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibosdk_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this,
					getString(R.string.weibosdk_toast_share_failed) + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		PalLog.e("微博回调", baseResp.errCode+"****#######****"+baseResp.errMsg);
		this.finish();
		if (baseResp.errCode==0) {
			/**发送分享成功的广播*/
			Intent broadIntent = new Intent(WEIBO_SHARE_SUCCESS_ACTION);
			sendBroadcast(broadIntent);
		}
	}
}
