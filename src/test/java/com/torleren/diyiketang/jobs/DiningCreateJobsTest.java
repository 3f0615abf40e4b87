/*
 * End-to-end tests that drive the app's activities through Robolectric against the backend
 * provided by AppTestBase. Robolectric only records an activity start, so each screen a form opens
 * is started by hand from the recorded intent. For pickers, the picker's result code and intent
 * are then handed back to the form with receiveResult. Outcomes are checked in the UI, through the
 * app's tasks, or with a raw HTTP call to the server.
 */
package com.torleren.diyiketang.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.AppTestBase;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.CaiPinListActivity;
import com.torleren.diyiketang.activity.ChuangJianChengGongActivity;
import com.torleren.diyiketang.activity.ChuangJianHuoDongActivity;
import com.torleren.diyiketang.activity.CreateDishActivity;
import com.torleren.diyiketang.activity.CityListActivity;
import com.torleren.diyiketang.activity.FaXianActivity;
import com.torleren.diyiketang.activity.QiangYueFanActivity;
import com.torleren.diyiketang.activity.ShangQuanListActivity;
import com.torleren.diyiketang.activity.YueFanActivity;
import com.torleren.diyiketang.activity.YueFanSJDetailActivity;
import com.torleren.diyiketang.data.HuoDongInfo;
import com.torleren.diyiketang.task.DishAddTask;
import com.torleren.diyiketang.task.YueFanDetailTask;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dining meet-ups made: a pupil creates one, a merchant grabs one; a merchant adds a dish. */
@RunWith(RobolectricTestRunner.class)
public class DiningCreateJobsTest extends AppTestBase {

    /** Starts the screen the form asked for, picks its first row and hands the result back to the form. */
    private Intent pickFirstRow(Activity form, Class<? extends Activity> type, int listId, int rows) throws Exception {
        return pickRow(form, type, listId, rows, 1);
    }

