/*
 * Drives DateTimePickDialogUtil on a Robolectric activity. The dialog is built with a start time
 * in "yyyy年MM月dd日 HH:mm" form and bound to an EditText; then one button is clicked and the main
 * looper is idled before the field is read. Confirming must write text that a "yyyy-MM-dd
 * HH:mm:ss" parse turns back into the same instant as the start time. Cancelling must leave the
 * field as it was.
 */
package com.torleren.diyiketang.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker opens at the time given as ChuangJianHuoDongActivity and CreateYuanwangActivity
 * give it ("yyyy年MM月dd日 HH:mm"), and what it writes parses with their "yyyy-MM-dd HH:mm:ss".
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickDialogUtilTest {

    @Test
    public void writtenTextParsesAsTheCallersParseIt() throws Exception {
        // setup() takes the activity through create, start and resume, so it can host a dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        String init = "2024年05月06日 07:08";

        AlertDialog dialog = new DateTimePickDialogUtil(activity, init).dateTimePicKDialog(edit);
        // Building the dialog writes nothing to the field; only confirming does.
        assertEquals("", edit.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main thread before the field is read.
        shadowOf(Looper.getMainLooper()).idle();

        String written = edit.getText().toString();
        // The start text 07:08 has no seconds, so the written text ends in ":00".
        assertEquals("2024-05-06 07:08:00", written);
        Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(written);
        // Both formats parse in the default time zone, so equal Dates mean the same wall-clock
        // time.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(init), parsed);
    }

    @Test
    public void cancelLeavesTheFieldAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        // A value already in the field, which cancelling must keep.
        edit.setText("2024-01-01 00:00:00");

        AlertDialog dialog = new DateTimePickDialogUtil(activity, "2024年05月06日 07:08").dateTimePicKDialog(edit);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2024-01-01 00:00:00", edit.getText().toString());
    }
}
