/*
 * Drives the account and money screens under Robolectric: totals and earnings, recharging,
 * withdrawing, the detail lists, giving credits to a friend, buying a course and buying back
 * tickets. earn gives a user earnings by having the seed account buy a membership with that user's
 * code, then logs the user back in; several tests start from it. Balances after each move are read
 * back through GetUserDetailTask, and the expected values follow from a new account's 500 credits.
 */
package com.torleren.diyiketang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WeChatPay;
import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ChongzhiXuefenActivity;
import com.torleren.diyiketang.activity.ChuangJianChengGongActivity;
import com.torleren.diyiketang.activity.ErQiHuiGouActivity;
import com.torleren.diyiketang.activity.GouMaiKeChengActivity;
import com.torleren.diyiketang.activity.MyWatchPageActivity;
import com.torleren.diyiketang.activity.MyzhanghuTwoActivity;
import com.torleren.diyiketang.activity.TixianXuefenActivity;
import com.torleren.diyiketang.activity.TotalGetMonetActivity;
import com.torleren.diyiketang.activity.TransFlowActivity;
import com.torleren.diyiketang.activity.ZichanDetailActivity;
import com.torleren.diyiketang.activity.ZongzichanListActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.VideoDetailTask;
import com.torleren.diyiketang.task.XuefenPayTask;
import com.torleren.eatshow.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account: assets and earnings, recharge, withdrawal, the detail lists, giving credits, buying a course, buy-back. */
@RunWith(RobolectricTestRunner.class)
public class MoneyAccountJobsTest extends AppTestBase {

    /**
     * Package id given to BuildOrderTask for the parent_two orders in earn and in the buy-back
     * test.
     */
    static final String PARENT_TWO = "fcdb42bf61004bf0ac88300f212e7650";

    /** 小明妈妈 buys a parent_two membership (399, 3990 credits) with the user's code; the user earns 39.9 credits. */
    EatShowUserInfo earn(String phone) throws Exception {
        EatShowUserInfo me = login(phone, "我");
        // The seed account places and pays the order, passing the user's vip code so that the
        // earning goes to that user.
        loginSeed("13800000004");
        OrderInfo order = (OrderInfo) task(new BuildOrderTask(null, "4", "399", me.getVipCode(), null, "1", "1",
                PARENT_TWO, null, null, null, null, "", "")).data;
        task(new XuefenPayTask(order.getOrderNo(), "399", "1"));
        // Logging the user back in returns fresh details and makes later screens run as that user.
        return relogin(phone);
    }

    @Test
    public void myAccountShowsAssetsAndEarnings() throws Exception {
        earn("13500000201");
        Activity screen = start(MyzhanghuTwoActivity.class);
        // Total assets are a new account's 500 credits plus the 39.9 earned: 539.9.
        waitText((TextView) screen.findViewById(R.id.zongzichan), "539.9");
        assertEquals("39.9", text(screen, R.id.leijishouyi));
        screen.findViewById(R.id.my_tixian_layout).performClick();
        started(TixianXuefenActivity.class);
    }