    /** As pickFirstRow, picking the row at this list position (1 is the first row, under the header). */
    private Intent pickRow(Activity form, Class<? extends Activity> type, int listId, int rows, int position) throws Exception {
        // Takes the intent that the form launched for a result; checking its class catches the
        // form opening a different screen.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), asked.getComponent().getClassName());
        Activity picker = start(type, asked);
        final ListView list = (ListView) picker.findViewById(listId);
        // Waits until the picker's list has loaded the expected number of rows before clicking
        // one.
        waitRows(list, rows);
        list.performItemClick(null, position, 0);
        // Choosing a row must finish the picker with a result.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // Passes the picker's result to the form as onActivityResult would get it. The form's own
        // request intent is returned, so callers can check the extras it sent, such as AREANAME.
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), result);
        return asked;
    }

    /** A city's meet-ups as the server keeps them, with every field the form sent (800402), newest first. */
    private JSONArray storedMeetUps(String city) throws Exception {
        // Posts straight to api 800402 with a JSON body, bypassing the app, so the test sees
        // fields exactly as the server stored them.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.host() + "800402").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().fluentPut("areaName", city).toJSONString().getBytes("UTF-8"));
        String answer = new String(c.getInputStream().readAllBytes(), "UTF-8");
        return JSON.parseObject(answer).getJSONObject("yuefanActivityList").getJSONArray("list");
    }

    @Test
    public void createMeetUpWithDeadlineBeforeStart() throws Exception {
        login("13400000101", "组织者");
        YueFanActivity y = start(YueFanActivity.class);
        y.findViewById(R.id.faqi).performClick();
        ChuangJianHuoDongActivity a = start(ChuangJianHuoDongActivity.class, started(ChuangJianHuoDongActivity.class));
        a.findViewById(R.id.suozaicity_layout).performClick();
        // The city list has 3 rows; the first is 北京, as the AREANAME that the district picker
        // receives confirms below.
        pickFirstRow(a, CityListActivity.class, R.id.citylist, 3);
        a.findViewById(R.id.suozaishangquan_layout).performClick();
        // The form passes the chosen city to the district picker, whose first row is 中关村.
        assertEquals("北京", pickFirstRow(a, ShangQuanListActivity.class, R.id.list_view, 1).getStringExtra("AREANAME"));
        assertEquals("中关村", ((TextView) a.findViewById(R.id.suozaishangquan_content)).getText().toString());
        a.findViewById(R.id.hd_xingbie_layout).performClick();
        // The sex limit is chosen from a popup; picking the nv option is stored as sexLimit "2",
        // which is checked at the end.
        PopupWindow sex = shadowOf(app()).getLatestPopupWindow();
        sex.getContentView().findViewById(R.id.nv).performClick();
        a.findViewById(R.id.starttime_layout).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the date picker with its preset value fills in the start time; idle() runs
        // the UI work this posts.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String startTime = ((EditText) a.findViewById(R.id.starttime_content)).getText().toString();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The deadline is expected 2 hours (7,200,000 ms) before the start, for example a start of
        // 18:00:00 gives 16:00:00; a start before 02:00 moves the deadline to the previous day.
        String deadline = f.format(new java.util.Date(f.parse(startTime).getTime() - 2 * 3600000L));
        assertEquals(deadline, ((TextView) a.findViewById(R.id.jiezhitime_content)).getText().toString());
        ((EditText) a.findViewById(R.id.hd_title)).setText("考完一起吃面");
        ((EditText) a.findViewById(R.id.hd_renshu_content)).setText("5");
        ((EditText) a.findViewById(R.id.jianjie_content)).setText("AA 制");
        a.findViewById(R.id.submit_btn).performClick();
        // The success screen is told where it came from: "CREATE" here, "QIANG" after a merchant
        // grabs a meet-up.
        assertEquals("CREATE", started(ChuangJianChengGongActivity.class).getStringExtra("FROM"));
        y.findViewById(R.id.quangguo_btn).performClick();
        ListView all = (ListView) y.findViewById(R.id.yf_quanguo_list);
        ((PullToRefreshListView) all).doRefresh();
        View row = waitRow(all, "考完一起吃面");
        // getPositionForView maps the row view to its position in the adapter, including the
        // header, so this is the HuoDongInfo behind that row.
        HuoDongInfo made = (HuoDongInfo) all.getItemAtPosition(all.getPositionForView(row));
        assertEquals(startTime, made.getStartTime());
        assertEquals(deadline, made.getLastTime());
        assertEquals("2", made.getSexLimit());
        assertEquals("5", made.getMaxCount());
    }

    @Test
    public void anotherCityDropsTheDistrictPickedForTheFirstCity() throws Exception {
        login("13400000102", "组织者");
        ChuangJianHuoDongActivity a = start(ChuangJianHuoDongActivity.class);
        a.findViewById(R.id.suozaicity_layout).performClick();
        // Position 1 is 北京 and position 2 is 上海, counting the header as position 0.
        pickRow(a, CityListActivity.class, R.id.citylist, 3, 1); // 北京
        a.findViewById(R.id.suozaishangquan_layout).performClick();
        pickFirstRow(a, ShangQuanListActivity.class, R.id.list_view, 1); // 中关村
        a.findViewById(R.id.suozaicity_layout).performClick();
        pickRow(a, CityListActivity.class, R.id.citylist, 3, 2); // 上海, the district left as it was
        a.findViewById(R.id.hd_xingbie_layout).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.nv).performClick();
        a.findViewById(R.id.starttime_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) a.findViewById(R.id.hd_title)).setText("周末逛书店");
        ((EditText) a.findViewById(R.id.hd_renshu_content)).setText("4");
        ((EditText) a.findViewById(R.id.jianjie_content)).setText("AA 制");
        a.findViewById(R.id.submit_btn).performClick();
        started(ChuangJianChengGongActivity.class);
        // The list is newest first, so index 0 is the meet-up just created; its district must be
        // empty because the district picked for 北京 no longer applies to 上海.
        JSONObject made = storedMeetUps("上海").getJSONObject(0);
        assertEquals("周末逛书店", made.getString("activityTitle"));
        assertEquals("", made.getString("tradingAreaId")); // not 中关村 (t1) of 北京
    }

    @Test
    public void merchantGrabsMeetUpWithPromisedDishes() throws Exception {
        loginSeed("13800000005");
        FaXianActivity host = start(FaXianActivity.class);
        host.findViewById(R.id.tab_shangjia).performClick();
        idle();
        ListView open = (ListView) host.findViewById(R.id.yuefan_shangjia_list);
        // The merchant tab lists open meet-ups; the test waits for the one titled 同学聚餐 to load.
        View row = waitRow(open, "同学聚餐");
        open.performItemClick(row, open.getPositionForView(row), 0);
        YueFanSJDetailActivity d = start(YueFanSJDetailActivity.class, started(YueFanSJDetailActivity.class));
        final TextView title = (TextView) d.findViewById(R.id.hd_title);
        waitText(title, "同学聚餐");
        d.findViewById(R.id.baoming_btn).performClick();
        QiangYueFanActivity q = start(QiangYueFanActivity.class, started(QiangYueFanActivity.class));
        ((EditText) q.findViewById(R.id.qiang_fee)).setText("35");
        q.findViewById(R.id.qiang_caipin).performClick();
        // The dish picker is launched for a result, so it is started here from the form's recorded
        // intent.
        Intent asked = shadowOf(q).getNextStartedActivityForResult().intent;
        CaiPinListActivity dishes = start(CaiPinListActivity.class, asked);
        final ListView list = (ListView) dishes.findViewById(R.id.caipin_list);
        // Positions 1 and 2 are the two dishes under the header. These views are newly built by
        // getView and are not rows on screen, so the choice has to be recorded when the box
        // changes.
        waitRows(list, 2);
        ((android.widget.CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox)).setChecked(true);
        ((android.widget.CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.checkbox)).setChecked(true);
        dishes.findViewById(R.id.sure_btn).performClick();
        shadowOf(q).receiveResult(asked, shadowOf(dishes).getResultCode(), shadowOf(dishes).getResultIntent());
        // The form's label shows how many dishes came back from the picker.
        assertEquals("已选择2道菜", ((TextView) q.findViewById(R.id.qiang_caipin)).getText().toString());
        q.findViewById(R.id.submit_btn).performClick();
        assertEquals("QIANG", started(ChuangJianChengGongActivity.class).getStringExtra("FROM"));
        // Reads meet-up h2 back from the server; the two promised dishes come back joined by a
        // newline.
        HuoDongInfo h2 = (HuoDongInfo) task(new YueFanDetailTask("h2")).data;
        assertEquals("老街面馆", h2.getBusinessName());
        assertEquals("35", h2.getFee());
        assertEquals("炸酱面\n卤煮", h2.getPromiseDish());
    }

    @Test
    public void aPickedDishStaysPickedAfterItsRowScrollsOutOfSight() throws Exception {
        loginSeed("13800000005");
        for (String dish : new String[]{"豆汁", "焦圈", "爆肚", "炒肝"}) {
            // Four more dishes make the list long enough to scroll; together with the two existing
            // ones they make the 6 rows waited for below.
            task(new DishAddTask("", "10", dish, ""));
        }
        QiangYueFanActivity q = start(QiangYueFanActivity.class,
                new Intent(app(), QiangYueFanActivity.class).putExtra("ACTIVITYID", "h2"));
        q.findViewById(R.id.qiang_caipin).performClick();
        Intent asked = shadowOf(q).getNextStartedActivityForResult().intent;
        CaiPinListActivity dishes = start(CaiPinListActivity.class, asked);
        ListView list = (ListView) dishes.findViewById(R.id.caipin_list);
        waitRows(list, 6);
        idle();
        View top = list.getChildAt(1); // under the pull-to-refresh header: the newest dish
        assertTrue(has(top, "炒肝"));
        ((CheckBox) top.findViewById(R.id.checkbox)).setChecked(true);
        list.scrollListBy(list.getHeight()); // its row scrolls off and is reused for a dish further down
        idle();
        // The reused view now shows another dish; the result must still name 炒肝, so the choice
        // cannot be stored only on the row view.
        assertFalse(has(top, "炒肝"));
        dishes.findViewById(R.id.sure_btn).performClick();
        assertEquals("炒肝", shadowOf(dishes).getResultIntent().getStringExtra("SELECTCAIPIN"));
        shadowOf(q).receiveResult(asked, shadowOf(dishes).getResultCode(), shadowOf(dishes).getResultIntent());
        assertEquals("已选择1道菜", ((TextView) q.findViewById(R.id.qiang_caipin)).getText().toString());
    }

    @Test
    public void merchantAddsADishWhosePhotoShowsInTheListAndTheEditor() throws Exception {
        loginSeed("13800000005");
        // The dish list is opened for business b1, with FROM set to 3.
        Intent intent = new Intent(app(), CaiPinListActivity.class).putExtra("FROM", 3).putExtra("BUSINESSID", "b1");
        CaiPinListActivity dishes = start(CaiPinListActivity.class, intent);
        dishes.findViewById(R.id.create_new_caipin).performClick();
        CreateDishActivity c = start(CreateDishActivity.class, started(CreateDishActivity.class));
        ((EditText) c.findViewById(R.id.dishname)).setText("酸辣粉");
        focused(c);
        // Attaches a photo through the image area of the new-dish form.
        takePicture(c, c.findViewById(R.id.head_img_layout));
        ((EditText) c.findViewById(R.id.dish_price)).setText("18");
        c.findViewById(R.id.submit_btns).performClick();
        waitClosed(c);
        ListView list = (ListView) dishes.findViewById(R.id.caipin_list);
        ((PullToRefreshListView) list).doRefresh();
        View row = waitRow(list, "酸辣粉");
        // The new dish's row must show the uploaded photo once it has loaded.
        waitPicture((ImageView) row.findViewById(R.id.head_img), 8);
        list.performItemClick(row, list.getPositionForView(row), 0);
        CreateDishActivity edit = start(CreateDishActivity.class, started(CreateDishActivity.class));
        // The editor opened from the row shows the same photo.
        waitPicture((ImageView) edit.findViewById(R.id.dish_image), 8);
        focused(edit);
        // Replaces the photo in the editor and saves it with the saveinfo button.
        takePicture(edit, edit.findViewById(R.id.head_img_layout));
        edit.findViewById(R.id.saveinfo).performClick();
        waitClosed(edit);
        ((PullToRefreshListView) list).doRefresh();
        // Lets the refresh finish before the row is looked up again, so the editor opens on the
        // saved dish and must still show a photo.
        waitTasks();
        row = waitRow(list, "酸辣粉");
        list.performItemClick(row, list.getPositionForView(row), 0);
        edit = start(CreateDishActivity.class, started(CreateDishActivity.class));
        waitPicture((ImageView) edit.findViewById(R.id.dish_image), 8);
    }
}
