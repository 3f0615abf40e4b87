package com.torleren.diyiketang;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.WeChatPay;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.NetworkHttpEngine;
import com.torleren.diyiketang.http.TaskRecorder;
import com.torleren.diyiketang.http.engine.BaseTask;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.GetVerifyCodeTask;
import com.torleren.diyiketang.task.LoginTask;
import com.torleren.diyiketang.task.RegisterTask;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.xiangce.PhotoConstant;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the app's jobs: the server stand-in on a free port with the app pointed at it,
 * users registered and logged in through the app's own tasks, screens started and waited on.
 */
public abstract class AppTestBase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        backend.start(0);
        AppMetaData.HOST_BASE_URL = backend.host();
    }

    /**
     * Robolectric keeps the static fields of app classes from one test to the next (one JVM): each test
     * starts as a fresh install, without the last test's settings (EatShowSetting keeps the old
     * application), session cookie, picked photos or paid WeChat answers.
     */
    @Before
    public void freshInstall() throws Exception {
        for (Field f : new Field[]{EatShowSetting.class.getDeclaredField("setting"),
                NetworkHttpEngine.class.getDeclaredField("JSESSIONID")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        PhotoConstant.selectImageList.clear();
        WeChatPay.answerPaid(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected EatShowApp app() {
        return (EatShowApp) RuntimeEnvironment.getApplication();
    }

    /** Runs a task through the app's TaskManager and returns what it recorded. */
    protected TaskRecorder task(BaseTask task) throws Exception {
        TaskRecorder recorder = new TaskRecorder();
        task.addListener(recorder);
        app().getTaskManager().addTask(task);
        return recorder.await();
    }

    /** Registers a user with password "secret", logs in (the session is kept) and sets it as the app's user. */
    protected EatShowUserInfo login(String phone, String nick) throws Exception {
        task(new GetVerifyCodeTask(phone, "0", "", ""));
        String psw = MD5.digest("secret");
        task(new RegisterTask(phone, psw, backend.sentCode(phone, "0"), nick, true, "0", null, null));
        EatShowUserInfo user = (EatShowUserInfo) task(new LoginTask(phone, psw)).data;
        app().setmUserInfo(user);
        return user;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** The next activity the app asked to start, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
