/*
 * Robolectric tests drive the college dashboard, ZhuanyunMoneyActivity, and the screens it opens.
 * They set up state through the app's own tasks rather than the UI. Most tests log in a fresh
 * account, buy one ticket with buyTicket, and open the dashboard through college, which waits
 * until notices and the ticket count have loaded. Each test then clicks one control and checks the
 * next intent, toast, popup or the data a task returns afterwards. The open helper starts the
 * screen without waiting, for tests that only check where a click leads.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.ChooseTransFriendFlower;
import com.torleren.diyiketang.activity.MyNewOrderActivity;
import com.torleren.diyiketang.activity.MyWatchPageActivity;
import com.torleren.diyiketang.activity.OneToMoreActivity;
import com.torleren.diyiketang.activity.ShenFenDetailActivity;
import com.torleren.diyiketang.activity.VideoLiveActivity;
import com.torleren.diyiketang.activity.ZhuanyunMoneyActivity;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.MingeInfo;
import com.torleren.diyiketang.data.NewOrderInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.task.BuildOrderTask;
import com.torleren.diyiketang.task.GetUsemingeTask;
import com.torleren.diyiketang.task.MyOrderTask;
import com.torleren.diyiketang.task.XuefenPayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The college dashboards: tickets, credits, value, notices, spending a ticket. */
@RunWith(RobolectricTestRunner.class)
public class MoneyCollegeJobsTest extends AppTestBase {

    /**
     * Quota id used to buy the ticket and in the later GetUsemingeTask and MyOrderTask queries.
     * The tests expect the dashboard opened with type "zhuanyun" to show what was bought under
     * this id.
     */
    static final String ZHUANYUN = "3d9513eb1b674af98de226b315765e3f";

    /** Buys a membership of the college with credits through the app's tasks: one watch ticket. */
    void buyTicket(String quotaId) throws Exception {
        // The task result exposes an untyped data field, so it is cast to OrderInfo to get the
        // order number. The same "39" is sent again below with that number when paying, so the two
        // values must change together.
        OrderInfo order = (OrderInfo) task(new BuildOrderTask(null, "4", "39", null, null, "0", "3", quotaId,
                null, null, null, null, null, null)).data;
        // A null payment result fails the test here rather than later, when the dashboard would
        // show no ticket and the count assertion would fail less clearly.
        assertNotNull(task(new XuefenPayTask(order.getOrderNo(), "39", "xuefen")).data);
    }

    /** The dashboard as Me and the home list open it, with the college's type. */
    ZhuanyunMoneyActivity open(String type) {
        // Built by hand so each test chooses the college type. Nothing waits here, so views filled
        // by later loads may still be empty when a caller clicks straight away.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuanyunMoneyActivity.class);
        intent.putExtra("type", type);
        return start(ZhuanyunMoneyActivity.class, intent);
    }

