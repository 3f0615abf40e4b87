/*
 * Robolectric tests walk money screens reached from the profile and the colleges. They cover the
 * flower balance, VIP invitation and earnings, the VIP web page, invited friends, the ticket order
 * market, ticket transfers between friends and the wallet withdrawal. Accounts come from login,
 * and state is set through tasks such as SendFlowerTask, BuildOrderTask and XuefenPayTask. relogin
 * or LoginTask then switches back to the user whose screen is checked. orderRow and waitRow find a
 * list row by its title so the row's own text can be checked.
 */
package com.torleren.diyiketang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ChuangJianChengGongActivity;
import com.torleren.diyiketang.activity.InvideVipActivity;
import com.torleren.diyiketang.activity.LoginActivity;
import com.torleren.diyiketang.activity.MyFlowerActivity;
import com.torleren.diyiketang.activity.MyNewOrderActivity;
import com.torleren.diyiketang.activity.MyWatchPageActivity;
import com.torleren.diyiketang.activity.OneToMoreActivity;
import com.torleren.diyiketang.activity.OpenVipActivity;
import com.torleren.diyiketang.activity.StateReasultActivity;
import com.torleren.diyiketang.activity.TiXianActivity;
import com.torleren.diyiketang.activity.VipShouYiActivity;
import com.torleren.diyiketang.activity.WebViewActivity;
import com.torleren.diyiketang.activity.ZhangHuYueActivity;
import com.torleren.diyiketang.activity.ZhuanyunOrderActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.LoginTask;
import com.torleren.diyiketang.task.MyYueBianHuaTask;
import com.torleren.diyiketang.task.SendFlowerTask;
import com.torleren.diyiketang.task.XuefenPayTask;
import com.torleren.eatshow.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The money screens reached from Me and the colleges: flowers, VIP invitation, invited friends, order market, the older wallet. */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreensJobsTest extends AppTestBase {

    /**
     * Same quota id as MoneyCollegeJobsTest uses for its dashboard of type "zhuanyun".
     */
    static final String ZHUANYUN = "3d9513eb1b674af98de226b315765e3f";

    @Test
    public void myFlowersShowsTheBalanceWithTheFlowersOthersGaveMe() throws Exception {
        EatShowUserInfo me = login("13500000301", "收花");
        login("13500000302", "送花");
        // Sent from the second account to the first; relogin switches back to the receiver before
        // the balance is read.
        task(new SendFlowerTask(5, me.getUserId(), null));
        relogin("13500000301");
        waitText((TextView) start(MyFlowerActivity.class).findViewById(R.id.info_text), "花朵：505 朵"); // a new user's 500 and the 5 given
    }

    @Test
    public void aVipInvitesWithItsCodeAndSeesItsEarnings() throws Exception {
        EatShowUserInfo me = login("13500000303", "会员");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OpenVipActivity.class);
        // With isVip true, OpenVipActivity is expected to start the invite screen carrying this
        // user's code. Without it, the VIP web page opens, as a later test checks.
        open.putExtra("isVip", true);
        start(OpenVipActivity.class, open);
        Intent invite = started(InvideVipActivity.class);
        assertEquals(me.getVipCode(), invite.getStringExtra("VIPCODE"));
        Activity screen = start(InvideVipActivity.class, invite);
        screen.findViewById(R.id.share_to_friend_btn).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        task(new GetUserDetailTask()); // queued after the screen's own load, so that one has arrived
        screen.findViewById(R.id.shouyivip).performClick();
        Intent earnings = started(VipShouYiActivity.class);
        // This account has earned nothing, so both the extra and the shown amount are "0".
        assertEquals("0", earnings.getStringExtra("vipflower"));
        waitText((TextView) start(VipShouYiActivity.class, earnings).findViewById(R.id.info_text), "VIP邀请收益：0 学分");
    }

    @Test
    public void theInvitePageOfAnExpiredSessionOpensTheLogin() throws Exception {
        // No login happens in this test, so a code extra alone still leads to the login screen.
        start(InvideVipActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvideVipActivity.class).putExtra("VIPCODE", "V1"));
        started(LoginActivity.class);
    }

    @Test
    public void aNonVipSeesTheVipPageWithItsShareAndRechargeBridge() throws Exception {
        login("13500000306", "非会员");
        start(OpenVipActivity.class, new Intent(RuntimeEnvironment.getApplication(), OpenVipActivity.class));
        Activity page = start(WebViewActivity.class, started(WebViewActivity.class));
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The non-VIP page loads shareVip.html with device=android and registers a goShare
        // JavaScript interface for the page to call.
        assertEquals(backend.host() + "shareVip.html?device=android", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("goShare"));
    }

    @Test
    public void invitedFriendsListsWhoBoughtTheCollegeWithMyCode() throws Exception {
        EatShowUserInfo me = login("13500000304", "邀请人");
        // Same setup as the commission test, but on ZHUANYUN with different positional values. The
        // buyer pays 399 in credits using this user's code, then LoginTask returns to the inviter.
        loginSeed("13800000004"); // 小明妈妈, with the 3990 credits a 399 membership takes
        OrderInfo order = (OrderInfo) task(new BuildOrderTask(null, "4", "399", me.getVipCode(), null, "0", "1",
                ZHUANYUN, null, null, null, null, "", "")).data;
        task(new XuefenPayTask(order.getOrderNo(), "399", "1"));
        task(new LoginTask("13500000304", MD5.digest("secret")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuanyunOrderActivity.class);
        intent.putExtra("type", "yaoqing");
        Activity screen = start(ZhuanyunOrderActivity.class, intent);
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        waitFor("the friends", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                        + list.getFooterViewsCount();
            }
        });
        // The adapter's items are plain strings, so the first row after the headers compares equal
        // to the buyer's nickname.
        assertEquals("小明妈妈", list.getAdapter().getItem(list.getHeaderViewsCount()));
    }

    @Test
    public void sellingTicketsOnTheOrderMarketPlacesATransferOrder() throws Exception {
        EatShowUserInfo me = login("13500000306", "卖券");
        Bundle b = new Bundle();
        b.putString("xueyuan_id", ZHUANYUN);
        b.putString("user_id", me.getUserId());
        Activity screen = start(OneToMoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OneToMoreActivity.class).putExtras(b));
        ((EditText) screen.findViewById(R.id.market_num)).setText("2");
        ((EditText) screen.findViewById(R.id.market_price)).setText("350");
        screen.findViewById(R.id.market_sell).performClick();
        assertEquals("rang", started(StateReasultActivity.class).getStringExtra("state"));
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyWatchPageActivity.class).putExtra("type", "zhuanyun");
        View row = waitRow((ListView) start(MyWatchPageActivity.class, mine).findViewById(R.id.list_view), "转让");
        assertTrue(has(row, "观看券减少  - 0")); // none traded while no one has paid
    }

    @Test
    public void aTransferToAFriendIsPushedBySenderAndPayableByTheFriend() throws Exception {
        EatShowUserInfo friend = login("13500000308", "好友");
        login("13500000309", "转让人");
        // 2 tickets at 5 yuan, as ZhuanyunMoneyActivity orders them for the friend picked
        task(new BuildOrderTask(null, "7", "10", null, null, null, null, ZHUANYUN, "1", "5", "2", friend.getUserId(), "", ""));
        // The sender's list shows the order pushed to the friend by name. The friend's list shows
        // the sender and a total of 2 × 5 = 10.0.
        assertTrue(has(orderRow("订单已推送好友"), "转让给： 好友"));
        relogin("13500000308");
        View row = orderRow("观看券订单");
        assertTrue(has(row, "来自： 转让人"));
        assertTrue(has(row, "总价格： 10.0元"));
        // The friend pays from the row's confirm button, which is expected to start WeChat pay.
        row.findViewById(R.id.queding_btn).performClick();
        started(WXPayEntryActivity.class);
    }

    @Test
    public void aTransferTotalIsShownToTheFen() throws Exception {
        EatShowUserInfo friend = login("13500000310", "好友");
        login("13500000311", "转让人");
        // 3 tickets at 1.1 yuan: 3 × 1.1 is 3.3000000000000003 as a double
        task(new BuildOrderTask(null, "7", "3.3", null, null, null, null, ZHUANYUN, "1", "1.1", "3", friend.getUserId(), "", ""));
        View row = orderRow("订单已推送好友");
        // Together with the 10.0 case above, this fixes the format: 10 shows as "10.0" and
        // 3.3000000000000003 shows as "3.3".
        assertEquals("总价格： 3.3元", ((TextView) row.findViewById(R.id.tv_total_price)).getText().toString());
    }

    /**
     * Opens a fresh order list of type "zhuanyun" on each call and waits for the row with the
     * given title.
     */
    private View orderRow(String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyNewOrderActivity.class).putExtra("type", "zhuanyun");
        return waitRow((ListView) start(MyNewOrderActivity.class, intent).findViewById(R.id.list_view), title);
    }

    @Test
    public void theOlderWalletWithdrawsChange() throws Exception {
        login("13500000307", "钱包");
        Activity wallet = start(ZhangHuYueActivity.class);
        // The wallet shows ¥100 for this account before withdrawing.
        waitText((TextView) wallet.findViewById(R.id.zhanghuyue), "￥100");
        wallet.findViewById(R.id.tixian_btn).performClick();
        Intent intent = started(TiXianActivity.class);
        // The balance is passed on as the YUE extra, without the currency sign.
        assertEquals("100", intent.getStringExtra("YUE"));
        Activity screen = start(TiXianActivity.class, intent);
        ((EditText) screen.findViewById(R.id.tixian_money)).setText("30");
        ((EditText) screen.findViewById(R.id.tixian_name)).setText("李四");
        screen.findViewById(R.id.tixian_btn).performClick();
        started(ChuangJianChengGongActivity.class);
        // Withdrawing 30 of 100 leaves "70". The unlocked flower count stays at "500".
        JSONObject now = (JSONObject) task(new MyYueBianHuaTask(10, 1)).data;
        assertEquals("70", now.getString("nowBalance"));
        assertEquals("500", now.getString("unlockFlowerCount"));
    }
}
