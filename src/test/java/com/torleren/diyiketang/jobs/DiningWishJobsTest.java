/*
 * Drives the wish wall under Robolectric: a user creates a wish naming a friend as witness, a
 * witness confirms a wish, and a tab picked while the first tab loads must show its own wishes.
 * Screens started for a result run from the captured request, and their result goes back through
 * receiveResult. Wishes for the later tests are created directly with CreateYuanwangTask.
 */
package com.torleren.diyiketang.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ChooseJianzhengrenActivity;
import com.torleren.diyiketang.activity.CreateYuanwangActivity;
import com.torleren.diyiketang.activity.YuanwangDetailActivity;
import com.torleren.diyiketang.activity.YuanwanglistActivity;
import com.torleren.diyiketang.task.CreateYuanwangTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The wish wall: creating a wish with a witness, the witness confirming it. */
@RunWith(RobolectricTestRunner.class)
public class DiningWishJobsTest extends AppTestBase {

    /**
     * Opens the date dialog for the given field and accepts its preset value; idle runs the posted
     * work so the field is filled before the caller reads it.
     */
    private static void pickNow(Activity a, int layoutId) {
        a.findViewById(layoutId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void createWishWithAFriendAsWitness() throws Exception {
        loginSeed("13800000003"); // 小明, a friend of 小明妈妈
        YuanwanglistActivity wall = start(YuanwanglistActivity.class);
        ListView mine = (ListView) wall.findViewById(R.id.yuanwang_list);
        // The account's wall starts with no wishes.
        waitRows(mine, 0);
        wall.findViewById(R.id.create_btn).performClick();
        Intent asked = shadowOf(wall).getNextStartedActivityForResult().intent;
        CreateYuanwangActivity c = start(CreateYuanwangActivity.class, asked);
        ((EditText) c.findViewById(R.id.yuanwang_title_edit)).setText("期末考进前十");
        ((EditText) c.findViewById(R.id.yuanwang_desc_edit)).setText("每天多做一套题");
        pickNow(c, R.id.yuanwang_starttime_layout);
        pickNow(c, R.id.yuanwang_endtime_layout);
        ((EditText) c.findViewById(R.id.jianzheng_edit)).setText("1");
        ((EditText) c.findViewById(R.id.jiesuo_flower_edit)).setText("10");
        // The witness is picked on a screen started for a result: clicking the first friend row
        // sets that result, which is then delivered back to the create screen.
        c.findViewById(R.id.add_jianzhengren).performClick();
        Intent choose = shadowOf(c).getNextStartedActivityForResult().intent;
        ChooseJianzhengrenActivity friends = start(ChooseJianzhengrenActivity.class, choose);
        ListView list = (ListView) friends.findViewById(R.id.friend_list);
        waitRows(list, 1);
        list.getAdapter().getView(1, null, list).performClick();
        shadowOf(c).receiveResult(choose, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        // The time picked by the dialog is kept so it can be restored after the free-text check.
        EditText start = (EditText) c.findViewById(R.id.starttime_edit);
        String picked = start.getText().toString();
        // Free text in the start field makes creation fail with the check-your-information toast
        // and keeps the screen open.
        start.setText("明天早上");
        c.findViewById(R.id.create_yuanwang_btn).performClick();
        waitTasks();
        assertEquals(app().getString(R.string.please_check_your_information), ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        // With the picked time restored, creation closes with RESULT_OK, and delivering that
        // result makes the wall reload with the new wish.
        start.setText(picked);
        c.findViewById(R.id.create_yuanwang_btn).performClick();
        waitClosed(c);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        shadowOf(wall).receiveResult(asked, Activity.RESULT_OK, null);
        waitRows(mine, 1);
        mine.getAdapter().getView(1, null, mine).performClick();
        YuanwangDetailActivity d = start(YuanwangDetailActivity.class, started(YuanwangDetailActivity.class));
        final TextView title = (TextView) d.findViewById(R.id.yuanwang_title);
        waitText(title, "期末考进前十");
        // A new wish starts out not done.
        assertEquals("未完成", ((TextView) d.findViewById(R.id.yuanwang_status)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.jianzheng_btn).getVisibility()); // not a witness of one's own wish
    }

    @Test
    public void witnessConfirmsWishAndItIsDone() throws Exception {
        loginSeed("13800000003");
        // The wish names u4 as witness; the next login is that witness.
        task(new CreateYuanwangTask("学会游泳", "暑假学会", "2017-07-01 08:00:00", "2017-08-31 20:00:00", "1", "10", "u4"));
        loginSeed("13800000004");
        YuanwanglistActivity wall = start(YuanwanglistActivity.class);
        waitTasks(); // the wall drops a tab switch made while its first page loads
        wall.findViewById(R.id.myjianzheng_btn).performClick();
        ListView list = (ListView) wall.findViewById(R.id.yuanwang_list);
        waitRows(list, 1);
        list.getAdapter().getView(1, null, list).performClick();
        YuanwangDetailActivity d = start(YuanwangDetailActivity.class, started(YuanwangDetailActivity.class));
        final TextView status = (TextView) d.findViewById(R.id.yuanwang_status);
        waitText(status, "未完成");
        View witness = d.findViewById(R.id.jianzheng_btn);
        assertEquals(View.VISIBLE, witness.getVisibility());
        // Confirming marks the wish done and hides the button; the exact equality check matters
        // because 未完成 also contains 完成.
        witness.performClick();
        waitText(status, "完成");
        assertEquals("完成", status.getText().toString());
        assertEquals(View.GONE, witness.getVisibility());
        assertEquals("1", ((TextView) d.findViewById(R.id.jianzhengren)).getText().toString());
    }

    @Test
    public void aTabPickedWhileTheFirstTabLoadsShowsItsOwnWishes() throws Exception {
        loginSeed("13800000003");
        // The second account must witness one wish and has created another; only the first belongs
        // on the witness tab.
        task(new CreateYuanwangTask("学会游泳", "暑假学会", "2017-07-01 08:00:00", "2017-08-31 20:00:00", "1", "10", "u4"));
        loginSeed("13800000004");
        task(new CreateYuanwangTask("早睡早起", "十点前睡", "2017-07-01 08:00:00", "2017-08-31 20:00:00", "1", "10", "u3"));
        YuanwanglistActivity wall;
        synchronized (backend) { // the stand-in answers under this lock: 我创建的 stays loading until the tab is switched
            wall = start(YuanwanglistActivity.class);
            wall.findViewById(R.id.myjianzheng_btn).performClick();
        }
        waitTasks();
        ListView list = (ListView) wall.findViewById(R.id.yuanwang_list);
        // One row, the witnessed wish, shows that the first tab's answer did not overwrite the tab
        // picked later.
        assertEquals(1, rows(list));
        assertEquals("学会游泳", ((TextView) row(list, 0).findViewById(R.id.yuanwang_desc)).getText().toString());
    }
}
