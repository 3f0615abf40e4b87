/*
 * Drives the teacher list of FaXianActivity through its subject, grade and school popup filters,
 * and checks which names remain. It then checks a teacher's profile and the dates of the diaries.
 * pick opens a filter, fills the list inside the latest popup and clicks a row by index, so each
 * filter step depends on the order of the popup's rows. The list updates after the pick, so
 * results are checked by waitFor polling for names being present or absent, not at once.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.HisDetailActivity;
import com.torleren.diyiketang.activity.SearchAnchorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Famous teachers: the list, its subject, grade and school filters, a teacher's profile and diaries. */
@RunWith(RobolectricTestRunner.class)
public class SocialTeachersJobsTest extends AppTestBase {

    /** Opens a filter's popup and picks a row of it. */
    private static void pick(View filter, int row) {
        filter.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.util_popup_list);
        // The popup's list has had no layout pass, so populateItems creates its row views;
        // getChildAt needs them.
        shadowOf(list).populateItems();
        // The same index serves as child index and as adapter position. The two agree only while
        // the list has no header and is not scrolled.
        list.performItemClick(list.getChildAt(row), row, 0);
        idle();
    }

    @Test
    public void filtersNarrowTheTeachersAndARowOpensTheProfile() throws Exception {
        login("13300000701", "小华");
        final FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_mingshi).performClick();
        idle();
        final ListView list = (ListView) screen.findViewById(R.id.mingshi_list);
        waitRow(list, "李老师");
        // Row 1 of the subject filter is expected to leave only 李老师. Row 2 shows "数学" and leaves
        // only 王老师.
        pick(screen.findViewById(R.id.choose_kemu), 1);
        waitFor("only the Chinese teacher", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "王老师") == null && row(list, "李老师") != null;
            }
        });
        pick(screen.findViewById(R.id.choose_kemu), 2);
        assertEquals("数学", ((TextView) screen.findViewById(R.id.kemu)).getText().toString());
        waitFor("only the maths teacher", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "李老师") == null && row(list, "王老师") != null;
            }
        });
        // The second subject stays chosen, and row 4 of the grade filter then removes 王老师 as well,
        // so the filters combine and do not replace one another.
        pick(screen.findViewById(R.id.choose_nianji), 4);
        waitFor("no fourth-grade maths teacher", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "王老师") == null;
            }
        });
        // Row 0 of the subject filter brings 李老师 back while the grade pick is kept.
        pick(screen.findViewById(R.id.choose_kemu), 0);
        View row = waitRow(list, "李老师");
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent profile = nextStarted();
        assertEquals(HisDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets the teacher's id in the upper-case USERID extra, unlike the userId
        // extra that AnchorActivity is checked for.
        assertEquals("u2", profile.getStringExtra("USERID"));

        screen.findViewById(R.id.mingshi_search).performClick();
        assertEquals(SearchAnchorActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aTeachersProfileDatesHisDiariesByMonthAndDay() throws Exception {
        login("13300000703", "小华");
        HisDetailActivity his = start(HisDetailActivity.class, new Intent(app(), HisDetailActivity.class).putExtra("USERID", "u1"));
        ListView list = (ListView) his.findViewById(R.id.pengyouquan_list);
        waitRows(list, 1);
        View row = row(list, 0); // 春季运动会, 2017-03-03
        // The date 2017-03-03 is split into a month label "03月" and a day "03", each two digits.
        assertEquals("03月", ((TextView) row.findViewById(R.id.month)).getText().toString());
        assertEquals("03", ((TextView) row.findViewById(R.id.day)).getText().toString());
    }

    @Test
    public void schoolFilterKeepsTheSchoolsTeachers() throws Exception {
        login("13300000702", "小华");
        FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_mingshi).performClick();
        idle();
        final ListView list = (ListView) screen.findViewById(R.id.mingshi_list);
        waitRow(list, "李老师");
        // Row 2 of the school filter shows "第二中学". Neither teacher is expected under it, so both
        // rows must vanish, and row 0 brings 王老师 back.
        pick(screen.findViewById(R.id.choose_xuexiao), 2);
        assertEquals("第二中学", ((TextView) screen.findViewById(R.id.xuexiao)).getText().toString());
        waitFor("no teacher of that school", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "李老师") == null && row(list, "王老师") == null;
            }
        });
        pick(screen.findViewById(R.id.choose_xuexiao), 0);
        waitRow(list, "王老师");
    }
}
