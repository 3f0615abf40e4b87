/*
 * Robolectric end-to-end tests for the account profile screens: signature and nickname edits,
 * password change, education history, the profile screen, settings and the Me tab. Each test logs
 * in through the base class's helpers, starts a screen, fills in its views and clicks. It then
 * waits for the background work to settle, using waitClosed, waitTasks, waitToast or waitFor. It
 * checks the app's in-memory user from app().getmUserInfo() and the server's copy fetched with
 * GetUserDetailTask. Screens that another screen opens are only recorded by Robolectric, so tests
 * read the intent with started(...) and launch it themselves with start(...).
 */
package com.torleren.diyiketang.jobs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.EduExperienceActivity;
import com.torleren.diyiketang.activity.LoginNewActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.SearchSchoolActivity;
import com.torleren.diyiketang.activity.SettingActivity;
import com.torleren.diyiketang.activity.UpdateNickNameActivity;
import com.torleren.diyiketang.activity.UpdatePasswordActivity;
import com.torleren.diyiketang.activity.UpdateSigature;
import com.torleren.diyiketang.activity.UserInfoActivity;
import com.torleren.diyiketang.activity.XieYiActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.GetVerifyCodeTask;
import com.torleren.diyiketang.task.LoginTask;
import com.torleren.diyiketang.task.RegisterTask;
import com.torleren.diyiketang.util.EatShowSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signature, password change, education history, settings (agreement, cache, version, logout), the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountProfileJobsTest extends AppTestBase {

    @Test
    public void editingTheSignatureSavesItOnTheServerAndInTheApp() throws Exception {
        // Each test logs in with its own phone number, so no account is shared between tests.
        login("13100000201", "小明");
        UpdateSigature screen = start(UpdateSigature.class);
        ((EditText) screen.findViewById(R.id.signature_edit)).setText("好好学习");
        screen.findViewById(R.id.save).performClick();
        // The screen finishes only after its save completes, so waiting for it to close orders the
        // asserts after the round trip.
        waitClosed(screen);
        assertEquals("好好学习", app().getmUserInfo().getUserSign());
        // The signature must be in both copies: the app's cached user and what the server returns.
        assertEquals("好好学习", ((EatShowUserInfo) task(new GetUserDetailTask()).data).getUserSign());
    }

    @Test
    public void editingNicknameOrSignatureKeepsTheUsersSex() throws Exception {
        // Registers by hand instead of using login(): asks for a code of type "0", reads it from
        // the backend, registers with the fifth argument false and logs in.
        task(new GetVerifyCodeTask("13100000202", "0", "", ""));
        task(new RegisterTask("13100000202", MD5.digest("secret"), backend.sentCode("13100000202", "0"), "小红", false, "0", null, null));
        app().setmUserInfo((EatShowUserInfo) task(new LoginTask("13100000202", MD5.digest("secret"))).data);

        UpdateSigature sign = start(UpdateSigature.class);
        ((EditText) sign.findViewById(R.id.signature_edit)).setText("天天向上");
        sign.findViewById(R.id.save).performClick();
        waitClosed(sign);
        // After saving only the signature, isSex() must still read false on the server, so a
        // single-field edit must not reset the other fields.
        assertFalse(((EatShowUserInfo) task(new GetUserDetailTask()).data).isSex());

        UpdateNickNameActivity nick = start(UpdateNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.nickname_edit)).setText("小红红");
        nick.findViewById(R.id.save).performClick();
        waitClosed(nick);
        // Same check after a nickname save, the second screen that sends the profile.
        assertFalse(((EatShowUserInfo) task(new GetUserDetailTask()).data).isSex());
    }

    @Test
    public void savingANicknameWhileLoggedOutKeepsTheScreenOpen() throws Exception {
        UpdateNickNameActivity nick = start(UpdateNickNameActivity.class); // e.g. a restored process: no user
        ((EditText) nick.findViewById(R.id.nickname_edit)).setText("小红红");
        nick.findViewById(R.id.save).performClick();
        // There is nothing to wait on for closing, so waitTasks lets any save attempt finish
        // before the screen is checked as still open.
        waitTasks();
        assertFalse(nick.isFinishing());
    }

    @Test
    public void changingThePasswordFromSettingsTakesTheNewOneAndKeepsItForAutoLogin() throws Exception {
        login("13100000203", "小明");
        // The settings click only records an intent; started(...) asserts it and returns it, and
        // start relaunches the screen from it.
        start(SettingActivity.class).findViewById(R.id.updatepsw_xin).performClick();
        UpdatePasswordActivity screen = start(UpdatePasswordActivity.class, started(UpdatePasswordActivity.class));
        ((EditText) screen.findViewById(R.id.updatepsw_yuan)).setText("secret");
        ((EditText) screen.findViewById(R.id.updatepsw_xin)).setText("better");
        ((EditText) screen.findViewById(R.id.updatepsw_repeat)).setText("better");
        screen.findViewById(R.id.submit_btn).performClick();
        waitClosed(screen);
        // The MD5 of the new password must replace the stored login password, or the next
        // automatic login would fail.
        assertEquals(MD5.digest("better"), EatShowSetting.getInstance(app()).getLoginPsw());
        assertNotNull(task(new LoginTask("13100000203", MD5.digest("better"))).data);
    }

    @Test
    public void aWrongOldPasswordOrAMismatchedRepeatChangesNothing() throws Exception {
        login("13100000204", "小明");
        UpdatePasswordActivity screen = start(UpdatePasswordActivity.class);
        ((EditText) screen.findViewById(R.id.updatepsw_yuan)).setText("secret");
        ((EditText) screen.findViewById(R.id.updatepsw_xin)).setText("better");
        ((EditText) screen.findViewById(R.id.updatepsw_repeat)).setText("bettor");
        screen.findViewById(R.id.submit_btn).performClick();
        // The toast is read right after the click, with no wait, so the mismatched repeat must be
        // rejected before any network call.
        assertEquals(screen.getString(R.string.Two_input_password), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.updatepsw_yuan)).setText("guess");
        ((EditText) screen.findViewById(R.id.updatepsw_repeat)).setText("better");
        screen.findViewById(R.id.submit_btn).performClick();
        // A wrong old password is only rejected by the server, so here the toast is awaited.
        waitToast("原密码错误");
        assertFalse(screen.isFinishing());
        // The old password must still log in, showing that neither failed attempt changed it.
        assertNotNull(task(new LoginTask("13100000204", MD5.digest("secret"))).data);
    }

    @Test
    public void aSchoolPickedBySearchIsSavedInTheEducationHistory() throws Exception {
        login("13100000205", "小明");
        Bundle school = new Bundle();
        school.putString("daxue", "北京大学");
        // The screen receives a "school" bundle that already holds a university, which must
        // survive the later save.
        Intent intent = new Intent(app(), EduExperienceActivity.class).putExtra("school", school);
        EduExperienceActivity edu = start(EduExperienceActivity.class, intent);
        edu.findViewById(R.id.xiaoxue_layout).performClick();
        Intent search = shadowOf(edu).getNextStartedActivityForResult().intent;
        // The search screen is started for a result with a "type" extra; tapping the
        // primary-school row must pass 2.
        assertEquals(2, search.getIntExtra("type", 0));

        final SearchSchoolActivity picker = start(SearchSchoolActivity.class, search);
        // Five schools on the first page show that the unfiltered list has loaded before the
        // keyword search starts.
        waitFor("the first page of schools", new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) picker.findViewById(R.id.search_school_pull_list)).getAdapter().getCount() == 5;
            }
        });
        EditText keyword = (EditText) picker.findViewById(R.id.search_edit);
        keyword.setText("小学");
        // The search is triggered through the keyboard's search action, not a button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the schools found", new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) picker.findViewById(R.id.search_school_pull_list)).getAdapter().getCount() == 3;
            }
        });
        ListView list = (ListView) picker.findViewById(R.id.search_school_pull_list);
        // getView builds the row at position 1 (the second result), and clicking its name view
        // picks that school.
        list.getAdapter().getView(1, null, list).findViewById(R.id.school_item_name).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent go back to edu by hand, with the original request intent.
        shadowOf(edu).receiveResult(search, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("第一实验小学", ((TextView) edu.findViewById(R.id.user_xiaoxue)).getText().toString());

        edu.findViewById(R.id.saveinfo).performClick();
        waitClosed(edu);
        EatShowUserInfo saved = (EatShowUserInfo) task(new GetUserDetailTask()).data;
        assertEquals("第一实验小学", saved.getXiaoxue());
        assertEquals("北京大学", saved.getDaxue());
    }

    @Test
    public void settingsShowTheAgreementClearTheCacheAndCheckTheVersion() throws Exception {
        login("13100000206", "小明");
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.xieyi).performClick();
        XieYiActivity xieyi = start(XieYiActivity.class, started(XieYiActivity.class));
        String agreement = shadowOf((WebView) xieyi.findViewById(R.id.xieyi)).getLastLoadedUrl();
        assertEquals(backend.host() + "liveshow/useragreement.htm", agreement);
        // A real HTTP request to the loaded URL must answer 200, so the agreement page exists on
        // the backend and is not only a string.
        assertEquals(200, ((HttpURLConnection) new URL(agreement).openConnection()).getResponseCode());

        // A 2048-byte file in the cache folder gives the clear button something to delete.
        File cached = new File(EatShowSetting.getInstance(app()).getDataFolder("diyiketang/cache"), "old.png");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        settings.findViewById(R.id.clear_btn).performClick();
        // Checked with no wait, so clearing the cache must delete the file synchronously on the
        // click.
        assertFalse(cached.exists());
        assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.update).performClick();
        // The version check answers asynchronously, so its toast is awaited.
        waitToast("已是最新版本");
    }

    @Test
    public void loggingOutFromSettingsForgetsTheUserAndEndsTheSession() throws Exception {
        login("13100000207", "小明");
        // Saved credentials are seeded so the test can show that logout erases them.
        EatShowSetting.getInstance(app()).setLoginName("13100000207");
        EatShowSetting.getInstance(app()).setLoginPsw(MD5.digest("secret"));
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.out_login).performClick();
        // Logout asks first; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(LoginNewActivity.class);
        assertTrue(settings.isFinishing());
        assertNull(app().getmUserInfo());
        assertNull(EatShowSetting.getInstance(app()).getLoginName());
        // The server logout runs in the background, so detail requests are polled until they come
        // back with an error code.
        waitFor("the server session to end", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return task(new GetUserDetailTask()).errorCode != null;
            }
        });
    }

    @Test
    public void theProfileScreenSavesSchoolAndClassAndPassesTheEducationOn() throws Exception {
        login("13100000208", "小明");
        Bundle school = new Bundle();
        school.putString("xiaoxue", "第一实验小学");
        // This "school" bundle is not edited on this screen and must reach the education screen
        // unchanged.
        UserInfoActivity info = start(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class).putExtra("school", school));
        ((EditText) info.findViewById(R.id.school_edit)).setText("第二中学");
        ((EditText) info.findViewById(R.id.className)).setText("三班");
        info.findViewById(R.id.saveinfo).performClick();
        // The save answers with a toast instead of closing, so the toast marks its completion.
        waitToast("保存成功");
        EatShowUserInfo saved = (EatShowUserInfo) task(new GetUserDetailTask()).data;
        assertEquals("第二中学", saved.getSchoolName());
        assertEquals("三班", saved.getCla());

        info.findViewById(R.id.xuexiao).performClick();
        Intent edu = started(EduExperienceActivity.class);
        // The education screen must receive the same bundle the profile screen was started with.
        assertEquals("第一实验小学", edu.getBundleExtra("school").getString("xiaoxue"));
    }

    @Test
    public void theMeTabShowsTheAccountOfACollegeTicketHolder() throws Exception {
        loginSeed("13800000001"); // 王老师 holds a 转运学院 ticket
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.my).performClick();
        // idle runs the pending tab switch before the balance is polled.
        idle();
        waitText((TextView) main.findViewById(R.id.zhanghuyue), "1200.0");
    }
}
