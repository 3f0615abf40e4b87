/*
 * Covers the campus contest screens: the contest list, the entrants board with voting, and the
 * sign-up form, with results checked through the list task. entrants() opens the board for a game
 * id and state, signUp() opens the form with fixed name and url extras, and game() reads the first
 * page of ten entrants as JSON, holding the entry list and the sign-up count. State "1" opens a
 * board where voting is on and the sign-up button is hidden, and state "0" a board with the
 * sign-up button. The seeded contest gm1 starts with two entrants, with 5 and 3 votes; gm2 starts
 * with one entrant. Each test logs in its own account, so the votes and sign-ups of one test do
 * not block another.
 */
package com.torleren.diyiketang.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.AnchorActivity;
import com.torleren.diyiketang.activity.BangDanActivity;
import com.torleren.diyiketang.activity.CanjiahuodongActivity;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.LoginActivity;
import com.torleren.diyiketang.activity.NoticeActivity;
import com.torleren.diyiketang.task.BangDanTask;
import com.torleren.diyiketang.task.BisaibaomingTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Campus contests: the list, entrants and voting, signing up. */
@RunWith(RobolectricTestRunner.class)
public class SocialContestsJobsTest extends AppTestBase {

    /**
     * Opens the board straight from the two extras that the contest list sends, as checked in the
     * first test.
     */
    private BangDanActivity entrants(String gameId, String state) {
        return start(BangDanActivity.class, new Intent(app(), BangDanActivity.class)
                .putExtra("GAMEID", gameId).putExtra("STATE", state));
    }

    /**
     * The form gets the url "u", which the last test expects to find again in the notice screen.
     */
    private CanjiahuodongActivity signUp(String gameId) {
        return start(CanjiahuodongActivity.class, new Intent(app(), CanjiahuodongActivity.class)
                .putExtra("gameId", gameId).putExtra("gameName", "校园好声音").putExtra("url", "u"));
    }

    /**
     * Reads only the first page of ten, which is enough for the seeded entrants in these tests.
     */
    private JSONObject game(String gameId) throws Exception {
        return (JSONObject) task(new BangDanTask(10, 1, gameId)).data;
    }

    @Test
    public void contestListShowsTheTopEntrantsAndOpensAContest() throws Exception {
        login("13300000601", "小华");
        FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_xiaoyuan).performClick();
        idle();
        ListView list = (ListView) screen.findViewById(R.id.xiaoyuan_list);
        View row = waitRow(list, "小小演讲家");
        // Each contest row also shows its top entrant, here "我爱唱歌" on the "校园好声音" row.
        assertTrue(has(waitRow(list, "校园好声音"), "我爱唱歌"));
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent intent = nextStarted();
        assertEquals(BangDanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("gm2", intent.getStringExtra("GAMEID"));
        // The contest opened from the list is in voting state "1".
        assertEquals("1", intent.getStringExtra("STATE"));
    }

    @Test
    public void votingCountsOnceForAnEntrant() throws Exception {
        login("13300000602", "小华");
        BangDanActivity screen = entrants("gm1", "1");
        // Sign-up is hidden on a voting board.
        assertEquals(View.GONE, screen.findViewById(R.id.baoming_btn).getVisibility());
        final ListView list = (ListView) screen.findViewById(R.id.bangdanlist);
        View row = waitRow(list, "我爱唱歌");
        assertEquals("已有5人投票", ((TextView) row.findViewById(R.id.bangdan_votenum)).getText().toString());
        row.findViewById(R.id.bangdan_voteimg).performClick();
        waitRow(list, "已有6人投票");
        // After one vote the entrant's vote button is no longer clickable, so the same user cannot
        // vote twice for it.
        assertFalse(row(list, "我爱唱歌").findViewById(R.id.bangdan_voteimg).isClickable());
        // The stored count also rises from 5 to 6, so the vote was saved and not just drawn.
        assertEquals(6, game("gm1").getJSONArray("list").getJSONObject(0).getIntValue("anchorVote"));
    }

