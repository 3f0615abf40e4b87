/*
 * Login entry screen that sends users to account login or registration, or signs them in through
 * WeChat or QQ. Both third-party paths first fill the static openidString, nicknameString and
 * thirdIconUrl: WeChat through a broadcast caught by WeiXinReceiver, QQ through the Tencent login
 * callback, whose user-info reply is posted to LoginHandler. isHaveOpenId then queues a server
 * check. When the check completes, LoginTaskEventListener starts the chat-server login
 * (registering the account first if needed) and queues ThirdLoginTask. When that task completes,
 * the listener stores the returned user, saves settings, binds the push alias and tags, and opens
 * MainActivity.
 */
package com.torleren.diyiketang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.hxsdk.PreferenceManager;
import com.torleren.diyiketang.task.IsHaveOpenIDTask;
import com.torleren.diyiketang.task.ThirdLoginTask;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.JpushUtil;
import com.torleren.diyiketang.util.JumperUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener{

    private Button denglu;
    private Button zhuce;
    private TextView wenxindenglu;
    private TextView qqdenglu;
    /**
     * Starts at 2, which matches neither provider; onClick sets 0 or 1 before a third-party flow
     * begins, and the value is later sent in ThirdLoginTask and saved with setThirdType.
     */
    private int thirdType = 2;//第三方登录类型：0微信，1QQ
    /**
     * Non-null only while a WeChat result is awaited; onDestroy and the receiver both null it
     * after unregistering, so unregisterReceiver runs at most once per registration.
     */
    private WeiXinReceiver wxReceiver;
    IWXAPI wxApi = null;
    
    /**
     * Static so the static LoginHandler can write the nickname and icon URL without holding an
     * activity instance; the values persist across instances of this screen.
     */
    public static Tencent mTencent;
    public static String mAppid;
    private static String thirdIconUrl;
    public static String openidString ;//第三方登录的openId
    private static String nicknameString;//第三方登录的nickName
    private Handler myHandler ;
    
    /**
     * Both ids stay -1 until their task is queued; the shared listener compares incoming task ids
     * against them to tell which step finished.
     */
    private int isHaveOPenTaskID = -1;
    private int openTaskID = -1;
    private String currentPassword = "123456";//环信的密码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        // The API must be created and registered before sendWxAuthRequest calls isWXAppInstalled
        // or sendReq on it.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),null);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Covers leaving the screen while still waiting for the WeChat broadcast; without it the
        // receiver would stay registered after the activity is gone.
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
            wxReceiver = null;
        }
        super.onDestroy();
    }
    
    private void initUI(){
        denglu = (Button)findViewById(R.id.login_btn);
        zhuce = (Button)findViewById(R.id.register_btn);
        wenxindenglu = (TextView)findViewById(R.id.weixindenglu);
        qqdenglu = (TextView)findViewById(R.id.qqdenglu);
        denglu.setOnClickListener(this);
        zhuce.setOnClickListener(this);
        wenxindenglu.setOnClickListener(this);
        qqdenglu.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_btn:
            JumperUtils.JumpTo(LoginNewActivity.this, LoginActivity.class);
            break;
        case R.id.register_btn:
            JumperUtils.JumpTo(LoginNewActivity.this, RegisterNewActivity.class);
            break;
        case R.id.weixindenglu:
            // thirdType is set before the flow starts, because it is later read both by
            // ThirdLoginTask and by the saved settings.
            thirdType = 0;
            sendWxAuthRequest();
            break;
        case R.id.qqdenglu:
            thirdType = 1;
            onClickLogin();
            break;
        default:
            break;
        }
    }
    
    private void onClickLogin() {
        mAppid = "QQ_APP_ID_PLACEHOLDER";
        mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());
        // The login result arrives in BaseUiListener.onComplete, which extracts the openid and
        // then requests the profile.
        mTencent.login(this, "all", new BaseUiListener());
    }

    //微信登录
    private void sendWxAuthRequest(){
        if (wxApi.isWXAppInstalled()) { // 微信登录
            // The null check means repeated taps register only one receiver; the auth request
            // itself is still sent on every tap.
            if (wxReceiver == null) {
                wxReceiver = new WeiXinReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("weixin_login_success_action");
                registerReceiver(wxReceiver, filter);
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            wxApi.sendReq(req);
        } else {
            Toast.makeText(LoginNewActivity.this, "微信未安装", Toast.LENGTH_SHORT).show();
        }
    }
    
    //判断是否存在OPenID
    public void isHaveOpenId(){
        // openidString must already be set: by WeiXinReceiver for WeChat, or by BaseUiListener for
        // QQ.
        IsHaveOpenIDTask isTask = new IsHaveOpenIDTask(openidString);
        isTask.addListener(new LoginTaskEventListener(mContext));

        // Keeping the returned id lets LoginTaskEventListener recognise this check when it
        // completes.
        isHaveOPenTaskID = getEatShowApp().getTaskManager().addTask(isTask);
    }
    
    private void doHXLogin(){
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(openidString, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // 加载所有本地群和会话
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                
            }
        });
    }
    
    private void doHXRegist(){
        // createAccountOnServer is run on a separate thread. Both the success path and the
        // EaseMobException path call doHXLogin on the UI thread, so a login attempt follows
        // whether or not registration throws.
        new Thread(new Runnable() {
                 public void run() {
                     try {
                         // 调用sdk注册方法
                          EMChatManager.getInstance().createAccountOnServer(openidString, "123456");
                          runOnUiThread(new Runnable() {
                                public void run() {
                                    doHXLogin();
                                }
                          });
                      } catch (final EaseMobException e) {
                          runOnUiThread(new Runnable() {
                              public void run() {
                                  int errorCode = e.getErrorCode();
                                  doHXLogin();
                              }
                          });
                      }
                 }
        }).start();
    }
    /**
     * Creates the handler lazily on first use and reuses that single instance for later messages.
     */
    private Handler getMyHandler() {
        if (myHandler == null) {
            myHandler = new LoginHandler(this);
        }
        return myHandler;
    }
    
    /**
     * Static with a WeakReference so that pending messages do not keep the activity strongly
     * reachable.
     */
    static class LoginHandler extends Handler {

        private WeakReference<LoginNewActivity> mActivity;

        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the QQ user-info response as JSON text, sent from the getUserInfo
            // callback; what 1 triggers no action.
            if(msg.what == 0){
                JSONObject response = JSONObject.parseObject(msg.obj.toString());
                // The check task is started only when a nickname is present, so a profile reply
                // without one stops the QQ flow here.
                if(response.containsKey("nickname")){
                    try {
                        nicknameString = response.getString("nickname");
                        // The icon URL is read from the figureurl_qq_2 key of the same response
                        // and becomes thirdIconUrl for ThirdLoginTask.
                        JSONObject iconJson =  JSONObject.parseObject(response.toString());
                        thirdIconUrl = iconJson.getString("figureurl_qq_2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mActivity.get().isHaveOpenId();
                }
            }else if(msg.what == 1){
                
            }
        }
        public LoginHandler(LoginNewActivity activity) {
            mActivity = new WeakReference<LoginNewActivity>(activity);
        }
    }
    
    /**
     * One listener class serves both queued tasks and dispatches on taskId; the super calls let
     * ShowToastTaskEventListener do its own handling first.
     */
    class LoginTaskEventListener extends ShowToastTaskEventListener {

        public LoginTaskEventListener(Context context) {
            super(context);
        }

        @Override
       public void handleTaskCompleted(int taskId, int result, Object data) {
           super.handleTaskCompleted(taskId, result, data);
           // This branch is the final step: ThirdLoginTask has completed, and data is expected to
           // be an EatShowUserInfo.
           if (taskId == openTaskID) {
                // 登陆成功
                Toast.makeText(mContext, R.string.login_success, Toast.LENGTH_SHORT).show();
                EatShowUserInfo esinfo = (EatShowUserInfo) data;
                getEatShowApp().setmUserInfo(esinfo);
                String schoolname = esinfo.getChanelSchoolName();
                EatShowSetting.getInstance(mContext).setThirdNickname(esinfo.getNickName());
                EatShowSetting.getInstance(mContext).setThirdOpenid(openidString);
                EatShowSetting.getInstance(mContext).setThirdLogo(esinfo.getUserLogo());
                EatShowSetting.getInstance(mContext).setThirdType(thirdType);
                // Login name and password are cleared so the saved settings describe only this
                // third-party login.
                EatShowSetting.getInstance(mContext).setLoginName(null);
                EatShowSetting.getInstance(mContext).setLoginPsw(null);
                // With a non-empty tag list, the tags are copied into a LinkedHashSet, which keeps
                // their order and drops duplicates, then bound together with the user id as alias.
                // Otherwise only the alias is set. Either way the outcome reaches mAliasCallback.
                if (esinfo.getTagList() != null && esinfo.getTagList().size() > 0) {
                    Set<String> tagList = new LinkedHashSet<String>(esinfo.getTagList());// 标签集
                    JPushInterface.setAliasAndTags(getApplicationContext(), esinfo.getUserId(), tagList,
                            mAliasCallback);
                } else {
                    JPushInterface.setAlias(getApplicationContext(), esinfo.getUserId(), mAliasCallback);
                }
    
                PreferenceManager.getInstance().setCurrentUserAvatar(esinfo.getUserLogo());
                PreferenceManager.getInstance().setCurrentUserNick(esinfo.getNickName());
     
                String schoolName = esinfo.getSchoolName();
                Intent intent;
                intent = new Intent(LoginNewActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes this screen, so pressing back from MainActivity does not return
                // to login.
                finish();
            }else if(taskId == isHaveOPenTaskID){
                // A null result ends the flow here: no chat login and no ThirdLoginTask.
                if (data != null) {
                    JSONObject isHaveObject = (JSONObject) data;
                    boolean isHave =  isHaveObject.getBoolean("isHaveOpenId");
                    // If the openid is already known, the code logs straight into the chat server;
                    // otherwise it registers first. This step runs asynchronously, and
                    // ThirdLoginTask is queued just below without waiting for it.
                    if (isHave) {
                        doHXLogin();
                    }else {
                        doHXRegist();
                    }
                    // The channel comes from the manifest meta-data key and is passed to
                    // ThirdLoginTask with the collected openid, nickname, icon and provider type.
                    String channel = AppMetaData.getMetaValue(mContext, "UMENG_CHANNEL");
                    ThirdLoginTask open = new ThirdLoginTask(openidString, nicknameString, thirdIconUrl, channel, thirdType);
                    open.addListener(new LoginTaskEventListener(mContext));
                    openTaskID = getEatShowApp().getTaskManager().addTask(open);
                }
            }

       }
        @Override
       public void handleTaskError(int taskId, int errorCode, String errorMsg) {
           super.handleTaskError(taskId, errorCode, errorMsg);
           
           // An error from either task clears the app-wide user info.
           getEatShowApp().setmUserInfo(null);
       }
    }
    
    class WeiXinReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The action matches the filter registered in sendWxAuthRequest; the openid, logo and
            // nickname extras are supplied by the broadcast's sender.
            if (intent.getAction().equals("weixin_login_success_action")) {
                // unregisterReceiver
                if (wxReceiver != null) {
                    unregisterReceiver(wxReceiver);
                    wxReceiver = null;
                }
                openidString = intent.getStringExtra("weixin_openId");
                thirdIconUrl = intent.getStringExtra("LOGOURL");
                nicknameString = intent.getStringExtra("NICK");
                if (nicknameString != null) {

                    // The nickname is cached only when the extra is present; the openid check
                    // starts either way.
                    EatShowApp.getACache().put("weixin_nickname", nicknameString);
                }
                isHaveOpenId();
            }
        }
    }
    
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
         // The openid is parsed from the QQ login response; if parsing throws, openidString keeps
         // whatever value it held before.
         try {
             JSONObject joResult = JSONObject.parseObject(response.toString());
             openidString = joResult.getString("openid");
         } catch (JSONException e) {
             e.printStackTrace();
         }
             QQToken qqToken = mTencent.getQQToken();
             UserInfo info = new UserInfo(getApplicationContext(), qqToken);
             // The profile request uses the token from the login that just completed; its reply is
             // posted to LoginHandler with what 0, and cancel or error replies trigger nothing.
             info.getUserInfo(new IUiListener() {

                 @Override
                 public void onComplete(Object response) {
                     Message msg = new Message();
                     msg.obj = response;
                     msg.what = 0;
                     getMyHandler().sendMessage(msg);
                 }

                 @Override
                 public void onCancel() {

                 }

                 @Override
                 public void onError(UiError error) {
                 }
             });
             
         }

        @Override
        public void onCancel() {
            
        }

        @Override
        public void onError(UiError error) {
            
        }
    }
    /**
     * Code 0 means success. For 6002, when JpushUtil reports a connection, the same alias and tags
     * are resent after 1000 * 60 = 60000 ms with this same callback, so each further 6002 result
     * schedules another retry. Other codes only build a log string.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, final String alias, final Set<String> tags) {           
            switch (code) {
                case 0:
                    break;
                case 6002:
                    if(JpushUtil.isConnected(getApplicationContext())) {
                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                        
                                JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, mAliasCallback);
                            }
                       }, 1000 * 60); 
                    }
                    break;
                default:
                    String logs = "Failed with errorCode = " + code;
                    break;
            }
        }
    };
}
