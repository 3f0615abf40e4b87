/*
 * Checks friend handling across several screens: the main screen's friends tab, the new-friend
 * requests screen, recommended alumni, and user search. Most tests first call friends(), which
 * sends a request as a and accepts it as b, so b is logged in when the screen starts. The tab is
 * reached by clicking tuijian on MainActivity, and tuijian_list then holds fixed rows above the
 * friends. Deletion goes through onMenuItemSelected with a built menu item whose menu info names a
 * list position. Outcomes are confirmed by re-reading StudentListTask(30, 1, 0) and by watching
 * the row leave the list.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.HisDetailActivity;
import com.torleren.diyiketang.activity.ChatActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.NewFriendActivity;
import com.torleren.diyiketang.activity.RecommendAlumnusActivity;
import com.torleren.diyiketang.activity.SearchChiBanActivity;
import com.torleren.diyiketang.activity.SearchChiBanListActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.task.AddFriendTask;
import com.torleren.diyiketang.task.ManagerFriendTask;
import com.torleren.diyiketang.task.StudentListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends: the friend list, deleting a friend, accepting requests. */
@RunWith(RobolectricTestRunner.class)
public class SocialFriendsJobsTest extends AppTestBase {

    /** a and b become friends; b stays logged in. */
    private EatShowUserInfo[] friends(String pa, String pb) throws Exception {
        // b registers first so its id exists before a, who is then the current user, sends it a
        // request.
        EatShowUserInfo b = login(pb, "小红");
        EatShowUserInfo a = login(pa, "小明");
        task(new AddFriendTask(b.getUserId()));
        // Only the receiver can answer a request, so the session switches back to b before
        // ManagerFriendTask runs with a's id; b stays logged in for the caller.
        relogin(pb);
        task(new ManagerFriendTask(a.getUserId(), "1"));
        // Index 0 is a (小明, the friend shown in b's list) and index 1 is b.
        return new EatShowUserInfo[]{a, b};
    }

