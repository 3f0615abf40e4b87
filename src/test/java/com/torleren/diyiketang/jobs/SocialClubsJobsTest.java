/*
 * Exercises the club screens: opening a club from the discovery list, a join request that the
 * owner then accepts, and a post that then shows in the club. club() opens a club's detail screen
 * directly with the id and name extras that the list passes. The join test switches accounts
 * partway through, and polls the member list task until the new member appears, because the accept
 * is answered in the background.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.FaTieZiActivity;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.SheTuanDetailActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.task.ClubMemberListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Clubs: the list, joining (the owner accepts), posting. */
@RunWith(RobolectricTestRunner.class)
public class SocialClubsJobsTest extends AppTestBase {

    /**
     * Starts the detail screen with the same two extras the list row sends, so tests can skip the
     * list.
     */
    private SheTuanDetailActivity club(String clubId, String name) {
        return start(SheTuanDetailActivity.class, new Intent(app(), SheTuanDetailActivity.class)
                .putExtra("CLUBID", clubId).putExtra("NAME", name));
    }

    @Test
    public void clubListOpensAClub() throws Exception {
        login("13300000801", "小华");
        FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_naxin).performClick();
        // The list is filled only after the tab switch has run on the looper, which is why idle()
        // comes before the lookup.
        idle();
        ListView list = (ListView) screen.findViewById(R.id.shetuan_listView);
        View row = waitRow(list, "读书会");
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent intent = nextStarted();
        assertEquals(SheTuanDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The row showing "读书会" carries the club id "c2" and its name as extras.
        assertEquals("c2", intent.getStringExtra("CLUBID"));
        assertEquals("读书会", intent.getStringExtra("NAME"));
    }

    @Test
    public void aJoinRequestAcceptedByTheOwnerMakesAMember() throws Exception {
        final EatShowUserInfo me = login("13300000802", "小华");
        club("c1", "数学兴趣社").findViewById(R.id.join_btn).performClick();
        // The request only sends an application; the user is not a member until the owner accepts
        // it.
        waitToast("申请已发送");

        // the owner, 王老师 (seeded with password 123456)
        loginSeed("13800000001");
        SheTuanDetailActivity owner = club("c1", "数学兴趣社");
        ((RadioButton) owner.findViewById(R.id.tab_apply)).setChecked(true);
        waitRow((ListView) owner.findViewById(R.id.list_view), "小华").findViewById(R.id.receive_btn).performClick();
        // Polls until the applicant's id is on the first page of ten members of "c1", since the
        // accept answer arrives later than the click.
        waitFor("the new member", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (EatShowUserInfo u : (List<EatShowUserInfo>) task(new ClubMemberListTask(10, 1, "c1")).data) {
                    if (u.getUserId().equals(me.getUserId())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void aPostShowsInTheClub() throws Exception {
        login("13300000803", "小华");
        SheTuanDetailActivity club = club("c2", "读书会");
        club.findViewById(R.id.fatie).performClick();
        // The post button leads to the post form, which is started from the intent it produced, so
        // the form has the club's extras.
        Intent intent = nextStarted();
        assertEquals(FaTieZiActivity.class.getName(), intent.getComponent().getClassName());
        final FaTieZiActivity post = start(FaTieZiActivity.class, intent);
        ((EditText) post.findViewById(R.id.title_content)).setText("本周书单");
        ((EditText) post.findViewById(R.id.jianjie_content)).setText("读《草房子》");
        post.findViewById(R.id.publish).performClick();
        // A successful publish closes the form, so waiting for it to close means the post has been
        // stored.
        waitClosed(post);
        assertEquals("发表成功!", ShadowToast.getTextOfLatestToast());
        // A freshly opened club screen is used, so the post has to come from the club's loaded
        // list and not from any state the old screen kept.
        waitRow((ListView) club("c2", "读书会").findViewById(R.id.list_view), "本周书单");
    }
}