    /**
     * Starts the dashboard and waits on two signs of loading: the notice flipper has children, and
     * the current-count text is non-empty. Checking only one could let a test read the other
     * before it arrives.
     */
    ZhuanyunMoneyActivity college(String type) throws Exception {
        final ZhuanyunMoneyActivity screen = open(type);
        waitFor("the dashboard", new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewFlipper) screen.findViewById(R.id.step_vvp)).getChildCount() > 0
                        && ((TextView) screen.findViewById(R.id.dangqianminge)).getText().length() > 0;
            }
        });
        return screen;
    }

    @Test
    public void dashboardShowsTicketsValueAtTodaysPriceAndNotices() throws Exception {
        login("13500000001", "转运");
        // Exactly one ticket is bought before opening, which is why the count text is expected to
        // read "1".
        buyTicket(ZHUANYUN);
        ZhuanyunMoneyActivity screen = college("zhuanyun");
        assertEquals("1", text(screen, R.id.dangqianminge));
        // The reference price and the value line both come out at 399, since one ticket times 399
        // gives "¥ 399.00" once formatted to two decimals.
        assertEquals("限时折扣参考价  ¥399", text(screen, R.id.xianjia));
        assertEquals("¥ 399.00", text(screen, R.id.dangqianshizhi_go));
        ViewFlipper notices = (ViewFlipper) screen.findViewById(R.id.step_vvp);
        // Two notices are expected; only the first child's text is compared.
        assertEquals(2, notices.getChildCount());
        assertEquals("转运学院本周六晚八点直播答疑", ((TextView) notices.getChildAt(0)).getText().toString());
        // The spend button is visible while a ticket is unspent; the next test expects it to go
        // GONE after use.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.live_prepare_btn).getVisibility());
    }

    @Test
    public void spendingATicketActivatesItAndHidesTheButton() throws Exception {
        login("13500000002", "观看");
        buyTicket(ZHUANYUN);
        final ZhuanyunMoneyActivity screen = college("zhuanyun");
        screen.findViewById(R.id.live_prepare_btn).performClick();
        // The click's effect shows up later, so the test waits for the button to be GONE before
        // reading the toast.
        waitFor("the ticket spent", new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.live_prepare_btn).getVisibility() == View.GONE;
            }
        });
        assertEquals("使用观看券成功", ShadowToast.getTextOfLatestToast());
        // Reads the quota back through the task layer, so the check covers the stored state and
        // not just the screen. Both isUse and jihuoQuota are expected to become "1".
        MingeInfo now = (MingeInfo) task(new GetUsemingeTask(ZHUANYUN, "1")).data;
        assertEquals("1", now.getIsUse());
        assertEquals("1", now.getJihuoQuota());
    }

    @Test
    public void spendingWithoutTicketsOpensTheOrderMarket() throws Exception {
        login("13500000003", "没券");
        // No ticket is bought and the "parent" dashboard is not waited on. The click is expected
        // to open the order market with the xueyuan_id compared below.
        open("parent").findViewById(R.id.live_prepare_btn).performClick();
        Intent next = started(OneToMoreActivity.class);
        assertEquals("2737f7a418bf41c998728e6a0f9f253d", next.getStringExtra("xueyuan_id"));
    }

    @Test
    public void buyNowOpensTheCollegesVideos() throws Exception {
        login("13500000004", "买课");
        // Nothing is bought first, so the buy-now button leads to the college's videos even with
        // no ticket.
        open("zhuanyun").findViewById(R.id.zhuanyun_goumai).performClick();
        Intent next = nextStarted();
        assertEquals(VideoLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("more_from"));
        assertEquals("992a1f76047e4839a9631259c033d867", next.getStringExtra("TYPEID"));
        assertEquals("转运学院", next.getStringExtra("TITLE"));
    }

    @Test
    public void transferringTicketsToAFriendOrdersThemForThatFriend() throws Exception {
        login("13500000005", "好友甲");
        // Both accounts are logged in so the friend exists to be picked. The later login is the
        // one that buys the ticket and sends the transfer.
        login("13500000006", "转让人");
        buyTicket(ZHUANYUN);
        // The transfer row shows a popup menu; its top entry starts the friend picker checked
        // next.
        college("zhuanyun").findViewById(R.id.aixinjuanzeng_rl).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.top).performClick();
        Intent pick = nextStarted();
        assertEquals(ChooseTransFriendFlower.class.getName(), pick.getComponent().getClassName());
        final ChooseTransFriendFlower picker = start(ChooseTransFriendFlower.class, pick);
        final ListView list = (ListView) picker.findViewById(R.id.friend_list);
        // Waits until the picker's list holds more than three entries before searching it for the
        // friend.
        waitFor("the users", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 3;
            }
        });
        // If no item has the friend's nickname, row stays null and the click below throws. If
        // several items match, the last one wins.
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof EatShowUserInfo && "好友甲".equals(((EatShowUserInfo) item).getNickName())) {
                // The row is built through getView for that position rather than found among
                // visible children, then clicked directly.
                row = list.getAdapter().getView(i, null, list);
            }
        }
        row.performClick();
        Intent back = nextStarted();
        // The picker returns an intent carrying TAG "TAG". Starting the dashboard with it is
        // expected to open the transfer popup titled with the friend's name.
        assertEquals("TAG", back.getStringExtra("TAG"));
        start(ZhuanyunMoneyActivity.class, back);
        waitFor("the transfer popup", new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                TextView title = (TextView) p.getContentView().findViewById(R.id.goumai_title);
                return p.isShowing() && title != null && title.getText().toString().equals("转让给：好友甲");
            }
        });
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.goumai_num_et)).setText("2");
        ((EditText) pop.findViewById(R.id.goumai_price)).setText("5");
        // Two tickets at a price of 5. The MyOrderTask check below expects these values back as
        // quotaSunm "2" and price "5".
        pop.findViewById(R.id.goumai_queding).performClick();
        waitToast("交易成功");
        started(MyNewOrderActivity.class);
        @SuppressWarnings("unchecked")
        List<NewOrderInfo.ListBean> orders = (List<NewOrderInfo.ListBean>) task(new MyOrderTask(ZHUANYUN)).data;
        // The first order the task returns is taken to be the one just sent.
        NewOrderInfo.ListBean sent = orders.get(0);
        assertEquals("好友甲", sent.getUserName());
        assertEquals("2", sent.getQuotaSunm());
        assertEquals("5", sent.getPrice());
    }

    @Test
    public void myTicketsListsTheTicketOrdersOfTheCollege() throws Exception {
        login("13500000007", "我的券");
        buyTicket(ZHUANYUN);
        college("zhuanyun").findViewById(R.id.myflower_layout).performClick();
        Intent intent = nextStarted();
        assertEquals(MyWatchPageActivity.class.getName(), intent.getComponent().getClassName());
        MyWatchPageActivity screen = start(MyWatchPageActivity.class, intent);
        // One ticket bought and none activated gives the header counts 1 and 0.
        assertEquals("观看券：1 张    已激活：0 张", text(screen, R.id.list_head));
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        waitFor("the ticket orders", new Callable<Boolean>() {
            public Boolean call() {
                // A count above headers plus footers means at least one ticket order row has
                // loaded; the rows' contents are not asserted.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                        + list.getFooterViewsCount();
            }
        });
    }

    @Test
    public void myIdentityShowsTheRoleInTheCollegeAndMyCode() throws Exception {
        // login returns the user, whose vip code the identity page is expected to print after the
        // role.
        EatShowUserInfo me = login("13500000008", "学员");
        buyTicket(ZHUANYUN);
        college("zhuanyun").findViewById(R.id.shenfencard_num_rl).performClick();
        Intent intent = nextStarted();
        assertEquals(ShenFenDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The role text reaches the identity page as the zhuanyun_xy extra.
        assertEquals("学员", intent.getStringExtra("zhuanyun_xy"));
        ShenFenDetailActivity screen = start(ShenFenDetailActivity.class, intent);
        // Role and invite code are expected on two lines, joined by a newline.
        assertEquals("学员\n邀请码：" + me.getVipCode(), text(screen, R.id.info_text));
    }
}
