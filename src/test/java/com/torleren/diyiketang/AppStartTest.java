/*
 * Launches the app through AppHost.run and checks which screen ends up on top. One test starts
 * with no stored login, the other with a login saved in EatShowSetting. AppTestBase has already
 * started the backend and cleared the static settings, so each test begins as a fresh install.
 */
package com.torleren.diyiketang;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.RadioGroup;

import com.torleren.diyiketang.activity.LoginNewActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.GetVerifyCodeTask;
import com.torleren.diyiketang.task.RegisterTask;
import com.torleren.diyiketang.util.EatShowSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app started from its launcher, as the start command hosts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void withNobodyLoggedInTheAppReachesTheLoginScreen() throws Exception {
        // run stops early once a LoginNewActivity is on top; otherwise it returns whatever is on
        // top after 30 s, and the failure message names it.
        Activity top = AppHost.run(30000, LoginNewActivity.class);
        assertTrue("top is " + top, top instanceof LoginNewActivity);
        // Shows that the app's startup wrote the version "1.0" into the settings.
        assertEquals("1.0", EatShowSetting.getInstance(top).getAppVersion());
    }

    @Test
    public void aSavedLoginTakesTheAppToTheMainScreenWithItsFiveTabs() throws Exception {
        // The code request must come first, because backend.sentCode reads the code the server
        // sent to this phone for type "0".
        task(new GetVerifyCodeTask("13700000001", "0", "", ""));
        String psw = MD5.digest("secret");
        task(new RegisterTask("13700000001", psw, backend.sentCode("13700000001", "0"), "小明", true, "0", null, null));
        EatShowSetting setting = EatShowSetting.getInstance(RuntimeEnvironment.getApplication());
        setting.setLoginName("13700000001");
        setting.setLoginPsw(psw);
        // The saved version is the installed package's versionName, read from the package manager,
        // so it matches the running build.
        setting.setAppVersion(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA).versionName);

        Activity top = AppHost.run(30000, MainActivity.class);
        assertTrue("top is " + top, top instanceof MainActivity);
        // The home_tab group holds one child per tab.
        assertEquals(5, ((RadioGroup) top.findViewById(R.id.home_tab)).getChildCount());
        // The app's user having this phone number shows that startup logged in with the saved name
        // and password.
        assertEquals("13700000001", EatShowApp.getInstance().getmUserInfo().getPhoneNum());
    }
}
