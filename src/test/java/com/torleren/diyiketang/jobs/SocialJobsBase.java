package com.torleren.diyiketang.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.LoginTask;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the social jobs tests: a second login, a fragment host, a list row by its text. */
abstract class SocialJobsBase extends AppTestBase {

    /** Logs in again as an already registered user. */
    EatShowUserInfo relogin(String phone) throws Exception {
        EatShowUserInfo user = (EatShowUserInfo) task(new LoginTask(phone, MD5.digest("secret"))).data;
        app().setmUserInfo(user);
        return user;
    }

    /** Places the fragment in a plain activity, as its host screen does. */
    static <T extends Fragment> T host(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** Runs the main looper until the list shows a row with the text, and returns that row. */
    static View waitRow(final ListView list, final String text) throws Exception {
        waitFor("a row " + text, new Callable<Boolean>() {
            public Boolean call() {
                return row(list, text) != null;
            }
        });
        return row(list, text);
    }

    /** The list row showing the text, or null. */
    static View row(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean has(View v, String text) {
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

}
