/*
 * Covers the question-and-answer screens: FaXianActivity's question tab, answering in
 * DatiDetailActivity, and creating a question in CreateQuestionActivity. open() fetches a question
 * with DatiDetailTask and starts the detail screen with it under "DATIINFO". answerOf() and
 * waitAnswer() read the stored answer back through the same task until it matches. Student tests
 * log in fresh users, while teacher tests use loginSeed; the teacher sees rows blurred, cannot
 * open them, and gets the 出题 button. Creating a question takes two steps on one screen: grade,
 * subject, kind and reward first, then the pictures and the right answer.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.widget.RatingBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.CreateQuestionActivity;
import com.torleren.diyiketang.activity.DatiDetailActivity;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.ShowBigImageActivity;
import com.torleren.diyiketang.data.DatiInfo;
import com.torleren.diyiketang.task.DatiDetailTask;
import com.torleren.diyiketang.task.MyQuestionListTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Q&A: the question list (students only), answering choice and fill-in questions. */
@RunWith(RobolectricTestRunner.class)
public class SocialQuestionsJobsTest extends AppTestBase {

    private DatiDetailActivity open(String questionId) throws Exception {
        // The detail screen is started with the whole DatiInfo object, so the question is fetched
        // first instead of passing only its id.
        DatiInfo info = (DatiInfo) task(new DatiDetailTask(questionId)).data;
        return start(DatiDetailActivity.class, new Intent(app(), DatiDetailActivity.class).putExtra("DATIINFO", info));
    }

    private String answerOf(final String questionId) throws Exception {
        return ((DatiInfo) task(new DatiDetailTask(questionId)).data).getUserAnswer();
    }

