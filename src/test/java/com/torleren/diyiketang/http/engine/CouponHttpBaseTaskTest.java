/*
 * Turns hand-made HttpEvents into task events. deliver() wraps the event in a CouponHttpResponse,
 * passes it to a Probe task through handleResponse, and waits on a TaskRecorder. Probe completes
 * with the parsed body, so a completion shows that the base task forwarded the answer to
 * processResponseData, and an error shows that it stopped the answer itself. The tests cover
 * server result codes and transport failures.
 */
package com.torleren.diyiketang.http.engine;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.HttpEvent;
import com.torleren.diyiketang.http.HttpEvent.HttpErrorCode;
import com.torleren.diyiketang.http.HttpEvent.HttpEventType;
import com.torleren.diyiketang.http.TaskRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How a server answer becomes a task event: parsing, result codes and transport failures. */
@RunWith(RobolectricTestRunner.class)
public class CouponHttpBaseTaskTest {

    /**
     * Completes with result 0 and the parsed JSON body, so a test can read the answer's fields
     * from the recorded data.
     */
    static class Probe extends CouponHttpBaseTask {
        @Override
        protected void processResponseData(CouponHttpResponse response) {
            notifyTaskCompleted(0, response.getBody());
        }
    }

    private static TaskRecorder deliver(HttpEvent event) throws InterruptedException {
        CouponHttpResponse response = new CouponHttpResponse();
        response.handleResponseData(event);
        Probe task = new Probe();
        TaskRecorder recorder = new TaskRecorder();
        task.addListener(recorder);
        // No request object is needed here; only the response is examined.
        task.handleResponse(null, response);
        return recorder.await();
    }

    private static TaskRecorder answer(String json) throws InterruptedException {
        // A success event with HTTP status 200 and the JSON as UTF-8 bytes, which keeps characters
        // such as 小明 intact.
        return deliver(new HttpEvent(HttpEventType.HTTP_EVENT_SUCCESS, 200, null,
                json.getBytes(StandardCharsets.UTF_8)));
    }

    private static TaskRecorder failure(HttpErrorCode code) throws InterruptedException {
        return deliver(new HttpEvent(HttpEventType.HTTP_EVENT_FAILED, code));
    }

    @Test
    public void successfulAnswerReachesProcessResponseData() throws Exception {
        TaskRecorder r = answer("{\"result\":\"AAAAAAA\",\"message\":\"ok\",\"name\":\"小明\"}");
        assertEquals(1, r.events);
        assertNull(r.errorCode);
        assertEquals("小明", ((JSONObject) r.data).getString("name"));
    }

    @Test
    public void serverCodesBecomeErrorsWithTheServerMessage() throws Exception {
        // Three result codes take three paths: 8000071 becomes NEED_LOGIN, another numeric code
        // such as 8000241 becomes the error code itself, and a non-numeric code becomes
        // CUSTOME_RESULT_CODE. In all three cases the server's message is the error text.
        TaskRecorder needLogin = answer("{\"result\":\"8000071\",\"message\":\"请先登录\"}");
        assertEquals(TaskResultCode.NEED_LOGIN, (int) needLogin.errorCode);
        assertEquals("请先登录", needLogin.errorMsg);

        TaskRecorder numeric = answer("{\"result\":\"8000241\",\"message\":\"学分不足\"}");
        assertEquals(8000241, (int) numeric.errorCode);
        assertEquals("学分不足", numeric.errorMsg);

        TaskRecorder text = answer("{\"result\":\"ERROR\",\"message\":\"出错了\"}");
        assertEquals(TaskResultCode.CUSTOME_RESULT_CODE, (int) text.errorCode);
        assertEquals("出错了", text.errorMsg);
    }

    @Test
    public void transportFailuresMapToConnectErrors() throws Exception {
        // Connect failures and timeouts both become NETWORK_CONNECT_ERROR, a bad HTTP status
        // becomes SERVER_CONNECT_ERROR, and any other failure becomes GENERAL_ERROR.
        assertEquals(TaskResultCode.NETWORK_CONNECT_ERROR, (int) failure(HttpErrorCode.HTTP_ERROR_CONNECT_FAIL).errorCode);
        assertEquals(TaskResultCode.NETWORK_CONNECT_ERROR, (int) failure(HttpErrorCode.HTTP_ERROR_TIMEOUT).errorCode);
        assertEquals(TaskResultCode.SERVER_CONNECT_ERROR, (int) failure(HttpErrorCode.HTTP_ERROR_RESP_CODE_FAIL).errorCode);
        assertEquals(TaskResultCode.GENERAL_ERROR, (int) failure(HttpErrorCode.HTTP_ERROR_GENERAL).errorCode);
    }
}
