/*
 * Robolectric tests for the live-room flows: the live tab in MainActivity's "zhibo" fragment, live
 * search, the purchase and password screens, and NEVideoPlayerActivity with its chat, gifts and
 * ending. Each test logs in through AppTestBase, drives the screens, and checks the next started
 * intent, a toast, the player's video path, or data fetched again through the app's tasks. chat
 * and waitChat count and wait for DynamicInfo rows in the room's comment list while advancing the
 * main looper clock. polls reads TaskManager's private task map by reflection to count
 * LiveDynamicTask entries, so a test can tell whether a room kept polling.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.GouMaiKeChengActivity;
import com.torleren.diyiketang.activity.LiveOverActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.VideoLiveActivity;
import com.torleren.diyiketang.activity.ZhiboPasswordActivity;
import com.torleren.diyiketang.activity.ZhiboSearchResultActivity;
import com.torleren.diyiketang.data.DynamicInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.BaseTask;
import com.torleren.diyiketang.http.engine.TaskManager;
import com.torleren.diyiketang.task.LiveDynamicTask;
import com.torleren.diyiketang.task.LiveListTask;
import com.torleren.diyiketang.task.SearchLiveListTask;
import com.torleren.diyiketang.task.StartLiveTask;
import com.torleren.diyiketang.task.StartLiveTaskNew;
import com.torleren.diyiketang.task.StopLiveTaskNew;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live rooms: the live tab, search, paid and private rooms, the player with chat and gifts, the end. */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveRoomJobsTest extends AppTestBase {

    static String cls(Intent in) {
        // Only for explicit intents; an intent without a component makes this throw.
        return in.getComponent().getClassName();
    }

    @Test
    public void theLiveTabListsTheRoomsAndOpensALiveOneInThePlayer() throws Exception {
        login("13200000101", "直播一");
        // The activity is built through a controller so that a later intent can be delivered to
        // the same running instance.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The Flag 678 extra is delivered through newIntent. Afterwards the fragment tagged
        // "zhibo" must exist and hold the list.
        main.newIntent(new Intent().putExtra("Flag", 678));
        idle();
        final ListView list = (ListView) main.get().getSupportFragmentManager().findFragmentByTag("zhibo").getView()
                .findViewById(R.id.zhibo_list);
        waitRows(list, 3); // the "live now" tile and four rooms, two a row
        View first = row(list, 0);
        // The room checked is in the right cell of row 0, read from zhibo_neirong_2.
        assertEquals("期中复习", ((TextView) first.findViewById(R.id.zhibo_neirong_2)).getText().toString());
        first.findViewById(R.id.zhibo_img2).performClick();
        Intent player = started(NEVideoPlayerActivity.class);
        assertEquals("l1", player.getStringExtra("extra_video_id"));
        // The player receives the room id and its live_state unchanged from the tile.
        assertEquals("0", player.getStringExtra("live_state"));

        final NEVideoPlayerActivity room = start(NEVideoPlayerActivity.class, player);
        waitText((TextView) room.findViewById(R.id.live_title), "数学直播答疑");
        // Only the path's suffix is checked, because its host comes from the backend's address.
        assertTrue(shadowOf((VideoView) room.findViewById(R.id.video_view)).getVideoPath().endsWith("media/lv1.mp4"));
    }

    @Test
    public void theShortLastRowOfTheLiveTabOpensNoRoomInItsEmptyRightCell() throws Exception {
        login("13200000110", "直播十");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.zhibo).performClick();
        idle();
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("zhibo").getView()
                .findViewById(R.id.zhibo_list);
        waitRows(list, 3); // the tile and l1, l2 and l3, l4 alone
        // scrolling down, the list hands the first row's view to the last row
        View last = list.getAdapter().getView(list.getHeaderViewsCount() + 2, row(list, 0), list);
        assertEquals("唐诗赏析", ((TextView) last.findViewById(R.id.zhibo_neirong)).getText().toString());
        // The click lands on a cell that has no room in the last row.
        last.findViewById(R.id.zhibo_img2).performClick();
        // Every intent queued since login is drained. Each one must lack a component, so a started
        // screen of any kind fails the test.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            assertNull("opened " + started, started.getComponent()); // only the main screen's permission request
        }
        // The reused view's right-cell text must be cleared, not left over from row 0.
        assertEquals("", ((TextView) last.findViewById(R.id.zhibo_neirong_2)).getText().toString());
    }

    @Test
    public void thePlayerRefusesAPaidRoomNotBoughtWhateverOpensIt() throws Exception {
        login("13200000108", "直播八");
        // The intent is built by hand, bypassing the list and purchase screens, so the player's
        // own check on paid rooms is what gets tested.
        Intent intent = new Intent(app(), NEVideoPlayerActivity.class).putExtra("extra_video_id", "l2")
                .putExtra("live_state", "1").putExtra("dianbo_path", backend.host() + "media/lv2.mp4");
        final NEVideoPlayerActivity room = start(NEVideoPlayerActivity.class, intent);
        waitClosed(room);
        assertEquals("该直播需购买后观看", ShadowToast.getTextOfLatestToast());
        // The player closes before setting any video path.
        assertNull(shadowOf((VideoView) room.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void searchingLivesLeadsAPaidRoomToPurchaseAPrivateOneToItsPasswordAndAVipOneToItsLevel() throws Exception {
        login("13200000102", "直播二");
        ZhiboSearchResultActivity screen = start(ZhiboSearchResultActivity.class,
                new Intent(app(), ZhiboSearchResultActivity.class).putExtra("keyword", "作文"));
        ListView list = (ListView) screen.findViewById(R.id.zhibo_list);
        waitRows(list, 1);
        row(list, 0).performClick();
        Intent buy = nextStarted();
        assertEquals(GouMaiKeChengActivity.class.getName(), cls(buy));
        // From 1 and the room id are what the purchase screen receives from a paid live row.
        assertEquals(1, buy.getIntExtra("From", 0));
        assertEquals("l2", buy.getStringExtra("extra_video_id"));

        screen = start(ZhiboSearchResultActivity.class,
                new Intent(app(), ZhiboSearchResultActivity.class).putExtra("keyword", "私密"));
        list = (ListView) screen.findViewById(R.id.zhibo_list);
        waitRows(list, 1);
        row(list, 0).performClick();
        Intent pwd = nextStarted();
        assertEquals(ZhiboPasswordActivity.class.getName(), cls(pwd));
        assertEquals("l3", pwd.getStringExtra("extra_video_id"));
        // booked for tomorrow 19:00
        assertTrue(((TextView) row(list, 0).findViewById(R.id.state)).getText().toString().matches("\\d+小时后"));

        screen = start(ZhiboSearchResultActivity.class,
                new Intent(app(), ZhiboSearchResultActivity.class).putExtra("keyword", "会员"));
        list = (ListView) screen.findViewById(R.id.zhibo_list);
        waitRows(list, 1);
        row(list, 0).performClick();
        // A VIP-only room shows a toast and does not start a screen.
        waitToast("请购买对应VIP等级后观看");
    }

    @Test
    public void aVipOpensAVipRoomFromTheLiveSearchAndFromItsCategory() throws Exception {
        // This seeded account is the one that may open VIP rooms.
        loginSeed("13800000001");
        ZhiboSearchResultActivity screen = start(ZhiboSearchResultActivity.class,
                new Intent(app(), ZhiboSearchResultActivity.class).putExtra("keyword", "古诗词"));
        ListView list = (ListView) screen.findViewById(R.id.zhibo_list);
        waitRows(list, 1);
        row(list, 0).performClick();
        // The result row leads straight to the player, and the started intent is run to check the
        // title and path.
        NEVideoPlayerActivity room = start(NEVideoPlayerActivity.class, started(NEVideoPlayerActivity.class));
        waitText((TextView) room.findViewById(R.id.live_title), "会员专享古诗词");
        assertTrue(shadowOf((VideoView) room.findViewById(R.id.video_view)).getVideoPath().endsWith("media/lv4.mp4"));

        VideoLiveActivity category = start(VideoLiveActivity.class, new Intent(app(), VideoLiveActivity.class)
                .putExtra("more_from", "2").putExtra("TYPEID", "31d41764f6a24099a04bc1b614289f2c"));
        list = (ListView) category.findViewById(R.id.videolistl_listView);
        waitRows(list, 1);
        row(list, 0).performClick();
        assertEquals("l4", started(NEVideoPlayerActivity.class).getStringExtra("extra_video_id"));
    }

    @Test
    public void buyingAPaidLiveFromTheWalletOpensItsPlayer() throws Exception {
        login("13200000103", "直播三");
        Intent in = new Intent(app(), GouMaiKeChengActivity.class).putExtra("From", 1).putExtra("TITLE", "作文精讲")
                .putExtra("ZUOZHE", "李老师").putExtra("FEE", "10").putExtra("extra_video_id", "l2")
                .putExtra("live_state", "1");
        final GouMaiKeChengActivity screen = start(GouMaiKeChengActivity.class, in);
        // The wallet option is picked before the pay button is clicked.
        screen.findViewById(R.id.lingqian_layout).performClick();
        screen.findViewById(R.id.baoming_btn).performClick();
        waitClosed(screen);
        Intent player = nextStarted();
        assertEquals(NEVideoPlayerActivity.class.getName(), cls(player));
        assertEquals("l2", player.getStringExtra("extra_video_id"));
        // The player is told it was opened after a purchase through the "type" extra.
        assertEquals("goumai", player.getStringExtra("type"));
        List<EatShowUserInfo> found = (List<EatShowUserInfo>) task(new SearchLiveListTask(10, 1, "作文")).data;
        // A fresh search must still report the room as charged, with isCharge 1, after the
        // purchase.
        assertEquals(1, found.get(0).getIsCharge());
    }

    @Test
    public void aPrivateRoomOpensOnlyWithItsPassword() throws Exception {
        login("13200000105", "直播五");
        Intent in = new Intent(app(), ZhiboPasswordActivity.class).putExtra("extra_video_id", "l3")
                .putExtra("nickname", "王老师").putExtra("live_state", "5");
        final ZhiboPasswordActivity screen = start(ZhiboPasswordActivity.class, in);
        ((TextView) screen.findViewById(R.id.password_edit)).setText("1234");
        screen.findViewById(R.id.sure_btn).performClick();
        // A wrong password shows a toast and starts nothing, so the screen stays open for a second
        // try.
        waitToast("密码错误");
        assertNull(nextStarted());
        ((TextView) screen.findViewById(R.id.password_edit)).setText("8888");
        screen.findViewById(R.id.sure_btn).performClick();
        waitClosed(screen);
        Intent player = nextStarted();
        assertEquals(NEVideoPlayerActivity.class.getName(), cls(player));
        assertEquals("l3", player.getStringExtra("extra_video_id"));
    }

    @Test
    public void aViewerCommentsAndSendsAGiftInALiveRoom() throws Exception {
        login("13200000106", "直播六");
        Intent in = new Intent(app(), NEVideoPlayerActivity.class).putExtra("extra_video_id", "l1")
                .putExtra("live_state", "0").putExtra("laliu_path", backend.host() + "media/lv1.mp4");
        final NEVideoPlayerActivity room = start(NEVideoPlayerActivity.class, in);
        final ListView chat = (ListView) room.findViewById(R.id.comment_list);
        ((TextView) room.findViewById(R.id.send_message)).setText("老师好");
        room.findViewById(R.id.publish).performClick();
        waitChat(chat, 1, "老师好");
        room.findViewById(R.id.hongbao).performClick();
        // The gift goes out through the hongbao button; its result is checked by the toast, the
        // type-2 row and the balance text below.
        waitToast("送礼物成功");
        waitChat(chat, 2, null);
        // each message once, though the room was polled again after each
        assertEquals(1, chat(chat, 1, "老师好"));
        // The type-0 row is matched here by the viewer's nickname from login, which chat also
        // compares against the user name.
        assertEquals(1, chat(chat, 0, "直播六"));
        // The balance text must read exactly 金币：99 after the gift.
        assertEquals("金币：99", ((TextView) room.findViewById(R.id.xuefen_num)).getText().toString());
    }

    /** How many rows of the room's chat are of the type and, unless null, show the text or name. */
    static int chat(ListView chat, int type, String text) {
        // Counts across the adapter's items, not its views, so rows that are off screen count too.
        int n = 0;
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            DynamicInfo d = (DynamicInfo) chat.getAdapter().getItem(i);
            // A row counts when its type matches and either text is null or text equals its
            // content or its user name. For example, with rows (1, "老师好"), (2, gift) and (0, user
            // 直播六), chat(list, 1, "老师好") is 1 and chat(list, 2, null) is 1.
            n += d.getDynamicType() == type && (text == null || text.equals(d.getCommentContent())
                    || text.equals(d.getUserName())) ? 1 : 0;
        }
        return n;
    }

    /** Lets the player poll (every 5 s of its clock) until its chat holds such a row. */
    static void waitChat(final ListView list, final int type, final String text) throws Exception {
        waitFor("a chat row", new Callable<Boolean>() {
            public Boolean call() {
                // Each check advances the main looper clock by 5 s, so every check lets one more
                // poll run before the count is taken.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                return chat(list, type, text) > 0;
            }
        });
    }

    /** How many times the app has polled a live room (LiveDynamicTask); the app's tasks stay listed once added. */
    int polls() throws Exception {
        // Reads the private mTaskMap field by name; renaming that field in TaskManager breaks this
        // helper.
        Field map = TaskManager.class.getDeclaredField("mTaskMap");
        map.setAccessible(true);
        // Unchecked cast; the map is the task manager of the app returned by app().
        SparseArray<BaseTask> tasks = (SparseArray<BaseTask>) map.get(app().getTaskManager());
        int n = 0;
        for (int i = 0; i < tasks.size(); i++) {
            // Only LiveDynamicTask entries count. Since entries stay once added, the result only
            // grows.
            n += tasks.valueAt(i) instanceof LiveDynamicTask ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aViewerWhoLeavesALiveRoomStopsItsPolling() throws Exception {
        login("13200000111", "直播十一");
        Intent in = new Intent(app(), NEVideoPlayerActivity.class).putExtra("extra_video_id", "l1")
                .putExtra("live_state", "0");
        // The lifecycle is driven by hand so that the back click can happen before the first poll
        // returns.
        ActivityController<NEVideoPlayerActivity> room = Robolectric.buildActivity(NEVideoPlayerActivity.class, in)
                .create().start().resume();
        // left at once: the room's first poll is still out
        room.get().findViewById(R.id.back).performClick();
        assertTrue(room.get().isFinishing());
        // The remaining callbacks run explicitly after the click so that the destroy path is
        // exercised.
        room.pause().stop().destroy();
        // Outstanding tasks finish before the baseline count, so a poll that was already sent is
        // not mistaken for a new one.
        waitTasks();
        int polls = polls();
        // Twenty seconds covers four 5-second poll periods. An unchanged count afterwards means
        // that no poll was scheduled after leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitTasks();
        assertEquals(polls, polls());
    }

    @Test
    public void whenTheLiveEndsTheViewerSeesTheEndScreenAndCanWatchTheReplay() throws Exception {
        EatShowUserInfo me = login("13200000107", "直播七");
        // The logged-in user starts their own live, and the first entry of their live list gives
        // its id.
        task(new StartLiveTaskNew("", "我的直播", "", "2"));
        String id = ((List<EatShowUserInfo>) task(new LiveListTask(10, 1, null, me.getUserId(), 1, "", "", "", "", "",
                "", "2")).data).get(0).getId();
        Intent in = new Intent(app(), NEVideoPlayerActivity.class).putExtra("extra_video_id", id)
                .putExtra("live_state", "0");
        final NEVideoPlayerActivity room = start(NEVideoPlayerActivity.class, in);
        // The live is stopped on the server while the viewer's room is open, so the room learns of
        // it only through its polling.
        task(new StopLiveTaskNew(id));
        final ListView chat = (ListView) room.findViewById(R.id.comment_list);
        waitFor("the end screen", new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                for (int i = 0; i < chat.getAdapter().getCount(); i++) {
                    // Every chat row's view is built on each check, so any row-binding code runs
                    // as it would on screen.
                    chat.getAdapter().getView(i, null, chat);
                }
                // The room finishing is the sign that it has handled the end.
                return room.isFinishing();
            }
        });
        Intent over = nextStarted();
        assertEquals(LiveOverActivity.class.getName(), cls(over));
        LiveOverActivity end = start(LiveOverActivity.class, over);
        end.findViewById(R.id.zaikanyici).performClick();
        Intent again = nextStarted();
        assertEquals(NEVideoPlayerActivity.class.getName(), cls(again));
        assertEquals(id, again.getStringExtra("extra_video_id"));
        // The replay button reopens the same id with live_state "1" instead of "0".
        assertEquals("1", again.getStringExtra("live_state"));
    }

    @Test
    public void theLiveTabLeadsAPaidRoomNotBoughtToPurchaseAndAPrivateOneToItsPassword() throws Exception {
        loginSeed("13800000001"); // 王老师 goes live in a private room
        // The seeded account starts a private room with password 6666. The second login below
        // switches to a viewer before the tab loads.
        task(new StartLiveTask(null, null, "", "私密答疑", 1, 2, "0", "6666", 1, "", "", "私密答疑", "2"));
        login("13200000109", "直播九");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.zhibo).performClick();
        idle();
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("zhibo").getView()
                .findViewById(R.id.zhibo_list);
        waitRows(list, 3); // the tile and the private room, l1 and l2, l3 and l4
        // Row 1's right cell is l2, a room charged at 10 that this viewer has not bought.
        row(list, 1).findViewById(R.id.zhibo_img2).performClick(); // l2, 10 yuan
        GouMaiKeChengActivity buy = start(GouMaiKeChengActivity.class, started(GouMaiKeChengActivity.class));
        // The purchase screen's name and fee must come from the room's own data.
        assertEquals("作文精讲（付费）", text(buy, R.id.kecheng_name));
        assertEquals("10", text(buy, R.id.fee));
        assertEquals("l2", buy.getIntent().getStringExtra("extra_video_id"));
        // The list is still usable, since starting the purchase screen does not destroy
        // MainActivity.
        row(list, 0).findViewById(R.id.zhibo_img2).performClick();
        ZhiboPasswordActivity pwd = start(ZhiboPasswordActivity.class, started(ZhiboPasswordActivity.class));
        assertEquals("王老师", text(pwd, R.id.nickname));
        ((TextView) pwd.findViewById(R.id.password_edit)).setText("6666");
        // The room's password, entered correctly, closes the screen and starts the player.
        pwd.findViewById(R.id.sure_btn).performClick();
        waitClosed(pwd);
        assertEquals(NEVideoPlayerActivity.class.getName(), cls(nextStarted()));
    }
}
