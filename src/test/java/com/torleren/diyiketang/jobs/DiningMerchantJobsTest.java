/*
 * Drives the merchant and dish screens under Robolectric. Covered are discovery lists by tab and
 * trading area, merchant search, local food leading to the merchants serving it, a merchant page
 * taking a review, dish lists with a big-image view, and a merchant account editing and deleting
 * its dishes. Each test logs in, starts a screen, clicks, then checks the started intent or what
 * tasks run directly read back. Intents captured from one screen start the next. The last test
 * returns to the meet-up sign-up to check a tip the balance cannot cover.
 */
package com.torleren.diyiketang.jobs;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaoMingChengGongActivity;
import com.torleren.diyiketang.activity.BendiFoodListActivity;
import com.torleren.diyiketang.activity.CaiPinListActivity;
import com.torleren.diyiketang.activity.CreateDishActivity;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.LijibaomingActivity;
import com.torleren.diyiketang.activity.MainActivity;
import com.torleren.diyiketang.activity.MiShiActivity;
import com.torleren.diyiketang.activity.SearchShangJiaActivity;
import com.torleren.diyiketang.activity.SearchShangJiaListActivity;
import com.torleren.diyiketang.activity.SellerDetailActivity;
import com.torleren.diyiketang.activity.SellerListActivity;
import com.torleren.diyiketang.activity.ShowBigImageActivity;
import com.torleren.diyiketang.activity.YuFanDetailActivity;
import com.torleren.diyiketang.data.CaiPinInfo;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.task.CaiPinListTask;
import com.torleren.diyiketang.task.ShangJiaDetailTask;
import com.torleren.diyiketang.util.EatShowSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Merchants and dishes: discover, food to merchants, a merchant's page, its dishes, a merchant managing them. */
@RunWith(RobolectricTestRunner.class)
public class DiningMerchantJobsTest extends AppTestBase {