    /**
     * Answers are sent in the background, so this polls the stored answer rather than reading it
     * once.
     */
    private void waitAnswer(final String questionId, final String answer) throws Exception {
        waitFor("the answer " + answer, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return answer.equals(answerOf(questionId));
            }
        });
    }

    @Test
    public void aStudentOpensAQuestion() throws Exception {
        login("13300000901", "小华");
        FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_dati).performClick();
        idle();
        // For a student, the 李老师 row has its mohu view gone, and a tap opens DatiDetailActivity
        // with question q2.
        View row = waitRow((ListView) screen.findViewById(R.id.dati_listView), "李老师");
        assertEquals(View.GONE, row.findViewById(R.id.mohu).getVisibility());
        row.performClick();
        Intent intent = nextStarted();
        assertEquals(DatiDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("q2", ((DatiInfo) intent.getSerializableExtra("DATIINFO")).getQuestionId());
    }

    @Test
    public void aTeacherSeesQuestionsBlurredAndCannotOpenThem() throws Exception {
        loginSeed("13800000001");
        FaXianActivity screen = start(FaXianActivity.class);
        screen.findViewById(R.id.tab_dati).performClick();
        idle();
        final ListView list = (ListView) screen.findViewById(R.id.dati_listView);
        waitRow(list, "李老师");
        ((PullToRefreshListView) list).doRefresh();
        waitFor("the blurred rows", new Callable<Boolean>() {
            public Boolean call() {
                View row = row(list, "李老师");
                return row != null && row.findViewById(R.id.mohu).getVisibility() == View.VISIBLE;
            }
        });
        // A teacher's tap shows the students-only toast and starts no screen.
        row(list, "李老师").performClick();
        assertEquals("仅学生可答题", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void aChoiceIsMarkedAtOnceAndSent() throws Exception {
        login("13300000902", "小华");
        final DatiDetailActivity screen = open("q1");
        // The test waits for daan_a to be enabled before choosing, because checking a choice
        // earlier would find it disabled.
        waitFor("the choices to be enabled", new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.daan_a).isEnabled();
            }
        });
        ((RadioButton) screen.findViewById(R.id.daan_c)).setChecked(true);
        // Checking C marks the result at once: duigou_b and duigou_c both show, the other choices
        // are disabled, and the explanation appears; the stored answer then becomes "C".
        assertEquals(View.VISIBLE, screen.findViewById(R.id.duigou_b).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.duigou_c).getVisibility());
        assertFalse(screen.findViewById(R.id.daan_b).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jiexi_layout).getVisibility());
        waitAnswer("q1", "C");

        // The question picture opens ShowBigImageActivity at index 0.
        screen.findViewById(R.id.dati_image).performClick();
        Intent big = nextStarted();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(0, big.getIntExtra("currentPosition", -1));
    }

    @Test
    public void aFillInAnswerIsSentAndShownWhenReopened() throws Exception {
        login("13300000903", "小华");
        final DatiDetailActivity screen = open("q2");
        waitFor("the answer box", new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.ok_btn).getVisibility() == View.VISIBLE;
            }
        });
        screen.findViewById(R.id.ok_btn).performClick();
        // Pressing ok with an empty box shows the please-write toast instead of sending.
        assertEquals(app().getString(R.string.please_write_your_answer), ShadowToast.getTextOfLatestToast());
        EditText edit = (EditText) screen.findViewById(R.id.tiankongEdit);
        edit.setText("春眠不觉晓");
        focused(screen);
        screen.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jiexi_layout).getVisibility());
        waitAnswer("q2", "春眠不觉晓");

        // Reopening q2 fills the box with the stored answer, disables it, and hides ok.
        final DatiDetailActivity again = open("q2");
        waitFor("the earlier answer", new Callable<Boolean>() {
            public Boolean call() {
                return "春眠不觉晓".equals(((EditText) again.findViewById(R.id.tiankongEdit)).getText().toString());
            }
        });
        assertFalse(again.findViewById(R.id.tiankongEdit).isEnabled());
        assertTrue(again.findViewById(R.id.ok_btn).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aTeacherCreatesAChoiceQuestionWhosePicturesAStudentSees() throws Exception {
        loginSeed("13800000001");
        final FaXianActivity host = start(FaXianActivity.class);
        host.findViewById(R.id.tab_dati).performClick();
        idle();
        final ListView list = (ListView) host.findViewById(R.id.dati_listView);
        // The teacher's list has three rows before the question is created and must reach four
        // after the refresh.
        waitRows(list, 3);
        waitFor("出题 for the teacher", new Callable<Boolean>() {
            public Boolean call() {
                return host.findViewById(R.id.chuti_btn).getVisibility() == View.VISIBLE;
            }
        });
        host.findViewById(R.id.chuti_btn).performClick();
        // The create screen is launched from the intent the 出题 button started.
        final CreateQuestionActivity screen = start(CreateQuestionActivity.class, started(CreateQuestionActivity.class));
        ((RadioButton) screen.findViewById(R.id.sannianji)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.math)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.xuanze)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.bidati)).setChecked(true);
        screen.findViewById(R.id.next_btn).performClick();
        // With grade, subject, kind and the other choice set but no reward rating, next is refused
        // with the check-your-information toast; setting the rating to 2 lets it move on.
        assertEquals(app().getString(R.string.please_check_your_information), ShadowToast.getTextOfLatestToast());
        ((RatingBar) screen.findViewById(R.id.jiesuo_huaduo)).setRating(2);
        screen.findViewById(R.id.next_btn).performClick();
        idle();

        // Pictures are supplied for the question and the answer views before C is marked as the
        // right answer.
        takePicture(screen, screen.findViewById(R.id.question_image));
        takePicture(screen, screen.findViewById(R.id.answer_image));
        ((RadioButton) screen.findViewById(R.id.daan_c)).setChecked(true);
        screen.findViewById(R.id.ok_btn).performClick();
        waitClosed(screen);
        assertEquals(app().getString(R.string.create_question_success), ShadowToast.getTextOfLatestToast());
        ((PullToRefreshListView) list).doRefresh();
        waitRows(list, 4);
        // The new question is found among u1's questions as the one whose right answer is C; if
        // several match, the last one wins.
        DatiInfo created = null;
        for (DatiInfo q : (List<DatiInfo>) task(new MyQuestionListTask("u1", 1, 20)).data) {
            created = "C".equals(q.getRightAnswer()) ? q : created;
        }
        // The stored fields must be type "1", subject "1", grade "3" and reward count 2.
        assertEquals("1", created.getQuestionType());
        assertEquals("1", created.getSubjectNo());
        assertEquals("3", created.getGrade());
        assertEquals(2, created.getRewardCount());

        // A new student opens the created question; the question picture must load before choosing
        // C, and the explanation picture must load after.
        login("13300000904", "小华");
        final DatiDetailActivity student = open(created.getQuestionId());
        waitPicture((ImageView) student.findViewById(R.id.dati_image), 8);
        waitFor("the choices to be enabled", new Callable<Boolean>() {
            public Boolean call() {
                return student.findViewById(R.id.daan_a).isEnabled();
            }
        });
        ((RadioButton) student.findViewById(R.id.daan_c)).setChecked(true);
        waitPicture((ImageView) student.findViewById(R.id.jiexi_image), 8);
    }

    @Test
    public void theQuestionStepsStillMoveOnAfterTheScreenIsRecreated() throws Exception {
        loginSeed("13800000001");
        // setup() runs the create screen's lifecycle and recreate() rebuilds it, so
        // controller.get() afterwards returns the new instance whose views are used.
        ActivityController<CreateQuestionActivity> controller = Robolectric.buildActivity(CreateQuestionActivity.class).setup();
        controller.recreate();
        idle();
        CreateQuestionActivity screen = controller.get();
        ((RadioButton) screen.findViewById(R.id.sannianji)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.math)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.xuanze)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.bidati)).setChecked(true);
        ((RatingBar) screen.findViewById(R.id.jiesuo_huaduo)).setRating(2);
        screen.findViewById(R.id.next_btn).performClick();
        idle();
        // After recreation, next still moves on to the answer step, where ok_btn is shown.
        assertTrue(screen.findViewById(R.id.ok_btn).isShown());
    }
}