    @Test
    public void twoVotesTappedBeforeTheFirstAnswerEachCountForTheirOwnEntrant() throws Exception {
        login("13300000608", "小华");
        ListView list = (ListView) entrants("gm1", "1").findViewById(R.id.bangdanlist);
        View first = waitRow(list, "我爱唱歌");
        // The second entrant is found by its count of 3 votes, because its name is not used here.
        View second = waitRow(list, "已有3人投票");
        first.findViewById(R.id.bangdan_voteimg).performClick();
        second.findViewById(R.id.bangdan_voteimg).performClick(); // the looper has not run: no answer yet
        waitTasks();
        // Each vote is applied to the entrant it was tapped on, even though the second tap came
        // before the first answer: 5 becomes 6 and 3 becomes 4.
        assertEquals("已有6人投票", ((TextView) row(list, "我爱唱歌").findViewById(R.id.bangdan_votenum)).getText().toString());
        assertEquals("已有4人投票", ((TextView) row(list, "NO.2").findViewById(R.id.bangdan_votenum)).getText().toString());
    }

    @Test
    public void aVoteWhileLoggedOutOpensTheLogin() throws Exception {
        // No login comes first, so a vote tap is sent to the login screen instead.
        ListView list = (ListView) entrants("gm1", "1").findViewById(R.id.bangdanlist);
        waitRow(list, "我爱唱歌").findViewById(R.id.bangdan_voteimg).performClick();
        started(LoginActivity.class);
    }

