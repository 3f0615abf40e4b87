package com.torleren.diyiketang.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.HisDetailActivity;
import com.torleren.diyiketang.activity.NewFriendActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.fragment.TuiJianFragment;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.AddFriendTask;
import com.torleren.diyiketang.task.LoginTask;
import com.torleren.diyiketang.task.ManagerFriendTask;
import com.torleren.diyiketang.task.StudentListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends: the friend list, deleting a friend, accepting requests. */
@RunWith(RobolectricTestRunner.class)
public class SocialFriendsJobsTest extends SocialJobsBase {

    /** a and b become friends; b stays logged in. */
    private EatShowUserInfo[] friends(String pa, String pb) throws Exception {
        EatShowUserInfo b = login(pb, "小红");
        EatShowUserInfo a = login(pa, "小明");
        task(new AddFriendTask(b.getUserId()));
        relogin(pb);
        task(new ManagerFriendTask(a.getUserId(), "1"));
        return new EatShowUserInfo[]{a, b};
    }

    @Test
    public void friendListShowsFriendsAndARowOpensTheProfile() throws Exception {
        final EatShowUserInfo[] ab = friends("13300000001", "13300000002");
        TuiJianFragment f = host(new TuiJianFragment());
        final ListView list = (ListView) f.getView().findViewById(R.id.tuijian_list);
        waitFor("the friend row", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "小明") != null;
            }
        });
        row(list, "小明").performClick();
        assertEquals(HisDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deletingAFriendFromTheContextMenuRemovesIt() throws Exception {
        friends("13300000003", "13300000004");
        final TuiJianFragment f = host(new TuiJianFragment());
        final ListView list = (ListView) f.getView().findViewById(R.id.tuijian_list);
        waitFor("the friend row", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "小明") != null;
            }
        });
        // header, "new friends", "recommended alumni", then the friend
        f.onContextItemSelected(menuItem(list, 3));
        waitFor("the friend to be gone", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((List<?>) task(new StudentListTask(30, 1, 0)).data).isEmpty();
            }
        });
        waitFor("the row to be gone", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "小明") == null;
            }
        });
    }

    @Test
    public void theFixedRowsCannotBeDeleted() throws Exception {
        friends("13300000005", "13300000006");
        TuiJianFragment f = host(new TuiJianFragment());
        final ListView list = (ListView) f.getView().findViewById(R.id.tuijian_list);
        waitFor("the friend row", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "小明") != null;
            }
        });
        for (int position = 1; position <= 2; position++) {
            assertFalse("row " + position, f.onContextItemSelected(menuItem(list, position)));
        }
        assertEquals(1, ((List<?>) task(new StudentListTask(30, 1, 0)).data).size());
    }

    private static RoboMenuItem menuItem(final ListView list, final int position) {
        RoboMenuItem item = new RoboMenuItem(0) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list, position, 0);
            }
        };
        return item;
    }

    @Test
    public void acceptingARequestMakesTheSenderAFriend() throws Exception {
        EatShowUserInfo b = login("13300000008", "小红");
        EatShowUserInfo a = login("13300000007", "小明");
        task(new AddFriendTask(b.getUserId()));
        relogin("13300000008");

        NewFriendActivity screen = start(NewFriendActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.newfriend_list);
        waitFor("the request row", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "小明") != null;
            }
        });
        View accept = row(list, "小明").findViewById(R.id.receive_btn);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        waitFor("the sender to be a friend", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((List<?>) task(new StudentListTask(30, 1, 0)).data).size() == 1;
            }
        });
    }
}
