package com.torleren.diyiketang;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torleren.diyiketang.util.AppMetaData;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here (the start command): starts the server stand-in on this machine, points the
 * app at it, and launches the app under Robolectric from the manifest's launcher, starting each
 * activity the app asks for, as Android would. It prints every screen it reaches with the texts
 * shown, and saves the last one as target/screen.png. The stand-in starts inside Robolectric's class
 * loader, beside the app, so the chat accounts it opens are those the app's Easemob stand-in knows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) throws Exception {
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Backend backend = new Backend();
        backend.start(0);
        AppMetaData.HOST_BASE_URL = backend.host();
        Activity last = run(20000, null);
        File png = new File("target/screen.png");
        save(last, png);
        System.out.println("saved " + png.getPath());
        backend.stop();
    }

    /**
     * Launches the app and runs it for up to millis, or until an activity of the class given is
     * shown; returns the activity on top.
     */
    public static Activity run(long millis, Class<? extends Activity> until) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
        stack.add(show(launch));
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (next != null && next.getComponent() != null) {
                top.pause().stop();
                stack.add(show(next));
            } else if (next != null) {
                System.out.println("(outside the app) " + next);
            }
            for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                    if (i == stack.size()) {
                        stack.get(i - 1).restart().resume();
                    }
                }
            }
            if (until != null && until.isInstance(stack.get(stack.size() - 1).get())) {
                break;
            }
        }
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collectTexts(controller.get().getWindow().getDecorView(), texts);
        System.out.println("== " + type.getSimpleName() + ":" + texts);
        return controller;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
