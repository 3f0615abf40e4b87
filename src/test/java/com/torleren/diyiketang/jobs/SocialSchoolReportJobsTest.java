/*
 * Exercises the report detail screen and the main screen's report banner under Robolectric. Each
 * test checks what the UI shows and, through task(...).data, what the server holds afterwards.
 * detail wraps a rid in an explicit intent for the base's start. The tests then wait on view text
 * or list rows, because the report, comment and like answers arrive after the screen is up.
 * Sharing is checked through Robolectric's latest PopupWindow and the next started intent. The
 * like that needs a login is checked by the screen it redirects to.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.LoginActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.SchoolReportDeailActivity;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.data.SchoolReportDeailInfo;
import com.torleren.diyiketang.task.CommentListTask;
import com.torleren.diyiketang.task.ReportDeailInfoTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** School reports (tab 2): the list and a report's detail with comments, likes and sharing. */
@RunWith(RobolectricTestRunner.class)
public class SocialSchoolReportJobsTest extends AppTestBase {

    /**
     * Passes the report id as the rid extra of an explicit intent, so start launches the screen
     * with it.
     */
    private SchoolReportDeailActivity detail(String rid) {
        return start(SchoolReportDeailActivity.class,
                new Intent(app(), SchoolReportDeailActivity.class).putExtra("rid", rid));
    }

    @Test
    public void detailShowsTheReportAndACommentIsPosted() throws Exception {
        login("13300000302", "小华");
        final SchoolReportDeailActivity screen = detail("r1");
        // The title is expected with a leading space, exactly as the screen sets it. Waiting on it
        // also waits for the report to load before the comment is typed.
        waitText((TextView) screen.findViewById(R.id.reportdetail_title_text), " 春季运动会");
        ((EditText) screen.findViewById(R.id.reportdetail_cet)).setText("真精彩");
        screen.findViewById(R.id.reportdetail_btn).performClick();
        // Waits until the posted comment shows as a row. It then reads the comments of r1 back
        // through CommentListTask, which proves the comment was stored and not only shown.
        waitRow((ListView) screen.findViewById(R.id.reportdetail_listview), "真精彩");
        List<CommentInfo> comments = (List<CommentInfo>) task(new CommentListTask(10, 1, "r1")).data;
        // The stored content comes back URL-encoded, so it is decoded as UTF-8 before comparing.
        // The newest comment is expected at index 0.
        assertEquals("真精彩", java.net.URLDecoder.decode(comments.get(0).getCommentContent(), "utf-8"));
    }

    @Test
    public void likingCountsOnceAndNeedsALogin() throws Exception {
        login("13300000303", "小华");
        final SchoolReportDeailActivity screen = detail("r1");
        final TextView laud = (TextView) screen.findViewById(R.id.report_detail_laud);
        // The count for r1 starts at "2". One tap must make it "3" and leave the button
        // unclickable, so a second tap cannot count again.
        waitText(laud, "2");
        screen.findViewById(R.id.report_detail_zan).performClick();
        waitText(laud, "3");
        assertTrue(!screen.findViewById(R.id.report_detail_zan).isClickable());
        // Reads the report again from the server, so "3" is checked as the stored count and not
        // only as the label.
        assertEquals("3", ((SchoolReportDeailInfo) task(new ReportDeailInfoTask("r1")).data).getUpCount());

        // Clearing the user info makes the next detail screen run as logged out. Its like tap must
        // start LoginActivity and finish the detail screen.
        app().setmUserInfo(null);
        SchoolReportDeailActivity loggedOut = detail("r1");
        loggedOut.findViewById(R.id.report_detail_zan).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(loggedOut.isFinishing());
    }

    @Test
    public void sharingToWeChatReachesWeChat() throws Exception {
        login("13300000304", "小华");
        final SchoolReportDeailActivity screen = detail("r1");
        // Polls until the content text is non-empty, so here sharing is tested after the report
        // has loaded, unlike the next test.
        waitFor("the report", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.reportdetail_content)).getText().length() > 0;
            }
        });
        screen.findViewById(R.id.share_bt).performClick();
        // The application shadow records the last popup shown, which here is the set of share
        // choices opened by share_bt.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.share_to_weixinfriend).performClick();
        Intent wx = nextStarted();
        // Picking the WeChat choice must start the WeChat entry activity, named by its full class
        // string, and dismiss the popup.
        assertEquals("com.torleren.eatshow.wxapi.WXEntryActivity", wx.getComponent().getClassName());
        assertTrue(!popup.isShowing());
    }

    @Test
    public void sharingBeforeTheReportArrivesOpensTheShareChoices() throws Exception {
        login("13300000306", "小华");
        // tapped at once: the looper has not yet run the report's answer
        SchoolReportDeailActivity screen = Robolectric.buildActivity(SchoolReportDeailActivity.class,
                new Intent(app(), SchoolReportDeailActivity.class).putExtra("rid", "r1")).create().start().resume().get();
        // The activity was brought only to resume by hand, without the base's start, so the share
        // tap lands before any report data is set. The popup must still open, and the title still
        // arrives afterwards.
        screen.findViewById(R.id.share_bt).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        waitText((TextView) screen.findViewById(R.id.reportdetail_title_text), " 春季运动会");
    }

    @Test
    public void theBannerOpensItsReport() throws Exception {
        login("13300000305", "小华");
        MainActivity main = start(MainActivity.class);
        // The click on R.id.anchor brings up the view that holds schoolreport_banner, which is
        // read after idle.
        main.findViewById(R.id.anchor).performClick();
        idle();
        // The banner's first child is taken as the pager whose children are the pages.
        final ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.schoolreport_banner)).getChildAt(0);
        waitFor("the banner", new Callable<Boolean>() {
            public Boolean call() {
                // Each poll measures the pager and lays it out at 720 by 360, giving it a size so
                // it can add page views. The loop ends once one page exists.
                pager.measure(0, 0);
                pager.layout(0, 0, 720, 360);
                return pager.getChildCount() > 0;
            }
        });
        // The first page is expected to open the detail screen for report r1, passed as the rid
        // extra.
        pager.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(SchoolReportDeailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("r1", intent.getStringExtra("rid"));
    }
}
