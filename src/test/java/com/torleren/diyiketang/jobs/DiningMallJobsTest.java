/*
 * End-to-end tests of the flower mall, driven through the app's activities against the backend
 * provided by AppTestBase. The flower balance is read back from MallListTask's flowCount, and
 * saved addresses are read back through AddressListTask. They cover redeeming goods, refusal when
 * flowers run short, the order list, and adding, editing and deleting addresses.
 */
package com.torleren.diyiketang.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.DuiHuanSuccessActivity;
import com.torleren.diyiketang.activity.EditAddrActivity;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.GoodsDetailActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.MallOrderActivity;
import com.torleren.diyiketang.activity.MiShiActivity;
import com.torleren.diyiketang.activity.MyAddressActivity;
import com.torleren.diyiketang.activity.NewAddrActivity;
import com.torleren.diyiketang.activity.SubmitOrderActivity;
import com.torleren.diyiketang.data.AddressInfo;
import com.torleren.diyiketang.task.AddressListTask;
import com.torleren.diyiketang.task.MallListTask;
import com.torleren.diyiketang.task.NewAddressTask;
import com.torleren.diyiketang.task.SubmitOrderTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flower mall: redeeming goods, the redemption orders, shipping addresses. */
@RunWith(RobolectricTestRunner.class)
public class DiningMallJobsTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private List<AddressInfo> addresses() throws Exception {
        // The task's data is the list of saved addresses, so an edit or a delete can be checked on
        // the server.
        return (List<AddressInfo>) task(new AddressListTask(10, 1)).data;
    }

    @Test
    public void redeemGoodsWithFlowersToSavedAddress() throws Exception {
        login("13400000301", "买家");
        // An address saved in advance is what prefills the order form below (the name 张三).
        task(new NewAddressTask("张三", "北京市海淀区1号", "13400000301"));
        FaXianActivity mall = start(FaXianActivity.class);
        mall.findViewById(R.id.tab_mall).performClick();
        idle();
        final TextView flowers = (TextView) mall.findViewById(R.id.need_flour);
        // Waits until the balance of 500 flowers has loaded before using the goods grid.
        waitText(flowers, "500");
        GridView grid = (GridView) mall.findViewById(R.id.seller_video_list);
        assertEquals(3, grid.getAdapter().getCount());
        // The item at adapter position 1, the second in the grid, is m2; clicking its image opens
        // its detail page.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.goods_img).performClick();
        Intent detail = nextStarted();
        assertEquals("m2", detail.getStringExtra("ID"));
        GoodsDetailActivity d = start(GoodsDetailActivity.class, detail);
        assertEquals("笔记本", ((TextView) d.findViewById(R.id.goods_name)).getText().toString());
        d.findViewById(R.id.lijiduihuan).performClick();
        SubmitOrderActivity s = start(SubmitOrderActivity.class, started(SubmitOrderActivity.class));
        final EditText name = (EditText) s.findViewById(R.id.name_edit);
        waitText(name, "张三");
        s.findViewById(R.id.submit_btn).performClick();
        started(DuiHuanSuccessActivity.class);
        // The balance falls from 500 to 470, so redeeming the 笔记本 cost 30 flowers.
        assertEquals("470", ((JSONObject) task(new MallListTask(10, 1)).data).getString("flowCount"));
        MallOrderActivity orders = start(MallOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.orderlist);
        waitRows(list, 1);
        // Position 1 is the first order under the list header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("笔记本", ((TextView) row.findViewById(R.id.goodsname)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.sh_addr)).getText().toString().contains("北京市海淀区1号"));
    }

    @Test
    public void redeemingBeyondFlowersIsRefused() throws Exception {
        login("13400000302", "买家");
        // Spending 300 of 500 flowers leaves 200, so a second 300-flower order has too few.
        task(new SubmitOrderTask("m3", "张三", "北京", "13400000302")); // 300 of 500 flowers spent
        Intent intent = new Intent(app(), SubmitOrderActivity.class).putExtra("ID", "m3").putExtra("NAME", "书包")
                .putExtra("PRICE", "300");
        SubmitOrderActivity s = start(SubmitOrderActivity.class, intent);
        ((EditText) s.findViewById(R.id.name_edit)).setText("张三");
        ((EditText) s.findViewById(R.id.phone_edit)).setText("13400000302");
        ((EditText) s.findViewById(R.id.addr_edit)).setText("北京");
        s.findViewById(R.id.submit_btn).performClick();
        // The refusal appears as a toast with the server's message, and the form stays open.
        waitToast("学分不足");
        assertTrue(!s.isFinishing());
        // The refused order spent nothing; the balance is still 200.
        assertEquals("200", ((JSONObject) task(new MallListTask(10, 1)).data).getString("flowCount"));
    }

    @Test
    public void addEditAndDeleteShippingAddresses() throws Exception {
        login("13400000303", "买家");
        FaXianActivity mall = start(FaXianActivity.class);
        mall.findViewById(R.id.tab_mall).performClick();
        idle();
        mall.findViewById(R.id.myaddr).performClick();
        // Built with an ActivityController so the test can pause and resume the screen, which
        // makes it reload the list.
        ActivityController<MyAddressActivity> screen = Robolectric.buildActivity(MyAddressActivity.class,
                started(MyAddressActivity.class)).setup();
        MyAddressActivity a = screen.get();
        a.findViewById(R.id.title_right).performClick();
        NewAddrActivity n = start(NewAddrActivity.class, started(NewAddrActivity.class));
        ((EditText) n.findViewById(R.id.name_edit)).setText("李四");
        ((EditText) n.findViewById(R.id.phone_edit)).setText("13400000303");
        ((EditText) n.findViewById(R.id.addr_edit)).setText("上海市徐汇区2号");
        n.findViewById(R.id.sure_btn).performClick();
        waitClosed(n);
        screen.pause().resume(); // back on the list, which reloads
        ListView list = (ListView) a.findViewById(R.id.list_view);
        waitRows(list, 1);
        // A row built by getView; its edit and delete controls are clicked directly, and the same
        // view is reused for the delete after the edit.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.edit_layout).performClick();
        EditAddrActivity e = start(EditAddrActivity.class, started(EditAddrActivity.class));
        assertEquals("李四", ((EditText) e.findViewById(R.id.name_edit)).getText().toString());
        ((EditText) e.findViewById(R.id.addr_edit)).setText("上海市徐汇区3号");
        e.findViewById(R.id.sure_btn).performClick();
        waitClosed(e);
        // The edited address is checked on the server, not only on screen.
        assertEquals("上海市徐汇区3号", addresses().get(0).getAddress());
        row.findViewById(R.id.delete_layout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting takes a confirmation; clicking the positive button sends the delete.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitRows(list, 0);
        // The server also has no addresses left.
        assertEquals(0, addresses().size());
    }

    @Test
    public void theFoodScreenShowsTheLocalFoodsWithNoCityChosen() throws Exception {
        login("13400000304", "食客");
        start(MainActivity.class).findViewById(R.id.discover).performClick();
        // Discover opens a popup, and its mishi entry opens the food screen.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.mishi).performClick();
        final ListView list = (ListView) start(MiShiActivity.class, started(MiShiActivity.class))
                .findViewById(R.id.chiborenzheng_list);
        waitFor("the 本地美食 row", new Callable<Boolean>() {
            public Boolean call() {
                // Passes once the first row of the food list shows its bendi_top header, even
                // though no city was chosen.
                return row(list, 0).findViewById(R.id.bendi_top).getVisibility() == View.VISIBLE;
            }
        });
    }
}
