/*
 * Robolectric end-to-end tests for teachers' lives and anchor pages: starting, booking, starting
 * early, ending and deleting lives, the anchor profile, voting, favourites, announcements and the
 * anchor grid. The helpers read the signed-in user's lives from the server with LiveListTask and
 * find one by title. They pick the category in the live setup dialog and open the my-lives screen.
 * Live state is checked on the server: "0" while live, "1" once ended and "5" while booked.
 */
package com.torleren.diyiketang.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.AnchorActivity;
import com.torleren.diyiketang.activity.BeautifulTeacherActivity;
import com.torleren.diyiketang.activity.ChatActivity;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.LiveOverActivity;
import com.torleren.diyiketang.activity.MyZhiboListActivity;
import com.torleren.diyiketang.activity.ShowBigImageActivity;
import com.torleren.diyiketang.activity.VideoDetailActivity;
import com.torleren.diyiketang.activity.ZhiboSetActivity;
import com.torleren.diyiketang.activity.ZhuBoGongGaoDetailActivity;
import com.torleren.diyiketang.activity.ZhuBoGongGaoListActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.fragment.ShouCangListActivity;
import com.torleren.diyiketang.task.GetUserInfoTask;
import com.torleren.diyiketang.task.LiveListTask;
import com.torleren.diyiketang.task.ShouCangTask;
import com.torleren.diyiketang.task.StartLiveTask;
import com.torleren.diyiketang.yizhibo.RecorderActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Anchors: my lives and the broadcast, the anchor profile, favourites, announcements. */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveAnchorJobsTest extends AppTestBase {

    /**
     * Clicks the positive button of the latest dialog, then idles so its action runs before the
     * caller continues.
     */
    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Asks the server for the given user's lives; the list is cast without a check.
     */
    List<EatShowUserInfo> myLives(EatShowUserInfo me) throws Exception {
        return (List<EatShowUserInfo>) task(new LiveListTask(10, 1, null, me.getUserId(), 1, "", "", "", "", "", "", "2")).data;
    }

    /** A live of mine by its title; the only one of that title. */
    EatShowUserInfo myLive(EatShowUserInfo me, String title) throws Exception {
        // The assert inside the loop makes a second live with the same title fail the test instead
        // of returning either one.
        EatShowUserInfo found = null;
        for (EatShowUserInfo l : myLives(me)) {
            if (title.equals(l.getLiveTitle())) {
                assertEquals(null, found);
                found = l;
            }
        }
        return found;
    }

    /** Picks 转运学院课程 under 直播类别. */
    static void pickCategory(ZhiboSetActivity set) throws Exception {
        // The category dialog is built after a load, so the test waits for it to appear before
        // clicking.
        set.findViewById(R.id.leibie_layout).performClick();
        waitFor("the categories", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // Item 2, the third entry, must fill the category field with 转运学院课程.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("转运学院课程", text(set, R.id.leibie_content));
    }

    /** How many of my lives are in that category. */
    int inCategory(EatShowUserInfo me) throws Exception {
        // Same query as myLives with a category id added, so its size is the number of the user's
        // lives in that category.
        return ((List<?>) task(new LiveListTask(10, 1, null, me.getUserId(), 1, "", "", "", "",
                "992a1f76047e4839a9631259c033d867", "", "2")).data).size();
    }

    MyZhiboListActivity openMyLives() {
        // The "my_zhibo" type extra opens the list of the user's own lives.
        return start(MyZhiboListActivity.class, new Intent(app(), MyZhiboListActivity.class).putExtra("type", "my_zhibo"));
    }

    @Test
    public void aTeacherStartsAPrivateLiveWithTheCoverAndCategoryPickedAndEndsIt() throws Exception {
        EatShowUserInfo me = loginSeed("13800000002");
        // The start button goes through BeautifulTeacherActivity before the setup screen.
        openMyLives().findViewById(R.id.zhibo_kaibo).performClick();
        BeautifulTeacherActivity contest = start(BeautifulTeacherActivity.class, started(BeautifulTeacherActivity.class));
        contest.findViewById(R.id.beautiful_btn).performClick();
        ZhiboSetActivity set = start(ZhiboSetActivity.class, started(ZhiboSetActivity.class));
        ((EditText) set.findViewById(R.id.hd_title)).setText("晚间直播");
        // Choosing a private live must show the password field.
        set.findViewById(R.id.zhibo_set_secrit).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.pwd_layout).getVisibility());
        ((EditText) set.findViewById(R.id.password_edit)).setText("8888");
        pickCategory(set);
        // The cover button starts a picker for a result; the test writes a 4x4 PNG and returns its
        // file URI as the picked image.
        set.findViewById(R.id.upload_fengmian).performClick();
        File cover = new File(app().getCacheDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(cover);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(cover)));
        // waitTasks lets the cover upload finish before the live is prepared, so its URL can be
        // checked.
        waitTasks();
        set.findViewById(R.id.live_prepare_btn).performClick();

        RecorderActivity recorder = start(RecorderActivity.class, started(RecorderActivity.class));
        waitText((TextView) recorder.findViewById(R.id.state), "直播中");
        EatShowUserInfo live = myLive(me, "晚间直播");
        // While live the state is "0", the private live has type 2 and the uploaded cover sits
        // under the backend's files/ path.
        assertEquals("0", live.getLiveState());
        assertEquals(2, live.getLiveType());
        assertTrue(String.valueOf(live.getLiveCoverUrl()).startsWith(backend.host() + "files/"));
        assertEquals(1, inCategory(me));
        recorder.findViewById(R.id.close_btn).performClick();
        started(LiveOverActivity.class);
        // Closing leads to LiveOverActivity and marks the live ended with state "1".
        assertEquals("1", myLive(me, "晚间直播").getLiveState());
    }

    @Test
    public void aTeacherBooksALiveFromMyLivesThenStartsItEarlyInItsCategoryAndEndsIt() throws Exception {
        EatShowUserInfo me = loginSeed("13800000002");
        MyZhiboListActivity mine = openMyLives();
        mine.findViewById(R.id.zhibo_yuyue).performClick();
        ZhiboSetActivity set = start(ZhiboSetActivity.class, started(ZhiboSetActivity.class));
        ((EditText) set.findViewById(R.id.hd_title)).setText("周末答疑");
        // A paid booking: the charge option is chosen and 5 is entered.
        set.findViewById(R.id.zhibo_set_money).performClick();
        ((EditText) set.findViewById(R.id.charge_edit)).setText("5");
        pickCategory(set);
        set.findViewById(R.id.starttime_layout).performClick();
        // The start-time picker opens as a dialog, and confirming it keeps the time it shows.
        confirm();
        set.findViewById(R.id.yuyue_btn).performClick();
        waitClosed(set);
        EatShowUserInfo booked = myLive(me, "周末答疑");
        // A booked live has state "5", the time shown on the screen and type 1.
        assertEquals("5", booked.getLiveState());
        assertEquals(text(set, R.id.starttime_content), booked.getLiveTime());
        assertEquals(1, booked.getLiveType());

        // Restarting the list screen reloads it, so the new booking appears as a row.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(mine);
        waitRow((ListView) mine.findViewById(R.id.zhibo_list), "周末答疑").performClick();
        // Tapping a booked live asks before starting early; confirming starts the recorder with
        // the live's title.
        confirm();
        Intent in = started(RecorderActivity.class);
        assertEquals("周末答疑", in.getStringExtra("TITLE"));
        final RecorderActivity recorder = start(RecorderActivity.class, in);
        waitText((TextView) recorder.findViewById(R.id.state), "直播中");
        assertEquals("0", myLive(me, "周末答疑").getLiveState());
        assertEquals(1, inCategory(me));
        recorder.findViewById(R.id.close_btn).performClick();
        waitClosed(recorder);
        Intent over = started(LiveOverActivity.class);
        // The end screen is told with FROM 1 that the live started from a booking.
        assertEquals(1, over.getIntExtra("FROM", 0));
        assertEquals("1", myLive(me, "周末答疑").getLiveState());
    }

    @Test
    public void aBookedLiveThatIsNotTheNewestStartsWithItsOwnCover() throws Exception {
        EatShowUserInfo me = loginSeed("13800000001");
        // This seeded booking is not the account's newest live, so starting it must keep its own
        // cover, l3.png, on the server.
        waitRow((ListView) openMyLives().findViewById(R.id.zhibo_list), "班级小课堂（私密）").performClick();
        confirm();
        RecorderActivity recorder = start(RecorderActivity.class, started(RecorderActivity.class));
        waitText((TextView) recorder.findViewById(R.id.state), "直播中");
        assertEquals(backend.host() + "img/l3.png", myLive(me, "班级小课堂（私密）").getLiveCoverUrl());
    }

    @Test
    public void closingTheLiveScreenBeforeItIsLiveLeavesTheBookedLiveUnstarted() throws Exception {
        EatShowUserInfo me = loginSeed("13800000001");
        waitRow((ListView) openMyLives().findViewById(R.id.zhibo_list), "班级小课堂（私密）").performClick();
        confirm();
        // closed at once: the looper has not yet run the cover check's answer
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, started(RecorderActivity.class))
                .create().start().resume().get();
        // The recorder is closed before it goes live.
        recorder.findViewById(R.id.close_btn).performClick();
        waitClosed(recorder);
        // waitTasks lets any start request finish, so the unchanged "5" shows that the live was
        // never started.
        waitTasks();
        assertEquals("5", myLive(me, "班级小课堂（私密）").getLiveState());
    }

    @Test
    public void deletingOneOfMyLivesRemovesItFromTheListAndTheServer() throws Exception {
        EatShowUserInfo me = login("13200000202", "主播二");
        // Creates a live for this account directly on the server, so the list has exactly one row.
        task(new StartLiveTask(null, null, "", "旧直播", 1, 0, "0", "", 0, "2017-03-25 19:00:00", "", "", "2"));
        MyZhiboListActivity mine = openMyLives();
        final AbsListView list = (AbsListView) mine.findViewById(R.id.zhibo_list);
        waitRows(list, 1);
        row(list, 0).findViewById(R.id.zhibo_delete).performClick();
        confirm();
        // The row must leave the list, and the server must then return no lives.
        waitRows(list, 0);
        assertTrue(myLives(me).isEmpty());
    }

    @Test
    public void theAnchorProfileFollowsShowsPhotosAndOpensVideos() throws Exception {
        login("13200000203", "粉丝一");
        // Opens the profile of anchor "u1" through the activity's own intent builder.
        final AnchorActivity anchor = start(AnchorActivity.class, AnchorActivity.getIntent(app(), "u1"));
        waitFor("the anchor", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) anchor.findViewById(R.id.nickname)).getText().toString().contains("王老师");
            }
        });
        anchor.findViewById(R.id.attention_btn).performClick();
        waitFor("the follow", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !((EatShowUserInfo) task(new GetUserInfoTask("u1")).data).isFocus();
            }
        });
        // This button switches the page to the anchor's videos; four rows are expected, and row 0
        // opens VideoDetailActivity with UID "u1".
        anchor.findViewById(R.id.guanzhu_btn).performClick();
        AbsListView videos = (AbsListView) anchor.findViewById(R.id.video_list);
        waitRows(videos, 4);
        row(videos, 0).performClick();
        Intent video = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("u1", video.getStringExtra("UID"));

        anchor.findViewById(R.id.photo_btn).performClick();
        AbsListView photos = (AbsListView) anchor.findViewById(R.id.user_photo_list);
        waitRows(photos, 2);
        // Photos are opened through the grid's item click, not a click on the row view.
        photos.performItemClick(row(photos, 0), 0, 0);
        Intent big = nextStarted();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // The big-image screen gets the photo URLs, and the first one ends with img/p1.png.
        assertTrue(big.getStringArrayListExtra("photoList").get(0).endsWith("img/p1.png"));
    }

    @Test
    public void chatAndFollowTappedBeforeTheAnchorProfileArrivesWaitForIt() throws Exception {
        login("13200000208", "粉丝三");
        // tapped at once: the looper has not yet run the profile's answer
        final AnchorActivity anchor = Robolectric.buildActivity(AnchorActivity.class, AnchorActivity.getIntent(app(), "u1"))
                .create().start().resume().get();
        anchor.findViewById(R.id.liaotian).performClick();
        anchor.findViewById(R.id.attention_btn).performClick();
        // Taps made before the profile arrives must start no screen.
        assertNull(nextStarted());
        waitFor("the anchor", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) anchor.findViewById(R.id.nickname)).getText().toString().contains("王老师");
            }
        });
        // Once the anchor's name is shown, chat opens ChatActivity with userId "u1".
        anchor.findViewById(R.id.liaotian).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1", chat.getStringExtra("userId"));
    }

    @Test
    public void votingForATeacherFromHisPageCountsOncePerVoter() throws Exception {
        login("13200000207", "投票一");
        AnchorActivity anchor = start(AnchorActivity.class, AnchorActivity.getIntent(app(), "u1"));
        anchor.findViewById(R.id.toupiao).performClick();
        waitToast("投票成功");
        // A second vote by the same user is refused with an already-voted toast.
        anchor.findViewById(R.id.toupiao).performClick();
        waitToast("已经投过票了");
    }

    @Test
    public void myFavouritesListTheFavouredVideoAndOpenIt() throws Exception {
        login("13200000204", "收藏一");
        // Favours video "v2" on the server before the screen loads.
        task(new ShouCangTask("v2", "0", ""));
        ShouCangListActivity favs = start(ShouCangListActivity.class);
        // The grid is either found as android.R.id.list inside the pull-to-refresh view or taken
        // as that view's refreshable view.
        final AbsListView grid = (AbsListView) favs.findViewById(R.id.shoucang_list).findViewById(android.R.id.list) != null
                ? (AbsListView) favs.findViewById(R.id.shoucang_list).findViewById(android.R.id.list)
                : (AbsListView) ((com.handmark.pulltorefresh.library.PullToRefreshGridView) favs.findViewById(R.id.shoucang_list)).getRefreshableView();
        waitRows(grid, 1);
        row(grid, 0).performClick();
        Intent video = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v2", video.getStringExtra("videoid"));
    }

    @Test
    public void aTeachersAnnouncementsOpenFromMyLivesWithTitleAndContent() throws Exception {
        loginSeed("13800000001");
        openMyLives().findViewById(R.id.zhibo_gonggao).performClick();
        ZhuBoGongGaoListActivity screen = start(ZhuBoGongGaoListActivity.class, started(ZhuBoGongGaoListActivity.class));
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.zhuboggonggao_list);
        waitRows(list, 1);
        // The position is shifted by the header count so that it points at the first data row.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Intent detail = nextStarted();
        assertEquals(ZhuBoGongGaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        ZhuBoGongGaoDetailActivity shown = start(ZhuBoGongGaoDetailActivity.class, detail);
        assertEquals("直播时间调整", text(shown, R.id.sys_title));
        WebView content = (WebView) shown.findViewById(R.id.gonggao_content);
        // The announcement body is loaded into the WebView as data; its text must match exactly.
        assertEquals("本周改到周六", shadowOf(content).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theAnchorGridOpensTheTappedAnchor() throws Exception {
        login("13200000206", "粉丝二");
        FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_zhubo).performClick();
        idle();
        AbsListView grid = (AbsListView) screen.findViewById(R.id.anchor_list);
        waitRows(grid, 2);
        // Tapping the anchor at position 1 must open AnchorActivity with userId "u2".
        grid.performItemClick(row(grid, 1), 1, 0);
        Intent anchor = nextStarted();
        assertEquals(AnchorActivity.class.getName(), anchor.getComponent().getClassName());
        assertEquals("u2", anchor.getStringExtra("userId"));
    }
}
