/*
 * Drives the follow screens end to end under Robolectric. Each test logs users in through the base
 * class and creates follows by running AddOrCancleFocusTask directly. It then starts a screen,
 * acts on a list row, and checks either the next started intent or what a task reads back
 * afterwards. Order matters: a follow is made by whoever is logged in at that moment, and a later
 * login or relogin changes whose session the screen and tasks use. Each test uses its own phone
 * numbers, so the accounts one test creates never collide with another's.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.content.DialogInterface;
import android.widget.ListView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.AnchorActivity;
import com.torleren.diyiketang.activity.FansListActivity;
import com.torleren.diyiketang.activity.MyAttentionActivity;
import com.torleren.diyiketang.activity.MyFansListActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.task.AddOrCancleFocusTask;
import com.torleren.diyiketang.task.AnchorListTask;
import com.torleren.diyiketang.task.StudentListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Fans and follows: a user's fans, my fans, my follows. */
@RunWith(RobolectricTestRunner.class)
public class SocialFansJobsTest extends AppTestBase {

    @Test
    public void aUsersFansListSendsAFriendRequest() throws Exception {
        EatShowUserInfo star = login("13300000101", "主播");
        login("13300000102", "粉丝");
        // This runs while 粉丝 is the logged-in user, so 粉丝 becomes a fan of the star whose id was
        // kept from the first login.
        task(new AddOrCancleFocusTask(star.getUserId(), "0"));
        // A third user opens the list, so the friend request comes from someone who is neither the
        // star nor the fan.
        EatShowUserInfo me = login("13300000103", "我");

        // FansListActivity takes the user whose fans it shows from the "UserId" extra.
        Intent intent = new Intent(app(), FansListActivity.class).putExtra("UserId", star.getUserId());
        FansListActivity screen = start(FansListActivity.class, intent);
        // The row showing 粉丝 is found in fans_list, and its add_friend button sends the request.
        waitRow((ListView) screen.findViewById(R.id.fans_list), "粉丝").findViewById(R.id.add_friend).performClick();
        // The request finishes in the background, so the test polls until the latest toast equals
        // the already-sent string instead of asserting at once.
        waitFor("the request toast", new Callable<Boolean>() {
            public Boolean call() {
                return app().getString(R.string.apply_to_friend_alreay_send).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Switching back to the fan lets the task read the fan's own list, whose first entry must
        // be the user who pressed the button.
        relogin("13300000102");
        List<EatShowUserInfo> requests = (List<EatShowUserInfo>) task(new StudentListTask(20, 1, 2)).data;
        assertEquals(me.getUserId(), requests.get(0).getUserId());
    }

    @Test
    public void myFansListsWhoFollowsMe() throws Exception {
        EatShowUserInfo me = login("13300000104", "我");
        login("13300000105", "粉丝");
        // 粉丝 follows me here; relogin then returns to me, so MyFansListActivity loads my fans,
        // where 粉丝 must show up.
        task(new AddOrCancleFocusTask(me.getUserId(), "0"));
        relogin("13300000104");
        MyFansListActivity screen = start(MyFansListActivity.class);
        waitRow((ListView) screen.findViewById(R.id.list_view), "粉丝");
    }

    @Test
    public void myFollowsOpenAProfileAndALongPressUnfollows() throws Exception {
        final EatShowUserInfo star = login("13300000106", "主播");
        login("13300000107", "我");
        // 我, the current user, follows the star before the screen opens, so MyAttentionActivity's
        // first load already holds the star's row.
        task(new AddOrCancleFocusTask(star.getUserId(), "0"));
        MyAttentionActivity screen = start(MyAttentionActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        waitRow(list, "主播");
        // The adapter position comes from the row view, so the click and the later long press pass
        // the same index the list's listeners expect.
        int position = list.getPositionForView(row(list, "主播"));
        list.performItemClick(row(list, "主播"), position, 0);
        Intent profile = nextStarted();
        assertEquals(AnchorActivity.class.getName(), profile.getComponent().getClassName());

        // The long-press listener is called directly with the same row and position; it raises an
        // alert dialog whose positive button confirms the unfollow.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, "主播"), position, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server-side follow list, read with the current user's id, must become empty first;
        // then the row must also leave the on-screen list.
        waitFor("the follow to be gone", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((List<?>) task(new AnchorListTask(10, 1, app().getmUserInfo().getUserId(), "", "", "1", null)).data).isEmpty();
            }
        });
        waitFor("the row to be gone", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "主播") == null;
            }
        });
    }

    @Test
    public void aTeachersFansCountOpensHisFans() throws Exception {
        login("13300000108", "小华");
        AnchorActivity teacher = start(AnchorActivity.class, AnchorActivity.getIntent(app(), "u1"));
        // Clicking the fans count must start FansListActivity and pass the profile's user id under
        // "UserId", the same key the first test uses to open a fans list.
        teacher.findViewById(R.id.fans_num).performClick();
        Intent fans = nextStarted();
        assertEquals(FansListActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("u1", fans.getStringExtra("UserId"));
    }
}
