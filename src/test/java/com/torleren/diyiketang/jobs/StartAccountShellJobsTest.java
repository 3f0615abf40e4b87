/*
 * Robolectric end-to-end tests for the app shell: the splash screen, phone binding, the main
 * screen's tabs, the home tab, the school-report tab, the Me tab and push handling. The helpers
 * weChatUser and smsCode set up a user without a phone and fetch the SMS code the backend
 * recorded. listOf and liveTile read rows and tiles straight from the adapters. Background work is
 * awaited with the base class's waitFor and idle. Started screens are checked through started(...)
 * or nextStarted() and only launched when a test drives them further.
 */
package com.torleren.diyiketang.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BandDingActivity;
import com.torleren.diyiketang.activity.BangDingPhoneActivity;
import com.torleren.diyiketang.activity.DaoshiDahuiActivity;
import com.torleren.diyiketang.activity.LoadingActivity;
import com.torleren.diyiketang.activity.LoginActivity;
import com.torleren.diyiketang.activity.LoginNewActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.SchoolReportDeailActivity;
import com.torleren.diyiketang.activity.SearchActivity;
import com.torleren.diyiketang.activity.SettingActivity;
import com.torleren.diyiketang.activity.UserInfoActivity;
import com.torleren.diyiketang.activity.ZhuanyunMoney2Activity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.ThirdLoginTask;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;