    @Test
    public void discoverLocalMerchantsByTabAndTradingArea() throws Exception {
        login("13400000201", "食客");
        // Discovery loads merchants for the local city set here.
        EatShowSetting.getInstance(app()).setLocal("北京");
        start(MainActivity.class).findViewById(R.id.discover).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.mishi).performClick();
        MiShiActivity a = start(MiShiActivity.class, started(MiShiActivity.class));
        ListView chibo = (ListView) a.findViewById(R.id.chiborenzheng_list);
        waitRows(chibo, 2); // the food pager row, then 老街面馆
        // The first merchant row shows its cuisine.
        assertEquals("面食", ((TextView) row(chibo, 1).findViewById(R.id.huodong_caixi)).getText().toString());
        chibo.performItemClick(null, 1, 0); // the food pager row opens nothing
        assertNull(nextStarted());
        // Position 2 is the first merchant, whose id travels under BSUINESSID.
        chibo.performItemClick(null, 2, 0);
        assertEquals("b1", nextStarted().getStringExtra("BSUINESSID"));
        // The second tab has its own list view; its first merchant opens b2.
        a.findViewById(R.id.wangyoutuijian_btn).performClick();
        ListView wangyou = (ListView) a.findViewById(R.id.wangyoutuijian_list);
        waitRows(wangyou, 2);
        wangyou.performItemClick(null, 2, 0);
        assertEquals("b2", nextStarted().getStringExtra("BSUINESSID"));
        TextView place = (TextView) a.findViewById(R.id.didian);
        // Trading areas load after the tap, so the test polls until the popup holds its list
        // before using it.
        place.performClick();
        waitFor("trading areas", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.util_popup_list) != null;
            }
        });
        ListView areas = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.util_popup_list);
        assertEquals(2, areas.getAdapter().getCount()); // 北京, 中关村
        // Picking position 1 puts 中关村 in the place field and reloads the list, which again holds
        // two rows.
        areas.performItemClick(null, 1, 0);
        assertEquals("中关村", place.getText().toString());
        waitRows(wangyou, 2);
    }

    @Test
    public void searchMerchantsByName() throws Exception {
        login("13400000202", "食客");
        SearchShangJiaActivity s = start(SearchShangJiaActivity.class);
        EditText edit = (EditText) s.findViewById(R.id.search_edit);
        edit.setText("小笼");
        // The keyboard search action starts the result list; the first merchant found for 小笼 is
        // b3.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchShangJiaListActivity a = start(SearchShangJiaListActivity.class, started(SearchShangJiaListActivity.class));
        ListView list = (ListView) a.findViewById(R.id.search_shangjia_pull_list);
        waitRows(list, 2);
        list.performItemClick(null, 2, 0);
        assertEquals("b3", nextStarted().getStringExtra("BSUINESSID"));
    }

    @Test
    public void localFoodLeadsToMerchantsServingIt() throws Exception {
        login("13400000203", "食客");
        // The food list takes its city under AreaName.
        BendiFoodListActivity a = start(BendiFoodListActivity.class,
                new Intent(app(), BendiFoodListActivity.class).putExtra("AreaName", "上海"));
        ListView foods = (ListView) a.findViewById(R.id.bdfoodlist);
        waitRows(foods, 1);
        // The food at position 1 is f2, and its id is passed to the merchant list.
        foods.performItemClick(null, 1, 0);
        Intent next = nextStarted();
        assertEquals("f2", next.getStringExtra("FOODID"));
        SellerListActivity sellers = start(SellerListActivity.class, next);
        waitText((TextView) sellers.findViewById(R.id.fooddetail_name), "小笼包");
        ListView list = (ListView) sellers.findViewById(R.id.sellerpulllist);
        // Header and footer views are subtracted so only merchant rows count: exactly one merchant
        // serves 小笼包.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first merchant row sits right after the headers.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("b3", nextStarted().getStringExtra("BSUINESSID"));
    }

    @Test
    public void merchantPageShowsReviewsTakesOneAndOpensDishes() throws Exception {
        login("13400000204", "食客");
        SellerDetailActivity a = start(SellerDetailActivity.class,
                new Intent(app(), SellerDetailActivity.class).putExtra("BSUINESSID", "b1"));
        waitText((TextView) a.findViewById(R.id.title_name), "老街面馆");
        ListView reviews = (ListView) a.findViewById(R.id.list_view);
        waitRows(reviews, 1);
        // Review items are strings whose first line joins the reviewer name and comment with a
        // full-width colon.
        assertEquals("小明妈妈：好吃", ((String) reviews.getAdapter().getItem(1)).split("\n")[0]);
        ((EditText) a.findViewById(R.id.seller_comment_edit)).setText("面很筋道");
        ((RatingBar) a.findViewById(R.id.seller_score)).setRating(3);
        // Posting the three-star review adds a row and toasts success.
        a.findViewById(R.id.seller_comment_btn).performClick();
        waitRows(reviews, 2);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The merchant score is read back through ShangJiaDetailTask once the review is counted.
        assertEquals("3.8", ((SellerInfo) task(new ShangJiaDetailTask("b1")).data).getBusinessScore());
        a.findViewById(R.id.seller_caipin).performClick();
        Intent dishes = nextStarted();
        assertEquals(CaiPinListActivity.class.getName(), dishes.getComponent().getClassName());
        // The dish list opens with FROM 1 and takes the merchant id under BUSINESSID.
        assertEquals(1, dishes.getIntExtra("FROM", 0));
        assertEquals("老街面馆", dishes.getStringExtra("TITLE"));
        assertEquals("b1", dishes.getStringExtra("BUSINESSID"));
    }

    @Test
    public void merchantDishesOpenBigImage() throws Exception {
        login("13400000205", "食客");
        Intent intent = new Intent(app(), CaiPinListActivity.class).putExtra("FROM", 1)
                .putExtra("TITLE", "老街面馆").putExtra("BUSINESSID", "b1");
        CaiPinListActivity a = start(CaiPinListActivity.class, intent);
        ListView list = (ListView) a.findViewById(R.id.caipin_list);
        waitRows(list, 2);
        // Unlike other clicks here, a built row view is passed to the click; position 2 holds the
        // second dish.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        Intent big = nextStarted();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // The big-image screen opens at index 0 of a one-photo list whose URL is the backend host
        // plus the dish image path.
        assertEquals(0, big.getIntExtra("currentPosition", -1));
        ArrayList<String> photos = big.getStringArrayListExtra("photoList");
        assertEquals(1, photos.size());
        assertEquals(backend.host() + "img/d2.png", photos.get(0));
    }

    @Test
    public void merchantDeletesADishFromTheLongPressMenu() throws Exception {
        // The seed account acts as merchant b1 and reaches its dish list from the merchant tab of
        // the discover screen.
        loginSeed("13800000005");
        FaXianActivity host = start(FaXianActivity.class);
        host.findViewById(R.id.tab_shangjia).performClick();
        idle();
        host.findViewById(R.id.caipin_btn).performClick();
        CaiPinListActivity a = start(CaiPinListActivity.class, started(CaiPinListActivity.class));
        ListView list = (ListView) a.findViewById(R.id.caipin_list);
        waitRows(list, 2);
        // The menu choice is fed straight to onContextItemSelected, with the row position carried
        // in the menu info as a real context menu would carry it.
        final AdapterView.AdapterContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(null, 2, 0);
        a.onContextItemSelected(new RoboMenuItem(0) { // "delete" on the second dish
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return row;
            }
        });
        // After the delete one dish remains, and the list read back confirms that 炸酱面 is the one
        // left.
        waitRows(list, 1);
        List<CaiPinInfo> dishes = (List<CaiPinInfo>) task(new CaiPinListTask(10, 1, "b1")).data;
        assertEquals(1, dishes.size());
        assertEquals("炸酱面", dishes.get(0).getDishName());
    }

    @Test
    public void merchantEditsOneOfItsDishes() throws Exception {
        loginSeed("13800000005");
        // FROM 3 opens the list for the merchant's own editing; tapping a dish starts the editor
        // with FROM 2.
        Intent intent = new Intent(app(), CaiPinListActivity.class).putExtra("FROM", 3).putExtra("BUSINESSID", "b1");
        CaiPinListActivity a = start(CaiPinListActivity.class, intent);
        ListView list = (ListView) a.findViewById(R.id.caipin_list);
        waitRows(list, 2);
        list.performItemClick(null, 1, 0);
        Intent edit = nextStarted();
        assertEquals(2, edit.getIntExtra("FROM", 0));
        CreateDishActivity c = start(CreateDishActivity.class, edit);
        EditText price = (EditText) c.findViewById(R.id.dish_price);
        // The editor is prefilled with the dish's current price.
        assertEquals("22", price.getText().toString());
        price.setText("24");
        // Saving closes the editor; the list read back then reports 24 for the first dish.
        c.findViewById(R.id.saveinfo).performClick();
        waitClosed(c);
        List<CaiPinInfo> dishes = (List<CaiPinInfo>) task(new CaiPinListTask(10, 1, "b1")).data;
        assertEquals("炸酱面", dishes.get(0).getDishName());
        assertEquals("24", dishes.get(0).getPrice());
    }

    @Test
    public void aMeetUpSignUpRefusedForTheBalanceIsPaidWithASmallerTip() throws Exception {
        login("13400000221", "报名者");
        YuFanDetailActivity d = start(YuFanDetailActivity.class,
                new Intent(app(), YuFanDetailActivity.class).putExtra("ACTIVEID", "h1"));
        waitText((TextView) d.findViewById(R.id.hd_title), "周末亲子面食课");
        d.findViewById(R.id.baoming_btn).performClick();
        LijibaomingActivity a = start(LijibaomingActivity.class, started(LijibaomingActivity.class));
        ((EditText) a.findViewById(R.id.huodong_phone)).setText("13400000221");
        ((EditText) a.findViewById(R.id.forget_code)).setText("123456");
        a.findViewById(R.id.lingqian_layout).performClick();
        a.findViewById(R.id.money198_btn).performClick(); // 218 yuan, a new user has 100
        a.findViewById(R.id.baoming_btn).performClick();
        // The refusal comes as a toast, and the same screen is then used again with a smaller tip.
        waitToast("余额不足");
        // The 6 yuan tip brings the total to 20 + 6 = 26, within the 100 balance.
        a.findViewById(R.id.money6_btn).performClick();
        a.findViewById(R.id.baoming_btn).performClick();
        assertEquals("26", started(BaoMingChengGongActivity.class).getStringExtra("FEE"));
    }
}
