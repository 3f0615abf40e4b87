/*
 * Drives the watch-ticket screens through Robolectric and checks both the screens and the data
 * that the order and payment tasks return. The first test sends a transfer to a chosen friend and
 * then one to the market from the same screen, and checks what the order list holds afterwards.
 * The second test buys tickets, buys some back, and opens the buy-back offer again. Both tests
 * rely on popup() re-reading the latest popup window on every call, so each lookup sees whichever
 * popup the last click opened.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ChooseTransFriendFlower;
import com.torleren.diyiketang.activity.ErQiHuiGouActivity;
import com.torleren.diyiketang.activity.MyNewOrderActivity;
import com.torleren.diyiketang.activity.MyWatchPageActivity;
import com.torleren.diyiketang.activity.StateReasultActivity;
import com.torleren.diyiketang.activity.ZhuanyunMoney2Activity;
import com.torleren.diyiketang.activity.ZhuanyunMoneyActivity;
import com.torleren.diyiketang.data.NewOrderInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.MyOrderTask;
import com.torleren.diyiketang.task.XuefenPayTask;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Watch tickets: transferring them, buying them back. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTicketsJobsTest extends AppTestBase {

    /**
     * Looks the popup up again on each call rather than caching it, so after a click replaces the
     * popup the next call already returns the new content view.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Places the transfer shown in the popup: one ticket at 5. */
    static void transferOne() {
        ((EditText) popup().findViewById(R.id.goumai_num_et)).setText("1");
        ((EditText) popup().findViewById(R.id.goumai_price)).setText("5");
        // The count and price must be typed before this click, because the confirm button reads
        // both fields when it is pressed.
        popup().findViewById(R.id.goumai_queding).performClick();
    }

    /**
     * The task result is an untyped data field, so the cast to a list of order rows at the end of
     * the test is unchecked.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void aMarketTransferAfterATransferToAFriendIsNotAddressedToTheFriend() throws Exception {
        // The friend is logged in first only so that the account exists and can be picked; the
        // second login leaves the transferring user as the current one.
        login("13500000301", "好友乙");
        login("13500000302", "转让人");
        ZhuanyunMoneyActivity screen = start(ZhuanyunMoneyActivity.class,
                new Intent(app(), ZhuanyunMoneyActivity.class).putExtra("type", "zhuanyun"));
        screen.findViewById(R.id.aixinjuanzeng_rl).performClick();
        popup().findViewById(R.id.top).performClick();
        // The "top" choice in the popup opens the friend picker; choosing the friend's row then
        // returns control to a fresh transfer screen.
        ChooseTransFriendFlower picker = start(ChooseTransFriendFlower.class, started(ChooseTransFriendFlower.class));
        waitRow((ListView) picker.findViewById(R.id.friend_list), "好友乙").performClick();
        screen = start(ZhuanyunMoneyActivity.class, started(ZhuanyunMoneyActivity.class));
        waitTasks();
        // The popup title names the picked friend, which proves the choice was passed back to the
        // transfer screen before anything is placed.
        assertEquals("转让给：好友乙", ((TextView) popup().findViewById(R.id.goumai_title)).getText().toString());
        transferOne();
        started(MyNewOrderActivity.class);

        // The friend popup is cancelled and reopened, and the "title" choice is taken instead, so
        // this second transfer goes to the market and ends on the result screen.
        popup().findViewById(R.id.goumai_cancle).performClick();
        screen.findViewById(R.id.aixinjuanzeng_rl).performClick();
        popup().findViewById(R.id.title).performClick();
        transferOne();
        started(StateReasultActivity.class);
        List<NewOrderInfo.ListBean> orders = (List<NewOrderInfo.ListBean>) task(new MyOrderTask(MoneyCollegeJobsTest.ZHUANYUN)).data;
        // Only the friend transfer is in this list, with the friend's name; the market transfer
        // placed afterwards adds no second row addressed to the friend.
        assertEquals(1, orders.size());
        assertEquals("好友乙", orders.get(0).getUserName());
    }

    @Test
    public void buyingBackAgainOffersTheTicketsLeftAfterTheFirstBuyBack() throws Exception {
        login("13500000303", "回购");
        OrderInfo order = (OrderInfo) task(new BuildOrderTask(null, "4", "9", null, null, "1", "1",
                MoneyMembershipJobsTest.PARENT_TWO, null, null, null, null, "", "")).data;
        task(new XuefenPayTask(order.getOrderNo(), "9", "1"));
        ZhuanyunMoney2Activity college = start(ZhuanyunMoney2Activity.class);
        // Waits for the college screen to show 15 before anything is clicked, so the purchase is
        // visible before the ticket page opens.
        waitText((TextView) college.findViewById(R.id.dangqianminge), "15");
        college.findViewById(R.id.myflower_layout).performClick();
        MyWatchPageActivity mine = start(MyWatchPageActivity.class, started(MyWatchPageActivity.class));
        mine.findViewById(R.id.title_right).performClick();
        ErQiHuiGouActivity buyBack = start(ErQiHuiGouActivity.class, started(ErQiHuiGouActivity.class));
        // The offer works out at 290 credits a ticket: 11 × 290 = 3190.
        assertEquals("可回购11张观看券，可换取3190学分", text(buyBack, R.id.huigou_num));
        buyBack.findViewById(R.id.huigou_btn).performClick();
        popup().findViewById(R.id.nouse_guankanquan).performClick();
        waitClosed(buyBack);

        // Restarting the ticket page makes it load again, so its header shows the count left after
        // the buy-back instead of the figure it showed before.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(mine);
        waitTasks();
        assertEquals("观看券：4 张    已激活：0 张", text(mine, R.id.list_head));
        mine.findViewById(R.id.title_right).performClick();
        buyBack = start(ErQiHuiGouActivity.class, started(ErQiHuiGouActivity.class));
        // The second offer keeps the same rate, 3 × 290 = 870, and is for fewer tickets than the 4
        // still held.
        assertEquals("可回购3张观看券，可换取870学分", text(buyBack, R.id.huigou_num));
    }
}
