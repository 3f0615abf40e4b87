/*
 * Robolectric tests that drive the course and video screens through the app's own activities. Each
 * test logs in, starts a screen from intent extras, clicks its views, and then checks either the
 * next intent the screen started or the server state read back through the app's tasks. texts and
 * popup read list rows and the latest showing popup. course builds the extras that the detail
 * screens share, and video fetches one video's data again so that a condition can be checked after
 * the UI has acted. The assertions depend on seeded data: video ids v1 to v6, user u1 and the
 * course titles they name.
 */
package com.torleren.diyiketang.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.GoodClassActivity;
import com.torleren.diyiketang.activity.GouMaiKeChengActivity;
import com.torleren.diyiketang.activity.MoreVideoListActivity;
import com.torleren.diyiketang.activity.VideoLiveActivity;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;
import com.torleren.diyiketang.activity.GuoxueVideoThreeActivity;
import com.torleren.diyiketang.activity.OneToMoreActivity;
import com.torleren.diyiketang.activity.VideoDetailActivity;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.task.CommentListTask;
import com.torleren.diyiketang.task.GetUserInfoTask;
import com.torleren.diyiketang.task.ShouCangListTask;
import com.torleren.diyiketang.task.VideoDetailTask;

import com.torleren.eatshow.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos and courses: browsing, watching with a trial and tickets, liking, favourites, comments. */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveCourseJobsTest extends AppTestBase {

    /** The texts of one view in each row of a list (rows built through its adapter). */
    static List<String> texts(ListView list, int id) {
        // Builds one string per data row by asking the adapter for each row's view, not by reading
        // the views currently on screen.
        List<String> out = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        // The range starts after the header rows and stops before the footer rows. For example,
        // with 1 header, 0 footers and an adapter count of 3, only positions 1 and 2 are read,
        // giving two texts.
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            // Passing null as the convertView forces a freshly built row each time. A row without
            // the given id makes findViewById return null, and the cast then throws.
            out.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    static View popup() {
        // Asks Robolectric's application shadow for the most recently created popup window,
        // whichever screen created it.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup that was dismissed counts as absent. Callers chain findViewById on the result,
        // so a missing popup fails the test with a NullPointerException.
        return w == null || !w.isShowing() ? null : w.getContentView();
    }

    static Intent course(Class<?> type, String videoId, String isMovie, String uid, String fee) {
        // Every detail screen tested here reads the same set of extras, so only the activity
        // class, ids, type flag and fee vary between tests.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), type);
        in.putExtra("isMovie", isMovie);
        in.putExtra("videoid", videoId);
        in.putExtra("FEE", fee);
        in.putExtra("UID", uid);
        // The same id goes into both videoid and YOUKUVIDEOID, which is why tests can assert
        // either extra against one value.
        in.putExtra("YOUKUVIDEOID", videoId);
        in.putExtra("ZUOZHE", "王老师");
        return in;
    }

    JSONObject video(String id) throws Exception {
        // Each call runs a new VideoDetailTask and unwraps its "data" object. A condition that
        // calls video several times therefore fetches the video several times.
        return ((JSONObject) task(new VideoDetailTask(id)).data).getJSONObject("data");
    }

    @Test
    public void browsingCoursesBySubjectAndGradeOpensTheCardsVideo() throws Exception {
        login("13200000001", "课程一");
        Intent in = new Intent(app(), GoodClassActivity.class);
        // Subject "0" must yield exactly two courses before the grade menu is used. Waiting on the
        // size, rather than on the content, avoids reading a list that is still half loaded.
        in.putExtra("SUBJECT", "0");
        GoodClassActivity screen = start(GoodClassActivity.class, in);
        final ListView list = (ListView) screen.findViewById(R.id.goodclass_list);
        waitFor("the Chinese courses", new Callable<Boolean>() {
            public Boolean call() {
                return texts(list, R.id.video_title).size() == 2;
            }
        });
        assertTrue(texts(list, R.id.video_title).contains("古诗两首"));

        screen.findViewById(R.id.choose_nianji).performClick();
        // The grade menu is a popup, not a dialog, so its list is reached through popup().
        ListView grades = (ListView) popup().findViewById(R.id.util_popup_list);
        // Clicking item 2 narrows the same list in place. The condition below therefore compares
        // the whole title list, not just whether it contains one title.
        shadowOf(grades).performItemClick(2);
        waitFor("the second-grade Chinese course", new Callable<Boolean>() {
            public Boolean call() {
                return texts(list, R.id.video_title).equals(java.util.Arrays.asList("看图写话"));
            }
        });
        // The click target is the row's class_rootlayout child, not the row itself.
        row(list, 0).findViewById(R.id.class_rootlayout).performClick();
        Intent next = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v4", next.getStringExtra("videoid"));
        assertEquals("v4", next.getStringExtra("YOUKUVIDEOID"));
        // isMovie "0" is what sends this card to VideoDetailActivity and not to the college
        // screen.
        assertEquals("0", next.getStringExtra("isMovie"));
    }

    @Test
    public void aCollegeCourseQueriesTheTicketPlaysAndOffersOneAfterTheTrial() throws Exception {
        login("13200000002", "课程二");
        final GuoxueVideoThreeActivity screen = start(GuoxueVideoThreeActivity.class,
                course(GuoxueVideoThreeActivity.class, "v6", "2", "u1", "0"));
        final VideoView player = (VideoView) screen.findViewById(R.id.video_view);
        waitFor("the player", new Callable<Boolean>() {
            public Boolean call() {
                // The player's path is set only after the screen's own request answers, so the
                // seek below must wait for it.
                return shadowOf(player).getVideoPath() != null;
            }
        });
        assertEquals("http://media.example/v6.mp4", shadowOf(player).getVideoPath());

        // Seeking to 180000 ms (3 × 60 × 1000) and then advancing the main looper clock by one
        // second lets the screen's scheduled check see the new position and raise the
        // use_guankanquan popup.
        player.seekTo(3 * 60 * 1000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(popup().findViewById(R.id.use_guankanquan).isShown());
        popup().findViewById(R.id.use_guankanquan).performClick();
        // With isMovie "2", clicking the ticket button closes the screen and, as the next
        // assertion requires, starts nothing.
        waitClosed(screen);
        assertNull("the zhuanyun college opens no offer", nextStarted());
    }

    @Test
    public void aStudentWithoutATicketIsOfferedOneWhenTheCollegeCoursesTrialEnds() throws Exception {
        loginSeed("13800000003"); // 小明
        // The TYPEID is passed as given and is matched by the backend.
        Intent in = new Intent(app(), MoreVideoListActivity.class).putExtra("more_from", "2")
                .putExtra("TYPEID", "992a1f76047e4839a9631259c033d867").putExtra("TITLE", "转运学院课程");
        final ListView videos = (ListView) start(MoreVideoListActivity.class, in).findViewById(R.id.more_list);
        waitFor("转运学院第一课", new Callable<Boolean>() {
            public Boolean call() {
                return texts(videos, R.id.item_videolive_title).equals(java.util.Arrays.asList("转运学院第一课"));
            }
        });
        row(videos, 0).findViewById(R.id.item_videolive_layout).performClick();
        // The intent started by the list row is fed straight into start, so the row must target
        // GuoxueVideoThreeActivity for the cast and the player lookup to work.
        final VideoView player = (VideoView) start(GuoxueVideoThreeActivity.class, nextStarted())
                .findViewById(R.id.video_view);
        waitFor("the player", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(player).getVideoPath() != null;
            }
        });
        player.seekTo(3 * 60 * 1000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(popup().findViewById(R.id.use_guankanquan).isShown());
    }

    @Test
    public void usingATicketWithoutOneOpensTheParentsCollegeOffer() throws Exception {
        login("13200000003", "课程三");
        final GuoxueVideoThreeActivity screen = start(GuoxueVideoThreeActivity.class,
                course(GuoxueVideoThreeActivity.class, "v6", "3", "u1", "0"));
        waitFor("the quota answer", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf((VideoView) screen.findViewById(R.id.video_view)).getVideoPath() != null;
            }
        });
        ((VideoView) screen.findViewById(R.id.video_view)).seekTo(3 * 60 * 1000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        popup().findViewById(R.id.use_guankanquan).performClick();
        // Here the screen finishes and starts OneToMoreActivity, and the xueyuan_id extra is
        // checked against the fixed id below.
        waitClosed(screen);
        Intent next = nextStarted();
        assertEquals(OneToMoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2737f7a418bf41c998728e6a0f9f253d", next.getExtras().getString("xueyuan_id"));
    }

    @Test
    public void likingFavouritingCommentingFollowingAndSharingAVideoReachTheServer() throws Exception {
        login("13200000004", "课程四");
        final GuoxueVideoThreeActivity screen = start(GuoxueVideoThreeActivity.class,
                course(GuoxueVideoThreeActivity.class, "v6", "2", "u1", "0"));
        waitFor("the video detail", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.bofangliang)).getText().toString().endsWith("次播放");
            }
        });
        // The five actions are fired back to back without waiting; each one reaches the server on
        // its own.
        screen.findViewById(R.id.zan).performClick();
        screen.findViewById(R.id.detail_shoucang).performClick();
        ((TextView) screen.findViewById(R.id.pinglun)).setText("讲得真好");
        screen.findViewById(R.id.fabiaopinglun).performClick();
        screen.findViewById(R.id.addfocus).performClick();
        screen.findViewById(R.id.fenxiang).performClick();
        // The share popup's friend button starts an intent. Running that intent as WXEntryActivity
        // is what must make v6's shareNum reach 1.
        popup().findViewById(R.id.share_to_weixinfriend).performClick();
        Intent answer = nextStarted();
        start(WXEntryActivity.class, answer);
        waitFor("the like, favourite and comment", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The condition keeps re-reading v6 and user u1 until commentNum and shareNum are
                // both 1 and the three flags are false, because the requests finish in no fixed
                // order.
                return !video("v6").getBooleanValue("isZan") && !video("v6").getBooleanValue("isCollect")
                        && video("v6").getIntValue("commentNum") == 1 && video("v6").getIntValue("shareNum") == 1
                        && !((EatShowUserInfo) task(new GetUserInfoTask("u1")).data).isFocus();
            }
        });
        assertEquals(1, video("v6").getIntValue("zanNum"));
        // Unchecked casts: the tasks' data field is untyped. Page 1 with a size of 10 is enough
        // because this account has just one favourite and the video has one comment.
        List<VideoInfo> favs = (List<VideoInfo>) task(new ShouCangListTask(10, 1)).data;
        assertEquals("v6", favs.get(0).getVideoId());
        List<CommentInfo> comments = (List<CommentInfo>) task(new CommentListTask(10, 1, "v6")).data;
        assertEquals("讲得真好", comments.get(0).getCommentContent());
    }

    @Test
    public void aCategoryShowsItsVideosAndItsLivesEachOnce() throws Exception {
        login("13200000005", "课程五");
        // more_from "2" together with the TYPEID selects the category whose videos and lives are
        // shown.
        Intent in = new Intent(app(), VideoLiveActivity.class).putExtra("more_from", "2")
                .putExtra("TYPEID", "e9fa420b2d774965b80b48727fe3e968").putExtra("TITLE", "精品课程");
        VideoLiveActivity screen = start(VideoLiveActivity.class, in);
        final ListView videos = (ListView) screen.findViewById(R.id.more_list);
        final ListView lives = (ListView) screen.findViewById(R.id.videolistl_listView);
        waitFor("four videos and two lives", new Callable<Boolean>() {
            public Boolean call() {
                // Both lists are filled by separate requests on the main looper. Each check
                // advances the clock 200 ms so that pending posts can run.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // The counts are exact, so a list whose rows were added twice never satisfies the
                // condition.
                return texts(videos, R.id.item_videolive_title).size() == 4 && rows(lives) == 2;
            }
        });
        row(lives, 0).performClick();
        Intent player = nextStarted();
        assertEquals(NEVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The live row passes its id to the player as extra_video_id.
        assertEquals("l1", player.getStringExtra("extra_video_id"));
    }

    @Test
    public void aHomeSectionsMoreVideosOpenTheChosenOne() throws Exception {
        login("13200000006", "课程六");
        Intent in = new Intent(app(), MoreVideoListActivity.class).putExtra("more_from", "2")
                .putExtra("TYPEID", "1").putExtra("TITLE", "纪录片");
        MoreVideoListActivity screen = start(MoreVideoListActivity.class, in);
        final ListView videos = (ListView) screen.findViewById(R.id.more_list);
        waitFor("the documentary", new Callable<Boolean>() {
            public Boolean call() {
                return texts(videos, R.id.item_videolive_title).equals(java.util.Arrays.asList("校园的一天"));
            }
        });
        row(videos, 0).findViewById(R.id.item_videolive_layout).performClick();
        Intent next = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v5", next.getStringExtra("videoid"));
    }

    @Test
    public void theDocumentariesListOpensTheVideo() throws Exception {
        login("13200000007", "课程七");
        FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_jilupian).performClick();
        // The tab click swaps in the documentary list, and idle runs the pending work before the
        // list is looked up.
        idle();
        ListView list = (ListView) screen.findViewById(R.id.jilupian_list);
        waitRows(list, 1);
        // In this list the click target is the row's videologo view.
        row(list, 0).findViewById(R.id.videologo).performClick();
        Intent next = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v5", next.getStringExtra("videoid"));
    }

    @Test
    public void aPlainVideoPlaysTakesALikeACommentAndAFlower() throws Exception {
        login("13200000008", "课程八");
        final VideoDetailActivity screen = start(VideoDetailActivity.class,
                course(VideoDetailActivity.class, "v1", "0", "u1", "0"));
        assertEquals("http://media.example/v1.mp4",
                shadowOf((VideoView) screen.findViewById(R.id.video_view)).getVideoPath());
        waitText((TextView) screen.findViewById(R.id.video_title), "分数的加减法");
        screen.findViewById(R.id.zan).performClick();
        ((TextView) screen.findViewById(R.id.pinglun)).setText("很清楚");
        screen.findViewById(R.id.fabiaopinglun).performClick();
        screen.findViewById(R.id.video_hua).performClick();
        waitFor("the like, comment and flower", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONObject v = video("v1");
                // zanNum, commentNum and flowerCount are totals for v1 as read from the server, so
                // they reflect everything v1 holds, not just this test's clicks.
                return v.getIntValue("zanNum") == 6 && v.getIntValue("commentNum") == 2 && v.getIntValue("flowerCount") == 1;
            }
        });
    }

    @Test
    public void aPaidVideoNotBoughtOffersThePurchase() throws Exception {
        login("13200000009", "课程九");
        // Fee "30" on a video this account has not bought makes the screen show an AlertDialog
        // instead of playing.
        start(VideoDetailActivity.class, course(VideoDetailActivity.class, "v3", "0", "u1", "30"));
        waitFor("the offer", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestDialog() != null;
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent buy = nextStarted();
        assertEquals(GouMaiKeChengActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("v3", buy.getStringExtra("videoid"));
        assertEquals("30", buy.getStringExtra("FEE"));
    }

    /** Picks a row of one of GoodClassActivity's menus and waits for the list's titles. */
    void choose(GoodClassActivity screen, int menu, int item, final ListView list, String... titles) throws Exception {
        // Opens the given menu view, which shows the shared util_popup_list popup, then clicks row
        // `item` of that popup.
        screen.findViewById(menu).performClick();
        shadowOf((ListView) popup().findViewById(R.id.util_popup_list)).performItemClick(item);
        // The list must match the titles exactly and in order, so each call checks both the filter
        // and the sort.
        final List<String> want = java.util.Arrays.asList(titles);
        waitFor(want.toString(), new Callable<Boolean>() {
            public Boolean call() {
                return texts(list, R.id.video_title).equals(want);
            }
        });
    }

    @Test
    public void theOrderMenuShowsFreeOrVipCoursesOrSortsThemByPriceOrDate() throws Exception {
        login("13200000010", "课程十");
        GoodClassActivity screen = start(GoodClassActivity.class,
                new Intent(app(), GoodClassActivity.class).putExtra("SUBJECT", "0"));
        ListView list = (ListView) screen.findViewById(R.id.goodclass_list);
        // Subject item 0 lists all six seeded courses. Later choices apply on top of it on the
        // same screen, since nothing resets the subject menu.
        choose(screen, R.id.choose_kemu, 0, list, "分数的加减法", "古诗两首", "乘法口诀", "看图写话", "校园的一天", "转运学院第一课");
        // Order items 1 and 2 split the six courses into a set of four and a set of one.
        choose(screen, R.id.choose_paixu, 1, list, "分数的加减法", "古诗两首", "看图写话", "校园的一天");
        choose(screen, R.id.choose_paixu, 2, list, "转运学院第一课");
        // Items 3 and 4 keep all six courses and differ only in their order.
        choose(screen, R.id.choose_paixu, 3, list, "分数的加减法", "古诗两首", "看图写话", "校园的一天", "转运学院第一课", "乘法口诀");
        choose(screen, R.id.choose_paixu, 4, list, "转运学院第一课", "校园的一天", "看图写话", "乘法口诀", "古诗两首", "分数的加减法");
    }

    @Test
    public void aTeacherWithAnUnusedTicketWatchesTheCollegeCourseOnAfterTheTrial() throws Exception {
        // The seeded account holds a ticket, unlike the fresh accounts used in the other ticket
        // tests.
        loginSeed("13800000002"); // 李老师
        final GuoxueVideoThreeActivity screen = start(GuoxueVideoThreeActivity.class,
                course(GuoxueVideoThreeActivity.class, "v6", "2", "u1", "0"));
        final VideoView player = (VideoView) screen.findViewById(R.id.video_view);
        waitFor("the player", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(player).getVideoPath() != null;
            }
        });
        player.seekTo(3 * 60 * 1000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        popup().findViewById(R.id.use_guankanquan).performClick();
        // Using a held ticket shows the success toast and keeps the screen open, which the
        // isFinishing check confirms.
        waitToast("使用观看券成功");
        assertFalse(screen.isFinishing());
    }
}
