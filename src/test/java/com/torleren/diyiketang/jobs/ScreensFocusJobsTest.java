/*
 * Checks that the diary and dish screens, when used in touch mode as on a device, open their
 * add-picture popups on the first tap without any typing first. touched() starts each screen from
 * the intent the previous click launched and then gives it focus, so every screen behaves as if a
 * finger had reached it. The diary popup is also cancelled, to show that its cancel button closes
 * it.
 */
package com.torleren.diyiketang.jobs;

import android.app.Activity;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.CaiPinListActivity;
import com.torleren.diyiketang.activity.CreateDishActivity;
import com.torleren.diyiketang.activity.FaRiZhiActivity;
import com.torleren.diyiketang.activity.FaXianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that hide the keyboard when they open a popup, used by touch as on a device. */
@RunWith(RobolectricTestRunner.class)
public class ScreensFocusJobsTest extends AppTestBase {

    /** Starts the screen and gives it the focus that the framework gave (touch mode, as on a device). */
    private <T extends Activity> T touched(Class<T> type) throws Exception {
        // The screen is started from the intent that the previous click recorded, so it gets the
        // same extras a real launch would pass.
        return focused(start(type, started(type)));
    }

    @Test
    public void aPictureIsAddedToADiaryOrADishWithoutTypingFirstAndItsPopupCancels() throws Exception {
        // Touch mode is switched on before any screen starts, because focus in touch mode differs
        // from key-driven focus and the popups are meant to open under the device behaviour.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        login("13300000221", "小画");
        start(FaXianActivity.class).findViewById(R.id.fariji).performClick();
        FaRiZhiActivity diary = touched(FaRiZhiActivity.class);
        diary.findViewById(R.id.add_pic_btn).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Cancel has to close the popup it belongs to, so the same window object is checked before
        // and after the click.
        pop.getContentView().findViewById(R.id.cancle).performClick();
        assertFalse(pop.isShowing());

        // A seeded account is used for the dish half, since the dish screens are reached through
        // the merchant tab, which the new account from the first half is not set up for.
        loginSeed("13800000005");
        FaXianActivity host = start(FaXianActivity.class);
        host.findViewById(R.id.tab_shangjia).performClick();
        // The tab click is followed by letting the main looper run, so the dish button exists in
        // the tab's layout before it is clicked.
        idle();
        host.findViewById(R.id.caipin_btn).performClick();
        touched(CaiPinListActivity.class).findViewById(R.id.create_new_caipin).performClick();
        touched(CreateDishActivity.class).findViewById(R.id.head_img_layout).performClick();
        // Only whether the latest popup is showing is checked here; unlike the diary popup it is
        // not cancelled.
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
    }
}
