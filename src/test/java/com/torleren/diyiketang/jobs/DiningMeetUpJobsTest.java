/*
 * Drives the dining meet-up screens end to end under Robolectric, through AppTestBase helpers.
 * Each test logs a user in, starts a screen, clicks its views and checks either the intent each
 * click starts or the text the screen shows once loaded. An intent captured from one screen is
 * handed to start for the next, so extras such as ACTIVEID and HUODONGINFO reach each screen as
 * the app passes them. What a sign-up did on the server side is read back by running tasks
 * directly through task(...). Logging in again mid-test makes the later screens run as the new
 * user.
 */
package com.torleren.diyiketang.jobs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaoMingChengGongActivity;
import com.torleren.diyiketang.activity.BaoMingRenListActivity;
import com.torleren.diyiketang.activity.ChuangJianChengGongActivity;
import com.torleren.diyiketang.activity.ChuangJianHuoDongActivity;
import com.torleren.diyiketang.activity.CityListActivity;
import com.torleren.diyiketang.activity.LijibaomingActivity;
import com.torleren.diyiketang.activity.LoginActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.MapActivity;
import com.torleren.diyiketang.activity.SearchYueFanActivity;
import com.torleren.diyiketang.activity.SearchYueFanListActivity;
import com.torleren.diyiketang.activity.WangQiHuoDongActivity;
import com.torleren.diyiketang.activity.YuFanDetailActivity;
import com.torleren.diyiketang.activity.YueFanActivity;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.task.MyYueBianHuaTask;
import com.torleren.diyiketang.task.YiBaoMingListTask;
import com.torleren.diyiketang.task.YueFanDetailTask;
import com.torleren.diyiketang.task.YueZhiFuTask;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.eatshow.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WeChatPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dining meet-ups: browse, read one, who signed up, sign up and pay, search, past ones. */
@RunWith(RobolectricTestRunner.class)
public class DiningMeetUpJobsTest extends AppTestBase {

    /**
     * Builds the intent the detail screen reads its meet-up id from under ACTIVEID; callers chain
     * further putExtra calls on it, since putExtra returns the same intent.
     */
    private static Intent detail(String activityId) {
        return new Intent(RuntimeEnvironment.getApplication(), YuFanDetailActivity.class).putExtra("ACTIVEID", activityId);
    }

    /** Another app installed beside this one, holding none of its permissions. */
    private static Context otherApp() throws Exception {
        // createPackageContext only succeeds for a package the package manager knows, so the
        // package is installed on the shadow manager before the context is made.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        return RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0);
    }

