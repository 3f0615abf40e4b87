/*
 * Robolectric tests cover buying a membership in HuiyuanCenterActivity, paid with credits or
 * through the WeChat pay entry screen. They also cover the pages around it: sharing to earn,
 * commission lists and agreement pages. Where only the outcome matters, a membership is bought by
 * BuildOrderTask followed by XuefenPayTask with the same order number. After that, the test logs
 * back in as the user whose screen it checks. The test expecting a paid WeChat result sets
 * WeChatPay.answerPaid(true) first, and the one expecting failure does not.
 */
package com.torleren.diyiketang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WeChatPay;
import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ErQiFenxiangActivity;
import com.torleren.diyiketang.activity.ErqiBuySuccessActivity;
import com.torleren.diyiketang.activity.HuiyuanCenterActivity;
import com.torleren.diyiketang.activity.XueyuanjieshaoActivity;
import com.torleren.diyiketang.activity.YongJinListActivity;
import com.torleren.diyiketang.activity.ZhuanyunMoney3Activity;
import com.torleren.diyiketang.data.BuyGuankanquanInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.MingeInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.BuyGuankanquanTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.GetUsemingeTask;
import com.torleren.diyiketang.task.LoginTask;
import com.torleren.diyiketang.task.XuefenPayTask;
import com.torleren.eatshow.wxapi.WXEntryActivity;
import com.torleren.eatshow.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Memberships: buying one with credits or WeChat, sharing to earn, commissions, the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class MoneyMembershipJobsTest extends AppTestBase {

    /**
     * Quota ids of the two colleges bought into here. They are passed to GetUsemingeTask,
     * BuildOrderTask and BuyGuankanquanTask, and QINGSONG also appears in the share link.
     */
    static final String PARENT_TWO = "fcdb42bf61004bf0ac88300f212e7650";
    static final String QINGSONG = "4930c9cdd85440668fb9a98ae3907e1a";

    /**
     * Puts one string into a Bundle and adds it with putExtras, so getStringExtra on the resulting
     * intent reads the same key.
     */
    static Intent bundled(Class<?> type, String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtras(b);
    }

    /**
     * The one-argument form expects the nickname "会员" that several tests here pass to login.
     */
    HuiyuanCenterActivity center(Intent intent) throws Exception {
        return center(intent, "会员");
    }

    /**
     * Starts the member center and waits until the nickname view shows nick. This marks the
     * profile as loaded before any click.
     */
    HuiyuanCenterActivity center(Intent intent, String nick) throws Exception {
        final HuiyuanCenterActivity screen = start(HuiyuanCenterActivity.class, intent);
        waitText((TextView) screen.findViewById(R.id.nick_name), nick);
        return screen;
    }

    /** 小明妈妈 has 3990 credits; 王老师's code V1 typed as the referrer stays in the box as hers. */
    @Test
    public void buyingAnOrdinaryMembershipWithCreditsTakesTheCreditsShownAndGivesItsTickets() throws Exception {
        loginSeed("13800000004");
        HuiyuanCenterActivity screen = center(bundled(HuiyuanCenterActivity.class, "type", "parent_two"), "小明妈妈");
        // The referrer box starts empty for this account, so the code typed next is the first one
        // it gets.
        assertEquals("", text(screen, R.id.vip_code));
        ((EditText) screen.findViewById(R.id.vip_code)).setText("V1");
        screen.findViewById(R.id.putong_huiyuan_rl).performClick();
        // Picking the ordinary tier, then paying by credits, makes the pay line show 3990 followed
        // by two spaces and the unit.
        screen.findViewById(R.id.xuefen_Layout).performClick();
        assertEquals("3990  学分", ((TextView) screen.findViewById(R.id.pay_money)).getText().toString());
        screen.findViewById(R.id.pay_money_btn).performClick();
        // The confirm popup may not show at once after the pay click, so the test waits for it to
        // be showing.
        waitFor("the confirm popup", new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return p != null && p.isShowing();
            }
        });
        // The popup's nouse_guankanquan control is what completes the credit purchase in this
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.nouse_guankanquan).performClick();
        Intent done = started(ErqiBuySuccessActivity.class);
        // The success screen is expected to get the tier "putong" and the college type as extras.
        assertEquals("putong", done.getStringExtra("dengji"));
        assertEquals("parent_two", done.getStringExtra("type"));
        // The purchase is expected to grant 15 of that college's quota and leave unLockFlower at
        // "0".
        assertEquals("15", ((MingeInfo) task(new GetUsemingeTask(PARENT_TWO, "1")).data).getQuota());
        assertEquals("0", ((EatShowUserInfo) task(new GetUserDetailTask()).data).getUnLockFlower());
        // Reopening the member center shows the referrer code saved with the purchase, and the box
        // is disabled so it can no longer be edited.
        EditText code = (EditText) center(bundled(HuiyuanCenterActivity.class, "type", "parent_two"), "小明妈妈")
                .findViewById(R.id.vip_code);
        waitText(code, "V1");
        assertFalse(code.isEnabled());
    }

    @Test
    public void aMembershipFromTheQingsongCollegeIsPaidByWeChatForThatCollege() throws Exception {
        login("13500000102", "会员");
        // Set before paying so the simulated WeChat answer comes back as paid.
        WeChatPay.answerPaid(true);
        // Entering from the Qingsong dashboard supplies the member center's intent, instead of a
        // type passed by hand as in the other tests.
        start(ZhuanyunMoney3Activity.class).findViewById(R.id.huiyuan_layout).performClick();
        HuiyuanCenterActivity screen = center(started(HuiyuanCenterActivity.class));
        screen.findViewById(R.id.pay_money_btn).performClick();
        // The pay entry screen is started with the intent the app sent, finishing the payment
        // round trip before the success screen is checked.
        start(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        Intent done = started(ErqiBuySuccessActivity.class);
        assertEquals("rongyao", done.getStringExtra("dengji"));
        // Exactly one purchase is expected on QINGSONG, priced "10000".
        List<BuyGuankanquanInfo.ListBean.BuyDateDetailBean> orders =
                ((BuyGuankanquanInfo) task(new BuyGuankanquanTask("10", "1", QINGSONG, "")).data).getList().getBuyDateDetail();
        assertEquals(1, orders.size());
        assertEquals("10000", orders.get(0).price);
    }

    @Test
    public void anUnpaidWeChatPaymentSaysTheMembershipWasNotBought() throws Exception {
        login("13500000103", "会员");
        // Type "parent", and answerPaid(true) is not set in this test.
        HuiyuanCenterActivity screen = center(bundled(HuiyuanCenterActivity.class, "type", "parent"));
        screen.findViewById(R.id.pay_money_btn).performClick();
        start(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        // Lets pending work run so the failure toast has been shown before it is read.
        idle();
        assertEquals("购买身份失败", ShadowToast.getTextOfLatestToast());
        // No screen starts after the failure, and the quota stays "0" for the id the "parent"
        // dashboard passes as xueyuan_id in MoneyCollegeJobsTest.
        assertEquals(null, nextStarted());
        assertEquals("0", ((MingeInfo) task(new GetUsemingeTask("2737f7a418bf41c998728e6a0f9f253d", "1")).data).getQuota());
    }

    @Test
    public void shareToEarnSharesTheCollegeLinkToWeChat() throws Exception {
        EatShowUserInfo me = login("13500000104", "分享");
        EatShowApp.getACache().put("user_id", me.getUserId()); // as the main screen caches it on start
        start(ZhuanyunMoney3Activity.class).findViewById(R.id.aixinjuanzeng_rl).performClick();
        ErQiFenxiangActivity screen = start(ErQiFenxiangActivity.class, started(ErQiFenxiangActivity.class));
        // share_path is private, so reflection reads it. The path must end with the share page,
        // this user's id, QINGSONG as quotaId and phoneSystem=Android.
        Field path = ErQiFenxiangActivity.class.getDeclaredField("share_path");
        path.setAccessible(true);
        // The path itself is the failure message, so a mismatch shows the actual link.
        assertTrue((String) path.get(screen), ((String) path.get(screen)).endsWith(
                "shareMoney.html?userId=" + me.getUserId() + "&quotaId=" + QINGSONG + "&phoneSystem=Android"));
        screen.findViewById(R.id.fenxiang_btn).performClick();
        // Choosing the WeChat-friend entry in the share popup is expected to start
        // WXEntryActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_to_weixinfriend).performClick();
        started(WXEntryActivity.class);
    }

    @Test
    public void commissionsListTheFriendsWhoBoughtWithMyCode() throws Exception {
        // The referrer is created first to get its vip code. The seeded buyer then orders with
        // that code and pays 399 in credits, and LoginTask switches back to the referrer.
        EatShowUserInfo me = login("13500000105", "推荐人");
        loginSeed("13800000004"); // 小明妈妈, with the 3990 credits a 399 membership takes
        OrderInfo order = (OrderInfo) task(new BuildOrderTask(null, "4", "399", me.getVipCode(), null, "1", "1",
                PARENT_TWO, null, null, null, null, "", "")).data;
        task(new XuefenPayTask(order.getOrderNo(), "399", "1"));
        task(new LoginTask("13500000105", MD5.digest("secret")));
        final Activity screen = start(YongJinListActivity.class, bundled(YongJinListActivity.class, "type", "parent_two"));
        waitFor("the commissions", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.yongjin_xuefen)).getText().length() > 0;
            }
        });
        // 39.9 is a tenth of the 399 paid. yiji_person counts the one buyer and erji_person stays
        // at zero.
        assertEquals("39.9", ((TextView) screen.findViewById(R.id.yongjin_xuefen)).getText().toString());
        assertEquals("人数  1", ((TextView) screen.findViewById(R.id.yiji_person)).getText().toString());
        assertEquals("人数  0", ((TextView) screen.findViewById(R.id.erji_person)).getText().toString());
    }

    @Test
    public void aQingsongDeanSeesCommissionsUnlocked() throws Exception {
        login("13500000107", "院长");
        // An order on QINGSONG paid with 1 credit. The Qingsong dashboard's count is then expected
        // to read "345" before the commission row is opened.
        OrderInfo order = (OrderInfo) task(new BuildOrderTask(null, "4", "1", null, null, "2", "0", QINGSONG, null,
                null, null, null, "", "")).data;
        task(new XuefenPayTask(order.getOrderNo(), "1", "1"));
        final ZhuanyunMoney3Activity college = start(ZhuanyunMoney3Activity.class);
        waitText((TextView) college.findViewById(R.id.dangqianminge), "345");
        college.findViewById(R.id.yongjin_layout).performClick();
        Activity screen = start(YongJinListActivity.class, started(YongJinListActivity.class));
        // After that order, the commission list shows its role as unlocked.
        assertEquals("(已解锁)", ((TextView) screen.findViewById(R.id.shenfen_jiesuo)).getText().toString());
    }

    @Test
    public void agreementPagesOpenTheirWebPage() throws Exception {
        // The type extra "yongjin" selects the commission agreement: its title, and the
        // commission.html address under the backend host.
        Activity screen = start(XueyuanjieshaoActivity.class, bundled(XueyuanjieshaoActivity.class, "type", "yongjin"));
        assertEquals("佣金介绍", ((TextView) screen.findViewById(R.id.title_bar)).getText().toString());
        // The WebView is added into linear_web as its first child, so it is fetched by position.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) screen.findViewById(R.id.linear_web)).getChildAt(0);
        assertEquals(backend.host() + "commission.html", shadowOf(web).getLastLoadedUrl());
    }
}
