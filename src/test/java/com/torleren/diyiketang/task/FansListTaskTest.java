/*
 * Checks FansListTask against a LocalServer that replays queued JSON answers and records the path
 * and body of each request. The page helper queues one answer before running the task through a
 * fresh TaskManager, so answers and requests pair up in order. The test then checks the API path,
 * the body fields, the parsed fans and the next page that the task derives from currentPage and
 * pageCount.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.LocalServer;
import com.torleren.diyiketang.http.TaskRecorder;
import com.torleren.diyiketang.http.engine.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** One list task end to end: its API number, its body, and the next page it reports. */
@RunWith(RobolectricTestRunner.class)
public class FansListTaskTest {

    /**
     * A new server for each test, stopped in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TaskRecorder page(int currentPage, int pageCount) throws Exception {
        // Queued before the task runs, so the server has an answer ready when the request arrives;
        // it carries currentPage and pageCount, from which the task reports the next page.
        server.answers.add("{\"result\":\"AAAAAAA\",\"fansList\":{\"currentPage\":" + currentPage
                + ",\"pageCount\":" + pageCount + ",\"list\":[{\"userId\":\"7\",\"nickName\":\"小明\"}]}}");
        // A page size of 10 and user id "42", which the assertions on the body check below.
        FansListTask task = new FansListTask(10, currentPage, "42");
        TaskRecorder recorder = new TaskRecorder();
        task.addListener(recorder);
        new TaskManager().addTask(task);
        return recorder.await();
    }

    @Test
    public void sendsThePageRequestAndReportsTheNextPage() throws Exception {
        TaskRecorder first = page(1, 3);
        // The first request sent is for page 1, so index 0 holds its path and body.
        assertEquals("/800105", server.paths.get(0));
        JSONObject body = JSONObject.parseObject(server.bodies.get(0));
        assertEquals(10, body.getIntValue("size"));
        assertEquals(1, body.getIntValue("pageNo"));
        assertEquals("42", body.getString("userId"));
        // currentPage 1 of pageCount 3 gives next page 2.
        assertEquals(2, (int) first.result);
        @SuppressWarnings("unchecked")
        List<EatShowUserInfo> fans = (List<EatShowUserInfo>) first.data;
        assertEquals("小明", fans.get(0).getNickName());

        // currentPage 3 of 3 gives 0; this second request takes index 1 in the server's lists.
        assertEquals("the last page has no next page", 0, (int) page(3, 3).result);
    }
}