    @Test
    public void browseLocalThenNationwideAndOpenOne() throws Exception {
        login("13400000001", "食客");
        // The local tab loads meet-ups for the city stored here, so 上海 must be set before the
        // screen starts.
        EatShowSetting.getInstance(app()).setLocal("上海");
        start(MainActivity.class).findViewById(R.id.discover).performClick();
        // The discover button opens a popup rather than a screen; its yuefan entry starts
        // YueFanActivity, and that captured intent is what the next line starts.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.yuefan).performClick();
        YueFanActivity a = start(YueFanActivity.class, started(YueFanActivity.class));
        ListView local = (ListView) a.findViewById(R.id.yf_bendi_list);
        waitRows(local, 1);
        a.findViewById(R.id.quangguo_btn).performClick();
        final ListView all = (ListView) a.findViewById(R.id.yf_quanguo_list);
        waitRows(all, 3);
        // A click at position 1 of the nationwide list must open the detail screen for meet-up h1.
        all.performItemClick(null, 1, 0);
        Intent next = nextStarted();
        assertEquals(YuFanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h1", next.getStringExtra("ACTIVEID"));
    }

    @Test
    public void readMeetUpShowsDetailAndSignUps() throws Exception {
        login("13400000002", "食客");
        final YuFanDetailActivity a = start(YuFanDetailActivity.class, detail("h1").putExtra("LOGO", ""));
        // The detail arrives asynchronously, so the test waits on the title before reading fee,
        // merchant and dishes.
        waitText((TextView) a.findViewById(R.id.hd_title), "周末亲子面食课");
        assertEquals("20元", ((TextView) a.findViewById(R.id.fee)).getText().toString());
        assertEquals("老街面馆", ((TextView) a.findViewById(R.id.shangjiaming)).getText().toString());
        assertEquals("炸酱面\n卤煮", ((TextView) a.findViewById(R.id.cpjieshao)).getText().toString());
        // The bottom bar holding the sign-up button shows for a current meet-up; the past meet-up
        // test checks that it is hidden there.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
        // Each tap starts one screen and nextStarted is read straight after it, so clicks and
        // intents pair in order; profile and chat both go to organiser u4.
        a.findViewById(R.id.hiszhuye).performClick();
        assertEquals("u4", nextStarted().getStringExtra("userId"));
        a.findViewById(R.id.jucandidian_layout).performClick();
        Intent map = nextStarted();
        assertEquals("北京", map.getStringExtra("CITY"));
        assertEquals("中关村大街1号", map.getStringExtra("ADDR"));
        a.findViewById(R.id.hischat).performClick();
        assertEquals("u4", nextStarted().getStringExtra("userId"));
        // Signing up hands the whole loaded meet-up to the sign-up screen as a serializable extra.
        a.findViewById(R.id.baoming_btn).performClick();
        Intent sign = nextStarted();
        assertEquals(LijibaomingActivity.class.getName(), sign.getComponent().getClassName());
        assertTrue(sign.getSerializableExtra("HUODONGINFO") != null);
    }

    @Test
    public void chatWithOrganiserAsksToLogInFirst() throws Exception {
        // No login precedes this screen, so tapping chat leads to LoginActivity instead of a chat.
        final YuFanDetailActivity a = start(YuFanDetailActivity.class, detail("h1"));
        waitText((TextView) a.findViewById(R.id.hd_title), "周末亲子面食课");
        a.findViewById(R.id.hischat).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void chatTappedBeforeTheMeetUpHasLoadedWaitsForIt() throws Exception {
        login("13400000003", "食客");
        YuFanDetailActivity a;
        synchronized (backend) { // the stand-in answers under this lock: the meet-up is still loading
            a = start(YuFanDetailActivity.class, detail("h1"));
            // The chat tap lands while the detail request is still held, before the organiser is
            // known.
            a.findViewById(R.id.hischat).performClick();
        }
        // The early tap must start no screen; the title check after it shows that the held load
        // still completes once the lock is released.
        assertNull(nextStarted());
        waitText((TextView) a.findViewById(R.id.hd_title), "周末亲子面食课");
    }

    @Test
    public void signUpWithBalanceAndTipThenListed() throws Exception {
        login("13400000004", "报名者");
        // The meet-up is fetched directly and passed as HUODONGINFO, the same extra the detail
        // screen's sign-up button fills.
        YueFanDetailTask detailTask = new YueFanDetailTask("h1");
        Object info = task(detailTask).data;
        Intent intent = new Intent(app(), LijibaomingActivity.class).putExtra("HUODONGINFO", (java.io.Serializable) info);
        LijibaomingActivity a = start(LijibaomingActivity.class, intent);
        ((EditText) a.findViewById(R.id.huodong_phone)).setText("13400000004");
        // Requests an SMS code for the typed phone; sentCode stays null until the code is sent,
        // hence the wait before reading it back.
        a.findViewById(R.id.forget_code_button).performClick();
        waitFor("SMS code sent", new Callable<Boolean>() {
            public Boolean call() {
                return backend.sentCode("13400000004", "2") != null;
            }
        });
        ((EditText) a.findViewById(R.id.forget_code)).setText(backend.sentCode("13400000004", "2"));
        // Paying by balance and adding the 6 yuan tip makes the total 20 + 6 = 26, the FEE the
        // success screen receives.
        a.findViewById(R.id.lingqian_layout).performClick();
        a.findViewById(R.id.money6_btn).performClick();
        a.findViewById(R.id.baoming_btn).performClick();
        Intent done = started(BaoMingChengGongActivity.class);
        assertEquals("26", done.getStringExtra("FEE"));
        // The sign-up list read back holds exactly this one order, matched by the order number the
        // success screen got.
        List<OrderInfo> signed = (List<OrderInfo>) task(new YiBaoMingListTask("h1")).data;
        assertEquals(1, signed.size());
        assertEquals(done.getStringExtra("ORDERNO"), signed.get(0).getOrderNo());
    }

    @Test
    public void signUpPaidByWeChatOnlyWhenWeChatSaysPaid() throws Exception {
        login("13400000008", "报名者");
        Object info = task(new YueFanDetailTask("h1")).data;
        Intent intent = new Intent(app(), LijibaomingActivity.class).putExtra("HUODONGINFO", (java.io.Serializable) info);
        LijibaomingActivity a = start(LijibaomingActivity.class, intent);
        ((EditText) a.findViewById(R.id.huodong_phone)).setText("13400000008");
        ((EditText) a.findViewById(R.id.forget_code)).setText("123456");
        a.findViewById(R.id.baoming_btn).performClick(); // WeChat is the default
        // Starting WXPayEntryActivity with the intent the sign-up started plays WeChat's answer;
        // with it unpaid, the sign-up screen stays open and starts nothing.
        start(WXPayEntryActivity.class, started(WXPayEntryActivity.class)); // WeChat answers unpaid
        assertFalse(a.isFinishing());
        assertNull(nextStarted());
        // From here WeChat's answer reports paid, so a second attempt can complete.
        WeChatPay.answerPaid(true);
        a.findViewById(R.id.baoming_btn).performClick();
        Intent weChatAnswer = started(WXPayEntryActivity.class);
        // A success broadcast sent from another app's context leaves the sign-up screen open; only
        // the WXPayEntryActivity answer started from the captured intent finishes it.
        otherApp().sendBroadcast(new Intent("weixin_pay_success_action").putExtra("weixinpay_success", true));
        idle();
        assertFalse(a.isFinishing());
        start(WXPayEntryActivity.class, weChatAnswer);
        Intent done = started(BaoMingChengGongActivity.class);
        // No tip was chosen on this path, so the fee is the meet-up's own 20.
        assertEquals("20", done.getStringExtra("FEE"));
        assertTrue(done.getStringExtra("ORDERNO") != null);
    }

    @Test
    public void signUpListShowsTicketsOnlyToTheOrganiser() throws Exception {
        login("13400000005", "报名者");
        // Signs the current user up for h1 directly so the list has a row to show.
        task(new YueZhiFuTask("h1", "1", "20", null));
        Intent intent = new Intent(app(), BaoMingRenListActivity.class).putExtra("ACTIVEID", "h1").putExtra("FQRID", "u4");
        // FQRID names u4 as organiser; a signed-up user sees an empty ticket field on the row.
        assertEquals("", signUpRow(intent).getText().toString());
        // Switching to the organiser's seed account, a fresh start of the list shows the ticket
        // number.
        loginSeed("13800000004");
        assertTrue(signUpRow(intent).getText().toString().startsWith("ta的饭票：DY"));
    }

    /**
     * Starts a new list screen on each call, so it reflects whoever is logged in; the row at
     * position 1 is built through the adapter, and its name is checked before the ticket view is
     * returned.
     */
    private TextView signUpRow(Intent intent) throws Exception {
        BaoMingRenListActivity a = start(BaoMingRenListActivity.class, intent);
        ListView list = (ListView) a.findViewById(R.id.baomingren_list);
        waitRows(list, 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("报名者", ((TextView) row.findViewById(R.id.bmr_name)).getText().toString());
        return (TextView) row.findViewById(R.id.bmr_order);
    }

    @Test
    public void searchMeetUpsByKeyword() throws Exception {
        login("13400000006", "食客");
        SearchYueFanActivity s = start(SearchYueFanActivity.class);
        EditText edit = (EditText) s.findViewById(R.id.search_edit);
        edit.setText("聚餐");
        // The keyboard search action starts the result list with the typed keyword.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent list = nextStarted();
        assertEquals("聚餐", list.getStringExtra("keyword"));
        SearchYueFanListActivity a = start(SearchYueFanListActivity.class, list);
        ListView lv = (ListView) a.findViewById(R.id.search_yuefan_pull_list);
        waitRows(lv, 1);
        lv.performItemClick(null, 1, 0);
        assertEquals("h2", nextStarted().getStringExtra("ACTIVEID"));
    }

    @Test
    public void pastMeetUpsOpenWithoutSignUp() throws Exception {
        login("13400000007", "食客");
        WangQiHuoDongActivity a = start(WangQiHuoDongActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.list_view);
        waitRows(lv, 1);
        lv.performItemClick(null, 1, 0);
        Intent next = nextStarted();
        assertEquals("h3", next.getStringExtra("ACTIVEID"));
        assertEquals("WANGQI", next.getStringExtra("TYPE"));
        YuFanDetailActivity d = start(YuFanDetailActivity.class, next);
        // The bar is checked right after start with no wait for a load, so hiding it follows from
        // the TYPE WANGQI extra alone.
        assertEquals(View.GONE, d.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void aMeetUpCreatedIsFreeInItsCityAndASignUpTakesNothing() throws Exception {
        login("13400000011", "组织者");
        ChuangJianHuoDongActivity c = start(ChuangJianHuoDongActivity.class);
        // The city is chosen through startActivityForResult: the request is captured, the city
        // list runs on it, and its result goes back through receiveResult as Android would deliver
        // it.
        c.findViewById(R.id.suozaicity_layout).performClick();
        Intent asked = shadowOf(c).getNextStartedActivityForResult().intent;
        CityListActivity cities = start(CityListActivity.class, asked);
        waitRows((ListView) cities.findViewById(R.id.citylist), 3);
        ((ListView) cities.findViewById(R.id.citylist)).performItemClick(null, 1, 0);
        shadowOf(c).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        c.findViewById(R.id.hd_xingbie_layout).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.wu).performClick();
        waitTasks(); // the deadline interval
        c.findViewById(R.id.starttime_layout).performClick();
        // Accepting the date dialog's positive button keeps its preset time; idle then runs the
        // work it posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) c.findViewById(R.id.hd_title)).setText("免费小聚");
        ((EditText) c.findViewById(R.id.hd_renshu_content)).setText("5");
        ((EditText) c.findViewById(R.id.jianjie_content)).setText("AA 制");
        // No fee is typed before submitting, and the detail later shows 0元.
        c.findViewById(R.id.submit_btn).performClick();
        started(ChuangJianChengGongActivity.class);
        login("13400000012", "报名者");
        YueFanActivity y = start(YueFanActivity.class);
        y.findViewById(R.id.quangguo_btn).performClick();
        ListView all = (ListView) y.findViewById(R.id.yf_quanguo_list);
        // The new meet-up's position is looked up from its row, since the nationwide list holds
        // other meet-ups too.
        View row = waitRow(all, "免费小聚");
        all.performItemClick(row, all.getPositionForView(row), 0);
        YuFanDetailActivity d = start(YuFanDetailActivity.class, started(YuFanDetailActivity.class));
        waitText((TextView) d.findViewById(R.id.fee), "0元");
        d.findViewById(R.id.jucandidian_layout).performClick();
        assertEquals("北京", text(start(MapActivity.class, nextStarted()), R.id.info_text));
        d.findViewById(R.id.baoming_btn).performClick();
        LijibaomingActivity a = start(LijibaomingActivity.class, started(LijibaomingActivity.class));
        ((EditText) a.findViewById(R.id.huodong_phone)).setText("13400000012");
        ((EditText) a.findViewById(R.id.forget_code)).setText("123456");
        // Paying by balance with no tip gives a fee of 0.
        a.findViewById(R.id.lingqian_layout).performClick();
        a.findViewById(R.id.baoming_btn).performClick();
        assertEquals("0", started(BaoMingChengGongActivity.class).getStringExtra("FEE"));
        // The second user's balance is still 100, so the free sign-up took nothing.
        assertEquals("100", ((JSONObject) task(new MyYueBianHuaTask(10, 1)).data).getString("nowBalance"));
    }
}
