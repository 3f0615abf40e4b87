/*
 * Walks the tutor tab and the screens it leads to. These need no server answers, so each step only
 * checks which activity a tap starts. next reads the class name of the next started intent, so
 * every click is followed by one check, in order. The second test passes the intent a tap produced
 * back into start, so each follow-on screen opens with the extras a real tap gave it.
 */
package com.torleren.diyiketang.jobs;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.DaoShiConnectedActivity;
import com.torleren.diyiketang.activity.DaoShiDetialActivity;
import com.torleren.diyiketang.activity.DaoShiTaocanActivity;
import com.torleren.diyiketang.activity.DaoshiDahuiActivity;
import com.torleren.diyiketang.activity.DsTaocanDetialActivity;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.PinglunActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tutors (no server tasks): the intro, the fixed rows and the screens they lead to. */
@RunWith(RobolectricTestRunner.class)
public class SocialTutorsJobsTest extends AppTestBase {

    private static String next() {
        // Each call consumes one started intent.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void tutorListShowsTheIntroAndLeadsToItsScreens() throws Exception {
        login("13300001001", "小华");
        FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_daoshi).performClick();
        idle();
        // Opening the tab shows an intro popup first. Its i_know button must dismiss it before the
        // list is used.
        PopupWindow intro = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(intro.isShowing());
        intro.getContentView().findViewById(R.id.i_know).performClick();
        assertFalse(intro.isShowing());

        ListView list = (ListView) screen.findViewById(R.id.mingshi_list);
        // populateItems creates the row views so that getChildAt can reach them.
        shadowOf(list).populateItems();
        // Ten fixed rows are expected once header and footer views are subtracted from the
        // adapter's count.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Headers come first in a ListView, so the first real row's child index equals the header
        // count.
        int first = list.getHeaderViewsCount();
        list.getChildAt(first).findViewById(R.id.fudao_btn).performClick();
        assertEquals(DaoShiConnectedActivity.class.getName(), next());
        list.getChildAt(first).findViewById(R.id.head_img).performClick();
        assertEquals(DaoShiDetialActivity.class.getName(), next());
        screen.findViewById(R.id.xiaohongdian).performClick();
        assertEquals(DaoshiDahuiActivity.class.getName(), next());
        screen.findViewById(R.id.buy_taocan).performClick();
        assertEquals(DaoShiTaocanActivity.class.getName(), next());
    }

    @Test
    public void packagesOpenTheirDetailAndATutorHisReviews() throws Exception {
        login("13300001002", "小华");
        DaoShiTaocanActivity packages = start(DaoShiTaocanActivity.class);
        ListView list = (ListView) packages.findViewById(R.id.fresh);
        shadowOf(list).populateItems();
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        // started returns the intent that the package row's tap produced for
        // DsTaocanDetialActivity, and the detail screen is started with exactly that intent.
        start(DsTaocanDetialActivity.class, started(DsTaocanDetialActivity.class));

        // In a fresh DaoShiConnectedActivity, tapping leijishouyi_rl leads to PinglunActivity,
        // which is again started with the intent the tap produced.
        start(DaoShiConnectedActivity.class).findViewById(R.id.leijishouyi_rl).performClick();
        start(PinglunActivity.class, started(PinglunActivity.class));
    }
}
