package com.torleren.diyiketang;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WeChatPay;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.NetworkHttpEngine;
import com.torleren.diyiketang.http.TaskRecorder;
import com.torleren.diyiketang.http.engine.BaseTask;
import com.torleren.diyiketang.http.engine.TaskManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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

    /**
     * The device's media provider, as far as the camera needs it: for an app that targets SDK 29 or
     * lower, starting the camera asks it to scan the output file and hands the camera the URI it
     * answers (a device's: a content URI of that file). Robolectric has none; this one answers the
     * file's own URI, so a test writes the camera's picture into the file as before.
     */
    @Before
    public void mediaProvider() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    public static class MediaProvider extends ContentProvider {
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Stops the server once no task of the app runs or waits, so that no answer crosses into the next test. */
    @After
    public void stopBackend() throws Exception {
        waitTasks();
        backend.stop();
    }

    /** Runs the main looper until no task of the app runs or waits, and their answers are handled. */
    protected void waitTasks() throws Exception {
        Field service = TaskManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) service.get(app().getTaskManager());
        waitFor("the app's tasks to finish", new Callable<Boolean>() {
            int quiet;

            public Boolean call() {
                idle();
                quiet = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet + 1 : 0;
                return quiet >= 3;
            }
        });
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

    /** Logs in again as a user registered by login(), as the app's user. */
    protected EatShowUserInfo relogin(String phone) throws Exception {
        return loginWith(phone, "secret");
    }

    /** Logs in a user of seed.json (password 123456), as the app's user. */
    protected EatShowUserInfo loginSeed(String phone) throws Exception {
        return loginWith(phone, "123456");
    }

    private EatShowUserInfo loginWith(String phone, String password) throws Exception {
        EatShowUserInfo user = (EatShowUserInfo) task(new LoginTask(phone, MD5.digest(password))).data;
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

    /** Reports the view that the framework focused as the screen's focus, as a device does (Robolectric reports only what is set). */
    protected static <T extends Activity> T focused(T screen) {
        shadowOf(screen).setCurrentFocus(screen.getWindow().getDecorView().findFocus());
        return screen;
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

    /**
     * Waits for the app to start a screen of this type, passing over others, and returns its Intent
     * (runs the looper and its clock meanwhile, for screens started after a delay).
     */
    protected static Intent started(final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                for (Intent i = nextStarted(); i != null && found[0] == null; i = nextStarted()) {
                    if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** What the screen's TextView of this id shows. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void waitText(final TextView view, final String text) throws Exception {
        waitFor("the text " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    protected static void waitToast(final String text) throws Exception {
        waitFor("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void waitClosed(final Activity screen) throws Exception {
        waitFor("the screen to close", new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** The rows of a list or grid, its headers and footers left out. */
    protected static int rows(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        int n = adapter == null ? 0 : adapter.getCount();
        if (list instanceof ListView) {
            n -= ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount();
        }
        return n;
    }

    /** Row i of a list or grid (after its headers), built through its adapter. */
    protected static View row(AbsListView list, int i) {
        int head = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        return list.getAdapter().getView(head + i, null, list);
    }

    protected static void waitRows(final AbsListView list, final int n) throws Exception {
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == n;
            }
        });
    }

    /** Runs the main looper until the list shows a row with the text, and returns that row. */
    protected static View waitRow(final ListView list, final String text) throws Exception {
        waitFor("a row " + text, new Callable<Boolean>() {
            public Boolean call() {
                return row(list, text) != null;
            }
        });
        return row(list, text);
    }

    /** The list row showing the text, or null. */
    protected static View row(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view or one inside it is a TextView showing exactly the text. */
    protected static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Takes an 8x8 picture through the button's menu, the camera and the crop, as a user would, and waits for its upload. */
    protected void takePicture(Activity screen, View button) throws Exception {
        button.performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.takephoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue("com.android.camera.action.CROP".equals(crop.intent.getAction()));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitTasks();
    }

    /** Waits for the image view to show a picture of this width loaded from the stand-in. */
    protected static void waitPicture(final ImageView view, final int width) throws Exception {
        waitFor("a picture " + width + " wide", new Callable<Boolean>() {
            public Boolean call() {
                return view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
            }
        });
    }
}
