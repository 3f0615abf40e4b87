/*
 * Runs the app's own tasks end to end through a TaskManager against an in-process Backend server,
 * so each answer depends on what earlier tasks in the same test sent. Before any task runs,
 * startServer starts a fresh Backend on a free port and points the static
 * AppMetaData.HOST_BASE_URL at it, and stopServer shuts it down afterwards. The run helper submits
 * one task and blocks on a TaskRecorder, so each step of a test finishes before the next begins.
 * The register helper chains the code request, a read of the server's SMS outbox and the
 * RegisterTask.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.http.TaskRecorder;
import com.torleren.diyiketang.http.engine.BaseTask;
import com.torleren.diyiketang.http.engine.TaskManager;
import com.torleren.diyiketang.http.engine.TaskResultCode;
import com.torleren.diyiketang.security.MD5;
import com.torleren.diyiketang.util.AppMetaData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's own tasks, through TaskManager and NetworkHttpEngine, against the stand-in server
 * (stubs/backend) started in-process on a free port: each result is computed by the stand-in from
 * what the tasks sent before.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class BackendTasksTest {

    /**
     * A new Backend for each test, created in startServer and stopped in stopServer.
     */
    private Backend backend;
    /**
     * JUnit builds a new instance for each test method, so each test also gets its own
     * TaskManager.
     */
    private final TaskManager tasks = new TaskManager();

    @Before
    public void startServer() throws Exception {
        backend = new Backend();
        AppMetaData.HOST_BASE_URL = "http://127.0.0.1:" + backend.start(0) + "/";
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    /**
     * Submits one task and waits for its outcome; the returned recorder holds the result, data,
     * errorCode and errorMsg that the tests read.
     */
    private TaskRecorder run(BaseTask task) throws InterruptedException {
        TaskRecorder recorder = new TaskRecorder();
        // The listener is attached before addTask so that an answer which comes back at once is
        // still recorded.
        task.addListener(recorder);
        tasks.addTask(task);
        return recorder.await();
    }

    /** Asks for a code (type "0", as the register screen does), reads it from the stand-in's SMS outbox, registers. */
    private EatShowUserInfo register(String phone, String nickName) throws InterruptedException {
        run(new GetVerifyCodeTask(phone, "0", "", ""));
        // Reads the code the server recorded for this phone and for type "0", the same type
        // requested just above.
        String code = backend.sentCode(phone, "0");
        // The password is sent as the MD5 of "secret", the same digest that the tests' LoginTask
        // calls send.
        return (EatShowUserInfo) run(new RegisterTask(phone, MD5.digest("secret"), code, nickName, true, "0", null, null)).data;
    }

    /**
     * Keeps the list order, so that two pages can be compared by their ids.
     */
    private static List<String> ids(Object users) {
        List<String> ids = new ArrayList<String>();
        for (EatShowUserInfo u : (List<EatShowUserInfo>) users) {
            ids.add(u.getUserId());
        }
        return ids;
    }

    @Test
    public void theUserRegisteredIsTheUserLoggedInAndReturned() throws Exception {
        EatShowUserInfo registered = register("13900000001", "Tester");
        EatShowUserInfo loggedIn = (EatShowUserInfo) run(new LoginTask("13900000001", MD5.digest("secret"))).data;
        // GetUserDetailTask takes no user id, so its answer identifies whichever account the
        // earlier steps left logged in.
        EatShowUserInfo detail = (EatShowUserInfo) run(new GetUserDetailTask()).data;
        assertNotNull(registered.getUserId());
        assertEquals(registered.getUserId(), loggedIn.getUserId());
        assertEquals(registered.getUserId(), detail.getUserId());
        assertEquals("Tester", detail.getNickName());
        assertEquals("13900000001", detail.getPhoneNum());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        register("13900000002", "Tester");
        TaskRecorder refused = run(new LoginTask("13900000002", MD5.digest("wrong")));
        // The recorder carries the server's error code and its message text.
        assertEquals(8000011, (int) refused.errorCode);
        assertEquals("手机号或密码错误", refused.errorMsg);
    }

    @Test
    public void aWrongCodeRegistersNobody() throws Exception {
        run(new GetVerifyCodeTask("13900000007", "0", "", ""));
        // Picks a code that is sure to differ from the one sent: "111111" if the sent code happens
        // to be "000000", and "000000" otherwise.
        String wrong = "000000".equals(backend.sentCode("13900000007", "0")) ? "111111" : "000000";
        TaskRecorder refused = run(new RegisterTask("13900000007", MD5.digest("secret"), wrong, "X", true, "0", null, null));
        assertEquals(8000013, (int) refused.errorCode);
        // A login refused with the wrong-password code shows that the failed register left no
        // account behind.
        assertEquals(8000011, (int) run(new LoginTask("13900000007", MD5.digest("secret"))).errorCode);
    }

    @Test
    public void theFansListPagesAndAFollowShowsUpInIt() throws Exception {
        // The seed's teacher u1 has two fans: one a page at size 1.
        TaskRecorder first = run(new FansListTask(1, 1, "u1"));
        TaskRecorder second = run(new FansListTask(1, 2, "u1"));
        // With two fans and a page size of 1, page 1 reports next page 2 and page 2 reports 0,
        // meaning there is no next page.
        assertEquals(2, (int) first.result);
        assertEquals(0, (int) second.result);
        assertNotEquals(ids(first.data), ids(second.data));
        EatShowUserInfo me = register("13900000003", "Fan");
        // Follows u1 as the account that was just registered.
        run(new AddOrCancleFocusTask("u1", "0"));
        // A page size of 10 fits all three fans on one page.
        List<String> fans = ids(run(new FansListTask(10, 1, "u1")).data);
        assertEquals(3, fans.size());
        assertTrue(fans.contains(me.getUserId()));
    }

    @Test
    public void needsLoginWithoutASession() throws Exception {
        // Logs out first, so the detail request has no session.
        run(new LogoutTask());
        assertEquals(TaskResultCode.NEED_LOGIN, (int) run(new GetUserDetailTask()).errorCode);
    }

    @Test
    public void payingFromTheBalanceBuysTheCourseAndIsRefusedWhenShort() throws Exception {
        register("13900000004", "Buyer");
        // Before paying, the video detail is refused with 8001032; after the purchase the same
        // request answers with the video.
        assertEquals(8001032, (int) run(new VideoDetailTask("v3")).errorCode);
        OrderInfo order = (OrderInfo) run(new YueZhiFuTask("v3", "1", "30", null)).data;
        assertNotNull(order.getOrderNo());
        JSONObject detail = (JSONObject) run(new VideoDetailTask("v3")).data;
        assertEquals("v3", detail.getJSONObject("data").getString("videoId"));
        // A new account starts with 100 yuan of change (seed config "newUser").
        assertEquals("70", ((JSONObject) run(new MyYueBianHuaTask(10, 1)).data).getString("nowBalance"));
        // 100 is more than the 70 left, so this payment is refused with 8000141.
        assertEquals(8000141, (int) run(new YueZhiFuTask("v3", "1", "100", null)).errorCode);
    }

    @Test
    public void givingCreditsMovesThemOrAnswers8000241() throws Exception {
        register("13900000005", "Giver");
        // The gift of 600 is refused; the later gift of 200 leaves the account showing 300.
        assertEquals(8000241, (int) run(new GiveFlowerTask("u1", 600)).errorCode);
        assertNotNull(run(new GiveFlowerTask("u1", 200)).data);
        assertEquals("300", ((EatShowUserInfo) run(new GetUserDetailTask()).data).getUnLockFlower());
    }

    @Test
    public void aPostedDiaryShowsInTheUsersListAndCountsItsLike() throws Exception {
        EatShowUserInfo me = register("13900000006", "Writer");
        run(new CreateDiatyTask("hello", "", null));
        // Lists diaries by the author's own id; the new account has only this one entry.
        List<PengYouQuanInfo> mine = (List<PengYouQuanInfo>) run(new HisPengYouQuanListTask(10, 1, me.getUserId())).data;
        assertEquals(1, mine.size());
        assertEquals("hello", mine.get(0).getDairyContent());
        assertEquals("0", mine.get(0).getUpCount());
        // Likes the entry as its own author, so both upCount and haveUp become "1".
        run(new ZanDiaryTask(mine.get(0).getDairyId()));
        PengYouQuanInfo liked = ((List<PengYouQuanInfo>) run(new HisPengYouQuanListTask(10, 1, me.getUserId())).data).get(0);
        assertEquals("1", liked.getUpCount());
        assertEquals("1", liked.getHaveUp());
    }

    @Test
    public void anUploadedImageIsServedAtTheUrlAnswered() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // Arbitrary bytes, written to a file and then read back from the answered URL to compare
        // byte for byte.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 13, 10, 0, 45, 45, 1};
        Files.write(file.toPath(), bytes);
        JSONObject answer = (JSONObject) run(new UploadImage(file.getPath())).data;
        // Fetches the image straight from the server at the URL it answered, without going through
        // the task engine.
        InputStream in = new URL(answer.getString("imageURL")).openStream();
        assertArrayEquals(bytes, in.readAllBytes());
        in.close();
    }
}
