/*
 * Checks that the manifest's application is EatShowApp. It also checks that saving a new nickname
 * updates both the app's in-memory user and the server. The test logs in, edits and saves on the
 * screen, waits for the screen to close, then reads the user back from the server.
 */
package com.torleren.diyiketang;

import android.widget.EditText;

import com.torleren.diyiketang.activity.UpdateNickNameActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.task.GetUserDetailTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The application from the manifest and a first-commit screen on the app frame, with its layout. */
@RunWith(RobolectricTestRunner.class)
public class AppFrameTest extends AppTestBase {

    @Test
    public void editingTheNicknameSavesItOnTheServerAndInTheApp() throws Exception {
        assertTrue(app() instanceof EatShowApp);
        login("13600000001", "小明");
        final UpdateNickNameActivity screen = start(UpdateNickNameActivity.class);
        EditText edit = (EditText) screen.findViewById(R.id.nickname_edit);
        // The field starts out filled with the nickname of the user that login() set as the app's
        // user.
        assertEquals("小明", edit.getText().toString());

        edit.setText("小红");
        screen.findViewById(R.id.save).performClick();
        // Saving runs asynchronously, and the screen finishing marks that its answer was handled,
        // so the checks below must wait for it.
        waitFor("the screen to close", new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("小红", app().getmUserInfo().getNickName());
        // Fetching the details again through the server shows that the change was stored there,
        // not only in memory.
        assertEquals("小红", ((EatShowUserInfo) task(new GetUserDetailTask()).data).getNickName());
    }
}
