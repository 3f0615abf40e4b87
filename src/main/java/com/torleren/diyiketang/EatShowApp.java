/*
 * Sets up process-wide services when the app starts and holds the state every screen shares: the
 * task queue, the logged-in user, a string cache on disk and the activities currently alive.
 * onCreate stores the static instance first, so getInstance and getACache work for anything that
 * runs after it. The activity list is kept only by the lifecycle callbacks, and finishAllActivity
 * and exitApp use it to close every screen. setmUserInfo also mirrors the user's VIP flag into
 * shared preferences.
 */
package com.torleren.diyiketang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.TaskManager;
import com.torleren.diyiketang.hxsdk.DemoHelper;
import com.torleren.diyiketang.util.CrashHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: one TaskManager, the logged-in user (null = logged out), a small key/value
 * cache, and the list of open activities.
 */
public class EatShowApp extends Application {

    /** Written by MainActivity from the user's details, read by the home tab. */
    public static String tag;

    /**
     * Set at the start of onCreate and never cleared, so getInstance returns null only before the
     * application has been created.
     */
    private static EatShowApp instance;

    /**
     * Static, so getACache can be called without an instance, but it stays null until onCreate has
     * run.
     */
    private static ACache aCache;

    private TaskManager mTaskManager;

    private EatShowUserInfo mUserInfo;

    /**
     * Holds every activity between its created and destroyed callbacks, in creation order.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mTaskManager = new TaskManager();
        // The cache lives in a subfolder of the app's cache directory, so the system may delete
        // entries when storage runs low.
        aCache = new ACache(new File(getCacheDir(), "ACache"));
        CrashHandler.install(this);
        // Only the created and destroyed callbacks do anything; together they keep mActivities
        // equal to the set of live activities.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        JPushInterface.init(this);
        DemoHelper.getInstance().init(this);
    }

    public static EatShowApp getInstance() {
        return instance;
    }

    public static ACache getACache() {
        return aCache;
    }

    public TaskManager getTaskManager() {
        return mTaskManager;
    }

    public EatShowUserInfo getmUserInfo() {
        return mUserInfo;
    }

    /**
     * A null user stores vip 0, so logging out also resets the flag; commit writes it
     * synchronously before the method returns.
     */
    public void setmUserInfo(EatShowUserInfo userInfo) {
        mUserInfo = userInfo;
        getSharedPreferences("diyiketang_setting", MODE_PRIVATE).edit()
                .putInt("vip", userInfo == null ? 0 : userInfo.isVip()).commit();
    }

    public void finishAllActivity() {
        // Iterates over a copy, so the list is never changed while it is being walked, whenever
        // the destroyed callbacks run.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        // Emptied at once instead of waiting for each destroyed callback, so the list is empty as
        // soon as this returns.
        mActivities.clear();
    }

    public void exitApp() {
        finishAllActivity();
        // Ends the whole process right after the finish requests, so the activities may not reach
        // onDestroy.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Strings kept as one file a key under the app's cache folder. */
    public static class ACache {

        private final File dir;

        ACache(File dir) {
            this.dir = dir;
            dir.mkdirs();
        }

        public void put(String key, String value) {
            FileOutputStream out = null;
            try {
                // The file name is the key's hashCode as decimal text; a null value is written as
                // the text "null" because of String.valueOf.
                out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())));
                out.write(String.valueOf(value).getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close(out);
            }
        }

        public String getAsString(String key) {
            File file = new File(dir, String.valueOf(key.hashCode()));
            if (!file.exists()) {
                return null;
            }
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // The buffer is sized from the file length, so an entry is read whole into memory.
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                // read may return fewer bytes than requested, so it keeps reading until the buffer
                // is full or the stream reports -1.
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                // Decodes only the bytes actually read, so a file that shrank during reading gives
                // a shorter string rather than trailing zero bytes.
                return new String(data, 0, read, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                close(in);
            }
        }

        public void clear() {
            // listFiles returns null when the folder is missing or cannot be listed, and then
            // nothing is deleted.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        /**
         * Close failures are ignored, so put and getAsString report only read and write errors.
         */
        private static void close(java.io.Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }
}