    @Test
    public void rechargingCreditsOrdersTheAmountAndClosesWhenPaid() throws Exception {
        login("13500000203", "充值");
        // Set before the screen starts, so WeChat's answer reports paid.
        WeChatPay.answerPaid(true);
        Activity screen = start(ChongzhiXuefenActivity.class);
        assertEquals("300学分", text(screen, R.id.chongzhi_xuefen2));
        screen.findViewById(R.id.chongzhi_xuefen2).performClick();
        assertEquals("300学分", text(screen, R.id.chongzhi_xuefen2)); // ten 学分 a yuan, as the button charges
        // 300 credits at ten a yuan cost 30.00 yuan.
        assertEquals("立即支付30.00元", text(screen, R.id.live_prepare_btn));
        screen.findViewById(R.id.live_prepare_btn).performClick();
        // Playing WeChat's paid answer finishes the recharge screen.
        start(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withdrawingCreditsTakesThemAndShowsTheSuccessScreen() throws Exception {
        login("13500000204", "提现");
        EatShowApp.getACache().put("zongzichan", "500"); // as Me and My account cache them
        EatShowApp.getACache().put("have_bind_pay", "1");
        // Withdrawing 600 of the cached 500 is refused with a toast.
        Activity screen = start(TixianXuefenActivity.class);
        ((EditText) screen.findViewById(R.id.tixian_money)).setText("600");
        ((EditText) screen.findViewById(R.id.tixian_name)).setText("张三");
        screen.findViewById(R.id.tixian_btn).performClick();
        assertEquals("学分不足", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.tixian_money)).setText("200");
        // 200 succeeds, opens the success screen marked TIXIAN, and leaves 500 - 200 = 300
        // credits.
        screen.findViewById(R.id.tixian_btn).performClick();
        assertEquals("TIXIAN", started(ChuangJianChengGongActivity.class).getStringExtra("FROM"));
        assertEquals("300", ((EatShowUserInfo) task(new GetUserDetailTask()).data).getUnLockFlower());
    }

    @Test
    public void theAccountDetailListNamesEachMovement() throws Exception {
        earn("13500000205");
        final Activity screen = start(ZongzichanListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.mingxi_list);
        View first = waitRow(list, "父母学院收益");
        // The earning is the first data row, the first child after the headers.
        assertEquals(list.getHeaderViewsCount(), list.indexOfChild(first));
    }

    @Test
    public void aDayOfEarningsOpensItsDetailByCollege() throws Exception {
        earn("13500000207");
        final Activity screen = start(TotalGetMonetActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The header shows the 39.9 total and 0 for yesterday, since the earning was made today.
        waitText((TextView) screen.findViewById(R.id.list_head), "累计收益：39.9 学分    昨日收益：0 学分");
        // Rows are laid out first so that getChildAt returns the day row.
        shadowOf(list).populateItems();
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Intent day = started(ZichanDetailActivity.class);
        // The day row passes its date as yyyy-MM-dd, which is today because earn just ran.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, day.getStringExtra("time"));
        Activity detail = start(ZichanDetailActivity.class, day);
        // The detail screen shows the day's and the total earnings with their own spacing, which
        // the checks match exactly.
        waitText((TextView) detail.findViewById(R.id.g_shouyi), "+ 39.9");
        assertEquals("+ 0", text(detail, R.id.z_shouyi));
        assertEquals("+  39.9", text(detail, R.id.leijishouyi_num));
    }

    @Test
    public void givingCreditsToAFriendMovesThemOrSaysThereAreNotEnough() throws Exception {
        // The friend is registered first, then the giver logs in.
        EatShowUserInfo friend = login("13500000209", "朋友");
        login("13500000210", "送分");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransFlowActivity.class);
        intent.putExtra("USERID", friend.getUserId());
        final Activity screen = start(TransFlowActivity.class, intent);
        ((EditText) screen.findViewById(R.id.et_flow_num)).setText("600");
        // 600 exceeds the giver's 500 credits and is refused with a toast.
        screen.findViewById(R.id.transflow_btn).performClick();
        waitToast("学分不够无法赠送");
        ((EditText) screen.findViewById(R.id.et_flow_num)).setText("100");
        // 100 is given, the screen closes, and 500 - 100 = 400 remain.
        screen.findViewById(R.id.transflow_btn).performClick();
        waitClosed(screen);
        assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());
        assertEquals("400", ((EatShowUserInfo) task(new GetUserDetailTask()).data).getUnLockFlower());
    }

    @Test
    public void buyingACourseWithChangeUnlocksIt() throws Exception {
        login("13500000211", "买课");
        // Before buying, the detail for v3 comes back with an error code; after the purchase it
        // has none.
        assertEquals(Integer.valueOf(8001032), task(new VideoDetailTask("v3")).errorCode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GouMaiKeChengActivity.class);
        intent.putExtra("ZUOZHE", "王老师");
        intent.putExtra("FEE", "30");
        intent.putExtra("TITLE", "乘法口诀");
        intent.putExtra("videoid", "v3");
        Activity screen = start(GouMaiKeChengActivity.class, intent);
        // The 30 course fee is paid from the balance.
        screen.findViewById(R.id.lingqian_layout).performClick();
        screen.findViewById(R.id.baoming_btn).performClick();
        waitToast("购买成功!");
        assertNull(task(new VideoDetailTask("v3")).errorCode);
    }

    @Test
    public void buyingBackTicketsTurnsThemIntoCredits() throws Exception {
        login("13500000212", "回购");
        // The user places and pays a 9-yuan parent_two order, leaving tickets to buy back.
        OrderInfo order = (OrderInfo) task(new BuildOrderTask(null, "4", "9", null, null, "1", "1", PARENT_TWO,
                null, null, null, null, "", "")).data;
        task(new XuefenPayTask(order.getOrderNo(), "9", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWatchPageActivity.class);
        intent.putExtra("type", "parent_two");
        intent.putExtra("minge", "15");
        intent.putExtra("jihuominge", "0");
        // The watch page's title button opens buy-back for the type and counts passed in the
        // extras.
        start(MyWatchPageActivity.class, intent).findViewById(R.id.title_right).performClick();
        final Activity screen = start(ErQiHuiGouActivity.class, started(ErQiHuiGouActivity.class));
        // The buy-back screen offers 11 tickets for 3190 credits.
        assertEquals("可回购11张观看券，可换取3190学分", text(screen, R.id.huigou_num));
        screen.findViewById(R.id.huigou_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.nouse_guankanquan).performClick();
        waitClosed(screen);
        // The balance read back is 3600, the 3190 added to what remained after the 9-yuan order.
        assertEquals("3600", ((EatShowUserInfo) task(new GetUserDetailTask()).data).getUnLockFlower());
    }
}
