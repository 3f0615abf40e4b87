/*
 * Checks chat through the Easemob chat SDK, the H5 page's JavaScript bridge, and the WeChat and
 * Weibo share callbacks. listen registers a counting receiver on the application and returns its
 * one-slot counter; waitHeard polls that counter until it rises above zero. Chat screens are
 * driven by searching their view trees with find. Contacts are then checked in DemoDBManager after
 * a message or a profile fetch. Bridge methods are reached by reflection on the object the WebView
 * exposes as "goShare".
 */
package com.torleren.diyiketang.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ChatActivity;
import com.torleren.diyiketang.activity.LoginActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.WbcallbackActivity;
import com.torleren.diyiketang.activity.WebViewActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.hxsdk.DemoDBManager;
import com.torleren.eatshow.wxapi.WXEntryActivity;
import com.torleren.eatshow.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one chat, new-message contact refresh, the H5 page and the share callbacks. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountMessagesJobsTest extends AppTestBase {

    /** Counts the broadcasts of one action. */
    private static int[] listen(String action) {
        // A one-element array lets the anonymous receiver raise a count the caller reads later,
        // since a captured local cannot be reassigned.
        final int[] heard = new int[1];
        // The receiver is not unregistered here, so it goes on counting for the rest of the test.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0]++;
            }
        }, new IntentFilter(action));
        return heard;
    }

    private static void waitHeard(final int[] heard, String what) throws Exception {
        // Succeeds as soon as one broadcast has arrived; a second one is not checked.
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                return heard[0] > 0;
            }
        });
    }

    /**
     * Depth-first search that checks the root itself first, then each child subtree in order, and
     * returns the first view of the type. It gives null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in to chat as onLoginSuccess does, with the account the server opened for the user. */
    private static void chatLogin(String userId) throws Exception {
        // Logs in to chat with the user id and the fixed password. The callbacks are empty, so
        // nothing waits for the result.
        EMChatManager.getInstance().login(userId, "123456", new com.easemob.EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    @Test
    public void aChatSendsWhatIsTypedToThePeer() throws Exception {
        EatShowUserInfo me = login("13100000301", "小明");
        chatLogin(me.getUserId());
        Intent intent = new Intent(app(), ChatActivity.class).putExtra("userId", "u1").putExtra("userNick", "王老师")
                .putExtra("myLogo", me.getUserLogo()).putExtra("fromLogo", backend.host() + "img/u1.png");
        ChatActivity chat = start(ChatActivity.class, intent);
        View pane = chat.findViewById(R.id.container);
        // The pane's first EditText and first Button serve as the input and the send control.
        find(pane, EditText.class).setText("老师好");
        find(pane, Button.class).performClick();

        // The typed text must be the last message of the SDK conversation with u1, and the last
        // adapter item of the shown list must end with it.
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("u1").getAllMessages();
        assertEquals("老师好", sent.get(sent.size() - 1).getText());
        ListView shown = find(pane, ListView.class);
        assertTrue(shown.getAdapter().getItem(shown.getAdapter().getCount() - 1).toString().endsWith("老师好"));
    }

    /** A seed user logs in on the login screen, as on a phone, and so to chat. */
    private void phoneLogin(String phone) throws Exception {
        // Logs in on the login screen with the password shared by the seed users, then takes the
        // MainActivity start.
        LoginActivity screen = start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) screen.findViewById(R.id.password_edit)).setText("123456");
        screen.findViewById(R.id.login_btn).performClick();
        started(MainActivity.class);
    }

    @Test
    public void aMessageFromOnePhoneUserReachesTheOtherAndRefreshesHerContacts() throws Exception {
        // The message object is created while this first user is logged in, and it is sent only
        // after the second user has logged in on the same SDK.
        phoneLogin("13800000003");
        EMMessage sent = EMMessage.createTxtSendMessage("妈妈好", "u4"); // as 小明's chat screen writes it
        phoneLogin("13800000004"); // 小明妈妈 on her phone
        // Registered before sending, so the refresh caused by the arrival is counted.
        int[] refreshed = listen("new_message_refresh_action");
        EMChatManager.getInstance().sendMessage(sent);
        waitHeard(refreshed, "the refresh broadcast");
        // The message carries u3 as sender, and the receiving side has stored u3 with the nick 小明.
        assertEquals("u3", sent.getFrom());
        assertEquals("小明", DemoDBManager.getInstance().getUser("u3").getNick());
    }

    @Test
    public void aChatWithAPeerWithoutNickFetchesAndKeepsTheirProfile() throws Exception {
        login("13100000302", "小明");
        // The intent has no userNick extra, so the screen is expected to fetch u2's profile and
        // store it. The wait ends when DemoDBManager has u2.
        start(ChatActivity.class, new Intent(app(), ChatActivity.class).putExtra("userId", "u2"));
        waitFor("the peer's profile", new Callable<Boolean>() {
            public Boolean call() {
                return DemoDBManager.getInstance().getUser("u2") != null;
            }
        });
        assertEquals("李老师", DemoDBManager.getInstance().getUser("u2").getNick());
    }

    @Test
    public void aNewMessageFromAnUnknownSenderSavesTheContactAndRefreshes() throws Exception {
        login("13100000303", "小明");
        int[] refreshed = listen("new_message_refresh_action");
        // A new_message_receive_action broadcast from u3, limited to the app's package, is
        // expected to save the unknown sender and send the refresh action.
        app().sendBroadcast(new Intent("new_message_receive_action").setPackage(app().getPackageName()).putExtra("from", "u3"));
        waitHeard(refreshed, "the refresh broadcast");
        assertEquals("小明", DemoDBManager.getInstance().getUser("u3").getNick());
    }

    @Test
    public void theH5PageSharesAnInviteAndStartsARecharge() throws Exception {
        login("13100000304", "小明");
        WebViewActivity page = start(WebViewActivity.class, WebViewActivity.getIntent(app(), backend.host() + "index.html"));
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(backend.host() + "index.html", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView returns the object registered as the "goShare" interface. Its methods
        // are called by reflection, with setAccessible, because its type is not imported here.
        Object goShare = shadowOf(web).getJavascriptInterface("goShare");
        Method showShare = goShare.getClass().getMethod("showShare");
        showShare.setAccessible(true);
        showShare.invoke(goShare);
        idle();
        // Opening the share choices also makes the popwindow_shade view visible behind the popup.
        assertEquals(View.VISIBLE, page.findViewById(R.id.popwindow_shade).getVisibility());
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());

        int[] shared = listen(WXEntryActivity.WEIXIN_SHARE_SUCCESS_ACTION);
        share.getContentView().findViewById(R.id.util_share_weixin).performClick();
        // started returns the intent the WeChat choice produced. Starting WXEntryActivity with
        // that intent is expected to raise the share-success broadcast.
        start(WXEntryActivity.class, started(WXEntryActivity.class));
        waitHeard(shared, "the WeChat share callback");

        Method go = goShare.getClass().getMethod("go");
        go.setAccessible(true);
        // Calling go is expected to start WXPayEntryActivity.
        go.invoke(goShare);
        started(WXPayEntryActivity.class);
    }

    @Test
    public void aWeiboShareAnswerIsToastedAndBroadcast() throws Exception {
        int[] shared = listen(WbcallbackActivity.WEIBO_SHARE_SUCCESS_ACTION);
        // Starting the callback screen with no extras is expected to give the success broadcast
        // and toast, and to finish the screen.
        WbcallbackActivity callback = start(WbcallbackActivity.class);
        waitHeard(shared, "the Weibo share broadcast");
        assertEquals(callback.getString(R.string.weibosdk_toast_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(callback.isFinishing());
    }
}