    @Test
    public void signUpButtonOpensTheFormOrTheLogin() throws Exception {
        login("13300000603", "小华");
        final BangDanActivity screen = entrants("gm1", "0");
        // Waiting for the contest name makes sure the board has loaded before its sign-up button
        // is used.
        waitText((TextView) screen.findViewById(R.id.gameName), "校园好声音");
        screen.findViewById(R.id.baoming_btn).performClick();
        Intent form = nextStarted();
        assertEquals(CanjiahuodongActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("gm1", form.getStringExtra("gameId"));
        assertEquals("校园好声音", form.getStringExtra("gameName"));
        // The form gets a protocol url built by the board, unlike signUp(), which passes "u".
        assertTrue(form.getStringExtra("url").endsWith("gx-protocol.html"));

        // The stored user is cleared to act as a logout, so the same button must now lead to
        // login.
        app().setmUserInfo(null);
        screen.findViewById(R.id.baoming_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSecondSignUpIsRefusedAndTheFirstEntryKeepsItsVotes() throws Exception {
        // This seeded account already has an entry in gm1.
        loginSeed("13800000003");
        CanjiahuodongActivity form = signUp("gm1");
        ((EditText) form.findViewById(R.id.age_edit)).setText("9");
        ((EditText) form.findViewById(R.id.school_edit)).setText("第一实验小学");
        form.findViewById(R.id.baoming_btn).performClick();
        waitToast("你已报名该比赛");
        // Both the sign-up count, still 2, and the earlier entrant's 5 votes show that the refused
        // entry changed nothing.
        assertEquals(2, game("gm1").getIntValue("signCount"));
        View row = waitRow((ListView) entrants("gm1", "1").findViewById(R.id.bangdanlist), "我爱唱歌");
        assertEquals("已有5人投票", ((TextView) row.findViewById(R.id.bangdan_votenum)).getText().toString());
    }

    @Test
    public void signingUpWithAPhotoAddsAnEntrantWhoseRowOpensTheirPage() throws Exception {
        String me = login("13300000604", "小华").getUserId();
        final CanjiahuodongActivity form = signUp("gm1");
        ((EditText) form.findViewById(R.id.person_signature)).setText("我会弹琴");
        focused(form);
        // Focus has to come first, as in the focus tests, so the photo tap opens the picker on the
        // first try.
        takePicture(form, form.findViewById(R.id.head_img));
        ((EditText) form.findViewById(R.id.age_edit)).setText("10");
        ((EditText) form.findViewById(R.id.school_edit)).setText("第一实验小学");
        form.findViewById(R.id.baoming_btn).performClick();
        // The success message is shown in a dialog once the answer comes back, so the test polls
        // until one exists.
        waitFor("the message", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The new entry is number 3, after the two seeded ones.
        assertEquals("报名成功，编号 3", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog finishes the form.
        assertTrue(form.isFinishing());
        assertEquals(3, game("gm1").getIntValue("signCount"));

        View row = waitRow((ListView) entrants("gm1", "1").findViewById(R.id.bangdanlist), "我会弹琴");
        assertEquals("3", ((TextView) row.findViewById(R.id.bangdan_num)).getText().toString()); // after 5 and 3 votes
        waitPicture((ImageView) row.findViewById(R.id.bangdan_icon), 8);
        // Tapping the entrant's picture opens their own page, with the signed-up user's id in the
        // intent.
        row.findViewById(R.id.bangdan_icon).performClick();
        Intent page = nextStarted();
        assertEquals(me, page.getStringExtra("userId"));
        waitText((TextView) start(AnchorActivity.class, page).findViewById(R.id.nickname), "小华");
    }

    @Test
    public void theSchoolRowShowsOnlyForContestsThatNeedIt() throws Exception {
        login("13300000605", "小华");
        final CanjiahuodongActivity noSchool = signUp("gm2");
        // gm2 needs no school, so the form hides the school row once the contest's details arrive.
        waitFor("the school row to hide", new Callable<Boolean>() {
            public Boolean call() {
                return noSchool.findViewById(R.id.schoolLayout).getVisibility() == View.GONE;
            }
        });
        final CanjiahuodongActivity school = signUp("gm1");
        ((EditText) school.findViewById(R.id.person_signature)).setText("我会弹琴");
        ((EditText) school.findViewById(R.id.age_edit)).setText("10");
        // The school field is left empty on purpose, so submitting gm1's form must be refused.
        school.findViewById(R.id.baoming_btn).performClick();
        assertEquals(View.VISIBLE, school.findViewById(R.id.schoolLayout).getVisibility());
        // The refusal keeps the school row showing and gives the school hint as a toast.
        assertEquals(app().getString(R.string.school_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entrantsPastTheFirstPageLoadAtTheEndOfTheList() throws Exception {
        // The accounts go from 13300000610 to 13300000619; each signs up for gm2 through the task
        // with a name and signature that hold its index.
        for (int i = 0; i < 10; i++) { // one entry a user
            login("133000006" + (10 + i), "选手" + i);
            task(new BisaibaomingTask("gm2", "133000006" + (10 + i), null, "选手" + i, true, "10", "签名" + i, "", 0, ""));
        }
        BangDanActivity screen = entrants("gm2", "1");
        ListView list = (ListView) screen.findViewById(R.id.bangdanlist);
        // ten a page: the eleventh entrant is on page 2, which loads as the list reaches its end
        for (String name : new String[]{"小明", "选手0", "选手9"}) {
            // "小明" and "选手0" are on the first page; "选手9" is only found once the list has been
            // scrolled to its end and page 2 has loaded.
            waitRow(list, name);
        }
    }

    @Test
    public void withoutAPhoneOnFileTheSignUpNeedsAnSmsCode() throws Exception {
        // Clearing the phone on the stored user makes the form ask for a verified number.
        login("13300000607", "小华").setPhoneNum(null);
        final CanjiahuodongActivity form = signUp("gm2");
        assertEquals(View.VISIBLE, form.findViewById(R.id.vf_layout).getVisibility());
        ((EditText) form.findViewById(R.id.phone_edit)).setText("13300000608");
        form.findViewById(R.id.forget_code_button).performClick();
        idle();
        // The code button is turned off right after the request, so it cannot be pressed again
        // while the code is on its way.
        assertFalse(form.findViewById(R.id.forget_code_button).isEnabled());
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                // The code is fetched from the test backend under this phone and type "3", which
                // is also what fills the code field next.
                return backend.sentCode("13300000608", "3") != null;
            }
        });
        ((EditText) form.findViewById(R.id.person_signature)).setText("我会讲故事");
        ((EditText) form.findViewById(R.id.age_edit)).setText("9");
        ((EditText) form.findViewById(R.id.code_edit)).setText(backend.sentCode("13300000608", "3"));
        form.findViewById(R.id.baoming_btn).performClick();
        waitFor("the message", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The sign-up count goes from 1 to 2, so the entry was added.
        assertEquals(2, game("gm2").getIntValue("signCount"));
        View row = waitRow((ListView) entrants("gm2", "1").findViewById(R.id.bangdanlist), "我会讲故事");
        waitPicture((ImageView) row.findViewById(R.id.bangdan_icon), 1); // no new photo: the user's avatar

        // The agreement link opens the notice screen with the url given to the form.
        form.findViewById(R.id.agree).performClick();
        Intent notice = nextStarted();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("u", notice.getStringExtra("url"));
    }
}