import cn.jpush.android.api.JPushInterface;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash skip, phone binding, the main shell's tabs, home, school-report and Me tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountShellJobsTest extends AppTestBase {

    /** A WeChat user, who has no phone number yet, as the app's user. */
    private EatShowUserInfo weChatUser(String openId) throws Exception {
        // Logs in through the third-party task with a nickname, an avatar URL on the backend host,
        // an empty string and 0, and stores the result as the app's user without touching the
        // saved settings.
        EatShowUserInfo user = (EatShowUserInfo) task(new ThirdLoginTask(openId, "小微", backend.host() + "img/ad1.png", "", 0)).data;
        app().setmUserInfo(user);
        return user;
    }

    /**
     * The code is sent in the background after the button click, so the backend is polled until it
     * holds a code for this phone and type. Then it is read once more to return it.
     */
    private String smsCode(final String phone, final String type) throws Exception {
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return backend.sentCode(phone, type) != null;
            }
        });
        return backend.sentCode(phone, type);
    }

    @Test
    public void skippingTheSplashOpensTheNextScreenOnlyOnce() throws Exception {
        // Records the installed version name in the settings before the splash starts; with it
        // stored, skipping leads to LoginNewActivity.
        EatShowSetting.getInstance(app()).setAppVersion(
                app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName);
        final LoadingActivity splash = start(LoadingActivity.class);
        // The ad image only gets a click listener once the ad has loaded, so that listener marks
        // the splash as ready.
        waitFor("the ad to load", new Callable<Boolean>() {
            public Boolean call() {
                return splash.findViewById(R.id.ad_img).hasOnClickListeners();
            }
        });
        splash.findViewById(R.id.tiaoguo).performClick();
        assertEquals(LoginNewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Runs five seconds of main-looper time; if the splash timer were still pending it would
        // start a second screen, which the null check rules out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted());
    }

    @Test
    public void clickingTheSplashAdOpensItsPageAndStopsTheSplashTimer() throws Exception {
        final LoadingActivity splash = start(LoadingActivity.class);
        waitFor("the ad to load", new Callable<Boolean>() {
            public Boolean call() {
                return splash.findViewById(R.id.ad_img).hasOnClickListeners();
            }
        });
        splash.findViewById(R.id.ad_img).performClick();
        // Tapping the ad opens MainActivity, and the same five-second idle shows the timer did not
        // fire as well.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted());
    }

    @Test
    public void aUserWithoutPhoneIsSentToBindOneAndTheNumberIsSaved() throws Exception {
        weChatUser("wx-13100000101");
        start(MainActivity.class);
        // MainActivity must send a user with no phone number to the binding screen.
        started(BandDingActivity.class);

        final BandDingActivity screen = start(BandDingActivity.class);
        // A full back key press, down then up, must not close the binding screen, so binding
        // cannot be skipped.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.phone_num)).setText("13100000101");
        screen.findViewById(R.id.code_button).performClick();
        ((EditText) screen.findViewById(R.id.yanzhengma)).setText(smsCode("13100000101", "2"));
        screen.findViewById(R.id.next_step).performClick();
        waitClosed(screen);
        assertEquals("13100000101", ((EatShowUserInfo) task(new GetUserDetailTask()).data).getPhoneNum());
    }

    @Test
    public void theBindingScreensLogoutLinkLogsOutFully() throws Exception {
        weChatUser("wx-13100000102");
        // The open id is saved so the test can show that logout clears it.
        EatShowSetting.getInstance(app()).setThirdOpenid("wx-13100000102");
        BandDingActivity screen = start(BandDingActivity.class);
        screen.findViewById(R.id.out_login).performClick();
        started(LoginNewActivity.class);
        assertTrue(screen.isFinishing());
        assertNull(app().getmUserInfo());
        assertNull(EatShowSetting.getInstance(app()).getThirdOpenid());
        waitFor("the server session to end", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return task(new GetUserDetailTask()).errorCode != null;
            }
        });
    }

    @Test
    public void bindingAPhoneFromSettingsReturnsTheNumber() throws Exception {
        weChatUser("wx-13100000103");
        start(SettingActivity.class).findViewById(R.id.phone_layout).performClick();
        // nextStarted() returns the next recorded intent; the class is compared by name.
        Intent asked = nextStarted();
        assertEquals(BangDingPhoneActivity.class.getName(), asked.getComponent().getClassName());

        BangDingPhoneActivity screen = start(BangDingPhoneActivity.class);
        ((EditText) screen.findViewById(R.id.bangding_phone)).setText("13100000103");
        screen.findViewById(R.id.forget_code_button).performClick();
        ((EditText) screen.findViewById(R.id.bangding_code)).setText(smsCode("13100000103", "2"));
        screen.findViewById(R.id.bangding_btn).performClick();
        waitClosed(screen);
        // The screen must return RESULT_OK with the number under "PHONE", and update both the
        // in-memory user and the server.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13100000103", shadowOf(screen).getResultIntent().getStringExtra("PHONE"));
        assertEquals("13100000103", app().getmUserInfo().getPhoneNum());
        assertEquals("13100000103", ((EatShowUserInfo) task(new GetUserDetailTask()).data).getPhoneNum());
    }

    @Test
    public void loggedOutEveryTabButHomeOpensLoginAndHomeStaysActive() throws Exception {
        MainActivity main = start(MainActivity.class);
        RadioButton home = (RadioButton) main.findViewById(R.id.video);
        // Every tab but home (R.id.video) is tried in turn while no user is logged in.
        int[] tabs = {R.id.anchor, R.id.zhibo, R.id.tuijian, R.id.my};
        for (int tab : tabs) {
            RadioButton button = (RadioButton) main.findViewById(tab);
            button.performClick();
            idle();
            // Each tap must open LoginActivity instead of switching tabs.
            started(LoginActivity.class);
            assertTrue(home.isChecked());
            // Home keeps the pay_color text of the active tab, and the tapped tab shows
            // yaoqingma_color.
            assertEquals(main.getResources().getColor(R.color.pay_color), home.getCurrentTextColor());
            assertEquals(main.getResources().getColor(R.color.yaoqingma_color), button.getCurrentTextColor());
        }
    }

    @Test
    public void thePopupAdOpensTheSchoolScreenAndBackAsksBeforeExiting() throws Exception {
        login("13100000104", "小明");
        final MainActivity main = start(MainActivity.class);
        // The popup ad's layout becomes visible once the ad has loaded; clicking its image opens
        // ZhuanyunMoney2Activity.
        waitFor("the popup ad", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.diolog_relative).getVisibility() == View.VISIBLE;
            }
        });
        main.findViewById(R.id.diolog_relative_image).performClick();
        started(ZhuanyunMoney2Activity.class);

        // Only the key-down event is sent; the screen must stay open and show a confirm dialog,
        // and only its positive button finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /**
     * Adapter of the list view with this id on the given screen.
     */
    private static ListAdapter listOf(Activity screen, int id) {
        return ((ListView) screen.findViewById(id)).getAdapter();
    }

    @Test
    public void theHomeTabShowsSectionsAndItsBannerAndSearchOpenTheirScreens() throws Exception {
        login("13100000105", "小明");
        final MainActivity main = start(MainActivity.class);
        waitFor("the video sections and banner", new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter list = listOf(main, R.id.listView);
                // The home list must have more than three rows and show the banner in row 1 before
                // the banner is used.
                return list.getCount() > 3 && list.getView(1, null, null).findViewById(R.id.lunbo).getVisibility() == View.VISIBLE;
            }
        });
        ViewGroup banner = (ViewGroup) listOf(main, R.id.listView).getView(1, null, null).findViewById(R.id.lunbo);
        // The banner's ViewPager is found by scanning the banner's children; if there are several,
        // the last one is used.
        ViewPager pager = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) banner.getChildAt(i);
            }
        }
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        Intent ad = started(DaoshiDahuiActivity.class);
        assertEquals(backend.host() + "selection.html", ad.getStringExtra("url"));
        assertEquals("huodong", ad.getStringExtra("type"));

        // The search entry point on the home tab has the id mymessage.
        main.findViewById(R.id.mymessage).performClick();
        started(SearchActivity.class);
    }

    /** The home page's live tile of this title. */
    private static View liveTile(GridView tiles, String title) {
        // Builds each tile through the adapter and returns the first that has() matches for the
        // title, or null if none does.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            if (has(tile, title)) {
                return tile;
            }
        }
        return null;
    }

    @Test
    public void aHomeLiveTileTappedAfterAReplayTilePlaysItsOwnStream() throws Exception {
        login("13100000109", "小明");
        final MainActivity main = start(MainActivity.class);
        final ListView home = (ListView) main.findViewById(R.id.listView);
        waitFor("the live tiles", new Callable<Boolean>() {
            public Boolean call() {
                // Row 2 of the home list holds the grid of live tiles once it is visible.
                return rows(home) > 2 && row(home, 2).findViewById(R.id.zhibo_list).getVisibility() == View.VISIBLE;
            }
        });
        GridView tiles = (GridView) row(home, 2).findViewById(R.id.zhibo_list);
        // A replay tile is tapped first; started(...) consumes its intent, so the next
        // started(...) returns the live tile's own intent.
        liveTile(tiles, "作文精讲（付费）").performClick(); // a replay
        started(NEVideoPlayerActivity.class);
        liveTile(tiles, "数学直播答疑").performClick(); // live
        NEVideoPlayerActivity room = start(NEVideoPlayerActivity.class, started(NEVideoPlayerActivity.class));
        waitText((TextView) room.findViewById(R.id.live_title), "数学直播答疑");
        // The player must show the live's title and play lv1.mp4 from the backend, not the stream
        // of the replay tapped before.
        assertEquals(backend.host() + "media/lv1.mp4", shadowOf((VideoView) room.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void theSchoolReportTabListsReportsAndOpensOne() throws Exception {
        login("13100000106", "小明");
        final MainActivity main = start(MainActivity.class);
        // The school-report list sits under the anchor tab.
        main.findViewById(R.id.anchor).performClick();
        idle();
        waitFor("the reports", new Callable<Boolean>() {
            public Boolean call() {
                return listOf(main, R.id.schoolreport_listView).getCount() > 2;
            }
        });
        ListAdapter list = listOf(main, R.id.schoolreport_listView);
        list.getView(1, null, (ListView) main.findViewById(R.id.schoolreport_listView)).performClick();
        // The row at position 1 must open the detail screen with report id "r1".
        assertEquals("r1", started(SchoolReportDeailActivity.class).getStringExtra("rid"));
    }

    @Test
    public void theMeTabShowsTheProfileAndOpensProfileAndSettings() throws Exception {
        login("13100000107", "小明");
        final MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.my).performClick();
        idle();
        waitFor("the profile", new Callable<Boolean>() {
            public Boolean call() {
                // The nickname view can be null until the Me tab has been inflated, so it is
                // null-checked before the cast.
                View nick = main.findViewById(R.id.nickname);
                return nick != null && "小明".equals(((TextView) nick).getText().toString());
            }
        });
        main.findViewById(R.id.my_info).performClick();
        // The profile screen must be opened with a "school" extra.
        assertTrue(started(UserInfoActivity.class).hasExtra("school"));
        main.findViewById(R.id.setting_layout).performClick();
        started(SettingActivity.class);
    }

    @Test
    public void aPushShowsItsAlertAndFlag678OpensTheLiveTab() throws Exception {
        EatShowUserInfo me = login("13100000108", "小明");
        // The controller is kept so a new intent can be delivered to the same activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        waitFor("the user id in the cache", new Callable<Boolean>() {
            public Boolean call() {
                // Also stops waiting if the activity is finishing, so the assert below fails with
                // the compared values instead of a timeout.
                return main.isFinishing() || EatShowApp.getACache().getAsString("user_id") != null;
            }
        });
        assertEquals(me.getUserId(), EatShowApp.getACache().getAsString("user_id"));

        // A push intent carries the alert text and Flag 678; after idling, the latest popup window
        // must show that text and the live tab must be checked.
        controller.newIntent(new Intent(app(), MainActivity.class)
                .putExtra(JPushInterface.EXTRA_ALERT, "今晚八点直播").putExtra("Flag", 678));
        idle();
        PopupWindow alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("今晚八点直播", ((TextView) alert.getContentView().findViewById(R.id.neirong)).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.zhibo)).isChecked());
    }
}
