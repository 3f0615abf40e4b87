package com.torleren.diyiketang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.LoginTask;

import java.util.concurrent.Callable;

/** What the dining tests share: rows of a pull-to-refresh list, a started screen, a seed user's login. */
public abstract class DiningJobsTest extends AppTestBase {

    /** A PullToRefreshListView holding n rows (its header and footer left out). */
    protected static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - 2 == n;
            }
        };
    }

    /** Waits for the app to start a screen of this type, passing over others, and returns its Intent. */
    protected static Intent started(final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " started", new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                while (found[0] == null && (i = nextStarted()) != null) {
                    if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The view shows exactly this text. */
    protected static Callable<Boolean> text(final TextView view, final String want) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().equals(want);
            }
        };
    }

    protected static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** Logs in a user of seed.json (password 123456). */
    protected EatShowUserInfo loginSeed(String phone) throws Exception {
        EatShowUserInfo user = (EatShowUserInfo) task(new LoginTask(phone, MD5.digest("123456"))).data;
        app().setmUserInfo(user);
        return user;
    }
}
