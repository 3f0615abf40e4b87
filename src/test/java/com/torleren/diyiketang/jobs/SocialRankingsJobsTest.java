/*
 * Drives the ranking tabs of FaXianActivity and the teacher search under Robolectric; each test
 * logs in first and then clicks views. A tapped row is judged by the activity it starts. click
 * sends a row through the list's item-click path. assertOpensAnchor then takes the next started
 * intent and checks its target and userId extra. Rows are found by the text they show, so every
 * assertion rests on the names and fan counts the backend answers with.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.AnchorActivity;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.SearchAnchorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Rankings: the teachers' ranking, the star ranking by fans, searching a teacher. */
@RunWith(RobolectricTestRunner.class)
public class SocialRankingsJobsTest extends AppTestBase {

    /**
     * Uses performItemClick with the row's adapter position instead of performClick, so the list's
     * item-click listener runs as it would for a tap. The id passed is 0, so a listener reading
     * the id sees 0.
     */
    private static void click(ListView list, View row) {
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /**
     * Consumes the next started intent, so a second call checks the one after it. The component
     * must be AnchorActivity and the userId extra must equal the given id.
     */
    private static void assertOpensAnchor(String userId) {
        Intent intent = nextStarted();
        assertEquals(AnchorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(userId, intent.getStringExtra("userId"));
    }

    @Test
    public void rankingListsTeachersAndOpensOneAndTheSearch() throws Exception {
        login("13300000501", "小华");
        FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_paihang).performClick();
        // Idle runs before the list is read, so the tab switch has settled.
        idle();
        ListView list = (ListView) screen.findViewById(R.id.paihang_list);
        click(list, waitRow(list, "李老师"));
        assertOpensAnchor("u2");
        // The logged-in user's own name is expected to be absent from the ranked rows.
        assertEquals(null, row(list, "小华"));
        screen.findViewById(R.id.paihang_search).performClick();
        // Only the target class is checked; no extras are read.
        assertEquals(SearchAnchorActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void starRankingOrdersByFans() throws Exception {
        login("13300000502", "小华");
        FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_xingxing).performClick();
        idle();
        ListView list = (ListView) screen.findViewById(R.id.xingxing_list);
        View first = waitRow(list, "王老师");
        // The top row shows rank "1" and its fan count with the "粉丝：" prefix, so 2 fans reads
        // 粉丝：2. 李老师 follows at rank "2".
        assertEquals("1", ((TextView) first.findViewById(R.id.xingxing_num)).getText().toString());
        assertEquals("粉丝：2", ((TextView) first.findViewById(R.id.xingxing_zhubo_fansnum)).getText().toString());
        assertEquals("2", ((TextView) row(list, "李老师").findViewById(R.id.xingxing_num)).getText().toString());
        click(list, first);
        assertOpensAnchor("u1");
    }

    @Test
    public void searchFindsATeacherByName() throws Exception {
        login("13300000503", "小华");
        SearchAnchorActivity screen = start(SearchAnchorActivity.class);
        EditText edit = (EditText) screen.findViewById(R.id.search_edit);
        edit.setText("李");
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key, and
        // that is how the query "李" is submitted.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        click(list, waitRow(list, "李老师"));
        assertOpensAnchor("u2");
        // The query "李" must leave 王老师 out, so the results are narrowed by name and are not the
        // whole list.
        assertEquals(null, row(list, "王老师"));
    }
}
