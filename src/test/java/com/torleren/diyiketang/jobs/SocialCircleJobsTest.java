/*
 * Tests the circle feed, posting a diary with a visibility limit, and the diary detail screen,
 * against data read back through the list task. A posted diary is found again by URL-decoding the
 * content of each item on the first feed page of 50, which contents() and diary() both do. The
 * friends-only test builds a friendship as seen from both accounts, posts as one user, then logs
 * in as the friend and as a stranger and compares what each of them sees. The detail tests cover
 * likes, comments, deleting a diary of one's own, and the missing delete button on someone else's
 * diary.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.FaRiZhiActivity;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.HisDetailActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.PengYouQuanDetailActivity;
import com.torleren.diyiketang.activity.ShareLimitActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.task.AddFriendTask;
import com.torleren.diyiketang.task.CreateDiatyTask;
import com.torleren.diyiketang.task.ManagerFriendTask;
import com.torleren.diyiketang.task.PengYouQuanListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Circle and diary: the feed, posting a diary with who may see it. */
@RunWith(RobolectricTestRunner.class)
public class SocialCircleJobsTest extends AppTestBase {

    /**
     * Besides the feed itself, this checks that the detail screen gets the whole diary object,
     * passed as a serializable extra, and not just an id.
     */
    @Test
    public void feedShowsMeAndTheDiariesAndARowOpensTheDetail() throws Exception {
        // A fresh account with no diaries of its own still sees the seeded "运动会" diary in the
        // feed.
        login("13300000201", "小华");
        start(MainActivity.class).findViewById(R.id.discover).performClick();
        // The discover button opens a popup, and its "faxian" entry launches the feed screen.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.faxian).performClick();
        FaXianActivity screen = start(FaXianActivity.class, started(FaXianActivity.class));
        assertEquals("小华", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.pengyouquan_list);
        android.view.View row = waitRow(list, "运动会");
        // Clicking through the list view, with the row's own position, fires the item listener
        // just as a tap would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = nextStarted();
        assertEquals(PengYouQuanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The seeded diary whose row shows "运动会" has the id "r1".
        assertEquals("r1", ((PengYouQuanInfo) detail.getSerializableExtra("INFO")).getDairyId());
    }

    /**
     * Three accounts: a stranger, a friend, and the poster. Only the last two become friends.
     */
    @Test
    public void aDiaryForFriendsIsSeenByFriendsOnly() throws Exception {
        login("13300000202", "路人");
        EatShowUserInfo friend = login("13300000203", "好友");
        EatShowUserInfo me = login("13300000204", "我");
        // The friendship is made in two steps: the poster sends a request, then the friend, logged
        // in again, runs ManagerFriendTask with "1" for the poster.
        task(new AddFriendTask(friend.getUserId()));
        relogin("13300000203");
        task(new ManagerFriendTask(me.getUserId(), "1"));
        relogin("13300000204");

        FaRiZhiActivity screen = start(FaRiZhiActivity.class);
        ((EditText) screen.findViewById(R.id.jianjie_content)).setText("今天很开心");
        // Focus has to be given before the picture button is used, as in the focus tests, or the
        // first tap would not open the picture popup.
        focused(screen);
        takePicture(screen, screen.findViewById(R.id.add_pic_btn));
        screen.findViewById(R.id.limit_layout).performClick();
        // The limit screen is launched for a result, so its choice only reaches the diary screen
        // when the result is handed back by hand.
        ShadowActivity.IntentForResult limit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ShareLimitActivity.class.getName(), limit.intent.getComponent().getClassName());
        ShareLimitActivity chooser = start(ShareLimitActivity.class, limit.intent);
        ((RadioButton) chooser.findViewById(R.id.limit_friends)).setChecked(true);
        // The chooser's result code and intent are passed back to the diary screen, as the
        // framework would do when the chooser finishes.
        shadowOf(screen).receiveResult(limit.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        screen.findViewById(R.id.publish).performClick();
        final FaRiZhiActivity s = screen;
        // The screen finishes once the publish succeeds, so waiting for it to close means the post
        // has been saved.
        waitClosed(s);
        assertEquals("发表成功!", ShadowToast.getTextOfLatestToast());

        relogin("13300000203");
        assertTrue(contents().contains("今天很开心"));
        Intent page = new Intent(app(), HisDetailActivity.class).putExtra("USERID", me.getUserId());
        View row = waitRow((ListView) start(HisDetailActivity.class, page).findViewById(R.id.pengyouquan_list), "今天很开心");
        // The picture taken before publishing has to load in the row on the poster's page as the
        // friend sees it.
        waitPicture((ImageView) row.findViewById(R.id.riji_logo), 8);
        relogin("13300000202");
        // The stranger sees the diary neither in the feed nor on the poster's page, which loads
        // with no rows.
        assertTrue(!contents().contains("今天很开心"));
        ListView list = (ListView) start(HisDetailActivity.class, page).findViewById(R.id.pengyouquan_list);
        waitTasks();
        assertEquals(0, rows(list));
    }

    /**
     * Joins every diary on the first feed page of 50, URL-decoded, with '|' after each one, so
     * callers can test for a diary's text with contains().
     */
    private String contents() throws Exception {
        StringBuilder all = new StringBuilder();
        for (PengYouQuanInfo d : (List<PengYouQuanInfo>) task(new PengYouQuanListTask(50, 1)).data) {
            // Content comes back URL-encoded, so it is decoded as UTF-8 before any comparison, or
            // the Chinese text would never match.
            all.append(java.net.URLDecoder.decode(d.getDairyContent(), "utf-8")).append('|');
        }
        return all.toString();
    }

    /**
     * Returns the first diary on the first page of 50 whose decoded content equals the text
     * exactly, or null when none does, which is how the deletion is checked.
     */
    private PengYouQuanInfo diary(String content) throws Exception {
        for (PengYouQuanInfo d : (List<PengYouQuanInfo>) task(new PengYouQuanListTask(50, 1)).data) {
            if (content.equals(java.net.URLDecoder.decode(d.getDairyContent(), "utf-8"))) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void diaryDetailLikesCommentsAndDeletesMyOwn() throws Exception {
        login("13300000205", "我");
        // The diary is posted through the task rather than the screen, so this test starts
        // straight on the detail screen.
        task(new CreateDiatyTask("周末去爬山", "", "0"));
        final PengYouQuanDetailActivity screen = start(PengYouQuanDetailActivity.class,
                new Intent(app(), PengYouQuanDetailActivity.class).putExtra("INFO", diary("周末去爬山")));
        final TextView zan = (TextView) screen.findViewById(R.id.zan_num);
        screen.findViewById(R.id.zan_layout).performClick();
        waitText(zan, "1");
        // The like shows on screen, and the count read back from the feed is also "1", so the like
        // was saved as well as drawn.
        assertEquals("1", diary("周末去爬山").getUpCount());

        ((EditText) screen.findViewById(R.id.comment_edit)).setText("加油");
        screen.findViewById(R.id.comment_send).performClick();
        waitRow((ListView) screen.findViewById(R.id.comment_list), "加油");

        screen.findViewById(R.id.delete_diary).performClick();
        // Deleting closes the detail screen, and the diary can no longer be found.
        waitClosed(screen);
        assertEquals(null, diary("周末去爬山"));
    }

    @Test
    public void othersDiariesCannotBeDeleted() throws Exception {
        login("13300000206", "路人");
        PengYouQuanDetailActivity screen = start(PengYouQuanDetailActivity.class,
                new Intent(app(), PengYouQuanDetailActivity.class).putExtra("INFO", diary("运动会")));
        // The seeded diary belongs to another user, so this account gets no delete button.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.delete_diary).getVisibility());
    }
}