    @Test
    public void friendListShowsFriendsAndARowOpensTheProfile() throws Exception {
        final EatShowUserInfo[] ab = friends("13300000001", "13300000002");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tuijian).performClick();
        // idle() runs between the tab click and the lookup of tuijian_list, so work posted by the
        // tab switch has run before the list is read.
        idle();
        final ListView list = (ListView) main.findViewById(R.id.tuijian_list);
        waitRow(list, "小明");
        // A plain click on the row opens HisDetailActivity with the friend's id under "USERID".
        row(list, "小明").performClick();
        Intent profile = nextStarted();
        assertEquals(HisDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ab[0].getUserId(), profile.getStringExtra("USERID"));
        // The row's send_message button starts ChatActivity instead, and that screen gets the id
        // lower-cased, so the check compares against toLowerCase of a's id.
        row(list, "小明").findViewById(R.id.send_message).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ab[0].getUserId().toLowerCase(), chat.getStringExtra("userId"));
    }

    @Test
    public void deletingAFriendFromTheContextMenuRemovesIt() throws Exception {
        friends("13300000003", "13300000004");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tuijian).performClick();
        idle();
        final ListView list = (ListView) main.findViewById(R.id.tuijian_list);
        waitRow(list, "小明");
        // header, "new friends", "recommended alumni", then the friend
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menuItem(list, 3));
        // The same friend list that friends() filled must become empty, and only then is the
        // on-screen row expected to disappear.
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
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tuijian).performClick();
        idle();
        final ListView list = (ListView) main.findViewById(R.id.tuijian_list);
        waitRow(list, "小明");
        // Positions 1 and 2 are the fixed new-friends and recommended-alumni rows;
        // onMenuItemSelected must return false for each of them.
        for (int position = 1; position <= 2; position++) {
            assertFalse("row " + position, main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menuItem(list, position)));
        }
        // Nothing was deleted: the friend list still holds exactly one entry.
        assertEquals(1, ((List<?>) task(new StudentListTask(30, 1, 0)).data).size());
    }

    /**
     * getMenuInfo is overridden so the handler sees this list and position, as if that row had
     * been long-pressed; both the item id and the row id are 0.
     */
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
        // a sends the request here, but no task accepts it; after relogin as b, acceptance happens
        // through the screen.
        task(new AddFriendTask(b.getUserId()));
        relogin("13300000008");

        NewFriendActivity screen = start(NewFriendActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.newfriend_list);
        waitRow(list, "小明");
        View accept = row(list, "小明").findViewById(R.id.receive_btn);
        // An unanswered request must show its receive button before the click.
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        // Acceptance finishes in the background; the wait ends once b's friend list has exactly
        // one entry, the sender.
        waitFor("the sender to be a friend", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((List<?>) task(new StudentListTask(30, 1, 0)).data).size() == 1;
            }
        });
    }

    @Test
    public void acceptingTheOnlyRequestFromTheFriendsTabEmptiesNewFriends() throws Exception {
        EatShowUserInfo b = login("13300000018", "小红");
        login("13300000017", "小明");
        task(new AddFriendTask(b.getUserId()));
        relogin("13300000018");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tuijian).performClick();
        idle();
        main.findViewById(R.id.newfriend_layout).performClick();
        // The click on newfriend_layout yields a started intent, and NewFriendActivity is launched
        // with the intent MainActivity built.
        NewFriendActivity screen = start(NewFriendActivity.class, started(NewFriendActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.newfriend_list);
        waitRow(list, "小明").findViewById(R.id.receive_btn).performClick();
        waitTasks(); // the acceptance, then the list again
        // With the only request accepted and the list loaded again, no 小明 row remains and the
        // empty view shows.
        assertNull(row(list, "小明"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_content_view).getVisibility());
    }

    @Test
    public void recommendedAlumniSendsAFriendRequest() throws Exception {
        // 校友 registers first, and the test expects that user in the recommended list that 小明, the
        // second login, sees.
        login("13300000011", "校友");
        final EatShowUserInfo me = login("13300000012", "小明");
        RecommendAlumnusActivity screen = start(RecommendAlumnusActivity.class);
        waitRow((ListView) screen.findViewById(R.id.list_view), "校友").findViewById(R.id.add_alumnus).performClick();
        waitFor("the request toast", new Callable<Boolean>() {
            public Boolean call() {
                return app().getString(R.string.apply_to_friend_alreay_send).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // As 校友, the first entry of StudentListTask(20, 1, 2) must be 小明's id; the fans test reads
        // the same list after a request.
        relogin("13300000011");
        assertEquals(me.getUserId(), ((List<EatShowUserInfo>) task(new StudentListTask(20, 1, 2)).data).get(0).getUserId());
    }

    @Test
    public void searchingUsersListsMatchesAndARowOpensTheProfile() throws Exception {
        EatShowUserInfo other = login("13300000013", "搜索目标");
        login("13300000014", "小明");
        SearchChiBanActivity search = start(SearchChiBanActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.search_edit);
        // A substring of the nickname is enough to match; the search action starts the results
        // screen with "more_from" set to "1".
        edit.setText("目标");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent list = nextStarted();
        assertEquals(SearchChiBanListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("more_from"));

        // The results screen is started from the captured intent, and tapping the match opens the
        // profile with the found user's id.
        SearchChiBanListActivity results = start(SearchChiBanListActivity.class, list);
        waitRow((ListView) results.findViewById(R.id.search_chiban_pull_list), "搜索目标").performClick();
        Intent profile = nextStarted();
        assertEquals(HisDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other.getUserId(), profile.getStringExtra("USERID"));
    }

    @Test
    public void searchingForAWitnessHandsThePickedUserBack() throws Exception {
        EatShowUserInfo other = login("13300000015", "见证人");
        login("13300000016", "小明");
        // With "From" set to 1, the search starts its results screen for a result and without a
        // "more_from" extra.
        SearchChiBanActivity search = start(SearchChiBanActivity.class,
                new Intent(app(), SearchChiBanActivity.class).putExtra("From", 1));
        EditText edit = (EditText) search.findViewById(R.id.search_edit);
        edit.setText("见证");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowActivity.IntentForResult list = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(null, list.intent.getStringExtra("more_from"));

        SearchChiBanListActivity results = start(SearchChiBanListActivity.class, list.intent);
        waitRow((ListView) results.findViewById(R.id.search_chiban_pull_list), "见证人").performClick();
        // In this mode a tap finishes the results screen instead of opening a profile. Its result
        // is fed back to the search screen by hand, which then finishes too and passes the picked
        // user on as the Serializable "user" extra.
        assertTrue(results.isFinishing());
        shadowOf(search).receiveResult(list.intent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        assertTrue(search.isFinishing());
        assertEquals(other.getUserId(), ((EatShowUserInfo) shadowOf(search).getResultIntent()
                .getSerializableExtra("user")).getUserId());
    }
}
