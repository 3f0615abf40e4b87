/*
 * Covers start-up and account flows up to the main screen: the splash ad, auto-login from saved
 * settings, WeChat login by broadcast, phone login, SMS registration and password reset. The
 * EatShowSetting instance holds the state these tests seed and read: saved login name, MD5
 * password digest and third-party identity. installedBefore writes the app's own version name into
 * it before each test. Outcomes are confirmed in the UI by the next started activity, and on the
 * backend by running LoginTask or IsHaveOpenIDTask directly. SMS codes are read back from the test
 * backend once it has sent them.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ForgetPswActivity;
import com.torleren.diyiketang.activity.LoadingActivity;
import com.torleren.diyiketang.activity.LoginActivity;
import com.torleren.diyiketang.activity.LoginNewActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.RegisterNewActivity;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.IsHaveOpenIDTask;
import com.torleren.diyiketang.task.LoginTask;
import com.torleren.diyiketang.util.EatShowSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** App start (splash ad, failed and third-party auto-login), WeChat, phone login, register, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountLoginJobsTest extends AppTestBase {

    /**
     * Settings of the running application, fetched again before each test.
     */
    private EatShowSetting setting;

    @Before
    public void installedBefore() throws Exception {
        setting = EatShowSetting.getInstance(RuntimeEnvironment.getApplication());
        // The stored version is set to the package's installed versionName before any screen
        // starts.
        setting.setAppVersion(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName);
    }

    @Test
    public void theSplashAdOfTypeOneOpensTheMainScreenWithItsUrl() throws Exception {
        final LoadingActivity splash = start(LoadingActivity.class);
        // The ad image gaining a click listener is taken as the sign that the ad has loaded.
        waitFor("the ad to load", new Callable<Boolean>() {
            public Boolean call() {
                return splash.findViewById(R.id.ad_img).hasOnClickListeners();
            }
        });
        splash.findViewById(R.id.ad_img).performClick();
        // The ad opens MainActivity with the URL extra set to the backend host plus "index.html".
        assertEquals(backend.host() + "index.html", started(MainActivity.class).getStringExtra("URL"));
    }

    @Test
    public void aFailedAutoLoginForgetsTheSavedLoginAndOpensTheLoginScreen() throws Exception {
        // A saved name paired with the digest of a wrong password makes the start-up login fail.
        setting.setLoginName("13100000001");
        setting.setLoginPsw(MD5.digest("wrong"));
        start(LoadingActivity.class);
        started(LoginNewActivity.class);
        // After the failure both saved fields are cleared and the application holds no user.
        assertNull(setting.getLoginName());
        assertNull(setting.getLoginPsw());
        assertNull(app().getmUserInfo());
    }

    @Test
    public void aSavedWeChatIdentityLogsInAutomatically() throws Exception {
        setting.setThirdOpenid("wx-13100000002");
        setting.setThirdNickname("小微");
        setting.setThirdLogo(backend.host() + "img/ad1.png");
        // Third type 0 is the value that the WeChat login test below finds saved.
        setting.setThirdType(0);
        start(LoadingActivity.class);
        started(MainActivity.class);
        assertEquals("小微", app().getmUserInfo().getNickName());
        // IsHaveOpenIDTask asks the backend whether this open id has an account. A true
        // isHaveOpenId shows the auto-login created or found one.
        assertTrue(((JSONObject) task(new IsHaveOpenIDTask("wx-13100000002")).data).getBooleanValue("isHaveOpenId"));
    }

    @Test
    public void weChatLoginCreatesTheAccountSavesTheIdentityAndOpensTheMainScreen() throws Exception {
        LoginNewActivity screen = start(LoginNewActivity.class);
        screen.findViewById(R.id.weixindenglu).performClick();
        // The login answer arrives as a broadcast of weixin_login_success_action, limited to the
        // app's package and carrying the open id, logo URL and nickname.
        Intent answer = new Intent("weixin_login_success_action").setPackage(screen.getPackageName());
        answer.putExtra("weixin_openId", "wx-13100000003");
        answer.putExtra("LOGOURL", backend.host() + "img/ad1.png");
        answer.putExtra("NICK", "微信用户");
        // Sent from the screen itself, the broadcast is expected to end in MainActivity with this
        // nickname as the user.
        screen.sendBroadcast(answer);
        started(MainActivity.class);

        assertEquals("微信用户", app().getmUserInfo().getNickName());
        assertEquals("wx-13100000003", setting.getThirdOpenid());
        // The identity is kept for the next start with third type 0, which the saved-identity test
        // seeds.
        assertEquals(0, setting.getThirdType());
        assertTrue(((JSONObject) task(new IsHaveOpenIDTask("wx-13100000003")).data).getBooleanValue("isHaveOpenId"));
    }

    @Test
    public void phoneLoginSavesTheLoginForTheNextStartAndOpensTheMainScreen() throws Exception {
        // login is called first so that an account exists for this number, and the password
        // "secret" typed below is expected to match it. The user is then cleared, so the screens
        // start logged out.
        login("13100000004", "小明");
        app().setmUserInfo(null);
        start(LoginNewActivity.class).findViewById(R.id.login_btn).performClick();
        // Robolectric only records the started intent, so LoginActivity is then started by hand.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        LoginActivity screen = start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.phone_edit)).setText("13100000004");
        ((EditText) screen.findViewById(R.id.password_edit)).setText("secret");
        screen.findViewById(R.id.login_btn).performClick();
        started(MainActivity.class);
        assertEquals("小明", app().getmUserInfo().getNickName());
        assertEquals("13100000004", setting.getLoginName());
        // The saved password equals the MD5 digest of what was typed.
        assertEquals(MD5.digest("secret"), setting.getLoginPsw());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingIsSaved() throws Exception {
        login("13100000005", "小明");
        app().setmUserInfo(null);
        LoginActivity screen = start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.phone_edit)).setText("13100000005");
        ((EditText) screen.findViewById(R.id.password_edit)).setText("nope");
        screen.findViewById(R.id.login_btn).performClick();
        // The refusal shows the toast 手机号或密码错误. No user is set, no login name is saved, and the
        // screen stays open for another try.
        waitToast("手机号或密码错误");
        assertNull(app().getmUserInfo());
        assertNull(setting.getLoginName());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registeringWithAnSmsCodeCreatesTheAccountAndLogsIn() throws Exception {
        start(LoginNewActivity.class).findViewById(R.id.register_btn).performClick();
        assertEquals(RegisterNewActivity.class.getName(), nextStarted().getComponent().getClassName());

        RegisterNewActivity screen = start(RegisterNewActivity.class);
        ((EditText) screen.findViewById(R.id.phone_edit)).setText("13100000006");
        screen.findViewById(R.id.code_button).performClick();
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                // Polls the backend for the code sent to this number under "0", while the reset
                // flow below reads "1". The same code is then typed in.
                return backend.sentCode("13100000006", "0") != null;
            }
        });
        ((EditText) screen.findViewById(R.id.code_edit)).setText(backend.sentCode("13100000006", "0"));
        ((EditText) screen.findViewById(R.id.nickname_edit)).setText("新同学");
        ((EditText) screen.findViewById(R.id.password_edit)).setText("pass1");
        ((CheckBox) screen.findViewById(R.id.agree)).setChecked(true);
        // Phone, code, nickname and password are filled in and the agreement box is ticked before
        // register is pressed.
        screen.findViewById(R.id.register_btn).performClick();
        started(MainActivity.class);

        assertEquals("新同学", app().getmUserInfo().getNickName());
        // Logging in with the new number and the digest of pass1 returns data, so the account was
        // stored with that password.
        assertNotNull(task(new LoginTask("13100000006", MD5.digest("pass1"))).data);
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordAndKeepsItForAutoLogin() throws Exception {
        login("13100000007", "小明");
        app().setmUserInfo(null);
        final ForgetPswActivity screen = start(ForgetPswActivity.class);
        ((EditText) screen.findViewById(R.id.forget_phone)).setText("13100000007");
        screen.findViewById(R.id.forget_code_button).performClick();
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return backend.sentCode("13100000007", "1") != null;
            }
        });
        ((EditText) screen.findViewById(R.id.forget_code)).setText(backend.sentCode("13100000007", "1"));
        ((EditText) screen.findViewById(R.id.forget_newpsw)).setText("newpass");
        screen.findViewById(R.id.forget_btn).performClick();
        // The reset closes the screen, and waitClosed waits for that before the settings are read.
        waitClosed(screen);

        // The new digest replaces the saved password for the next start's auto-login, and the
        // backend accepts it for a login.
        assertEquals(MD5.digest("newpass"), setting.getLoginPsw());
        assertNotNull(task(new LoginTask("13100000007", MD5.digest("newpass"))).data);
    }

    @Test
    public void forgotPasswordRefusesAnEmptyNewPassword() throws Exception {
        login("13100000008", "小明");
        ForgetPswActivity screen = start(ForgetPswActivity.class);
        ((EditText) screen.findViewById(R.id.forget_phone)).setText("13100000008");
        ((EditText) screen.findViewById(R.id.forget_code)).setText("123456");
        // No code was requested and no new password typed; the toast expected is the no_psw
        // string.
        screen.findViewById(R.id.forget_btn).performClick();
        idle();
        assertEquals(screen.getString(R.string.no_psw), ShadowToast.getTextOfLatestToast());
    }
}
