/*
 * Runs CouponHttpRequest through the real network engine against a LocalServer on the loopback
 * address. The server records the paths, bodies and Cookie headers it receives, and it replies
 * with the queued answers and an optional Set-Cookie. setUp clears the static JSESSIONID before
 * each test and tearDown stops the server. post() reads the stored response as soon as
 * startRequest returns, so the listener must already have run on the calling thread by then.
 */
package com.torleren.diyiketang.http;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The real HTTP engine against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHttpEngineTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The session cookie is static and outlives a test, so clearing it keeps the cookie check
        // below from passing on a value left by an earlier test.
        NetworkHttpEngine.JSESSIONID = null;
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends one request the way tasks do and returns the response it produced. */
    private static BaseResponse post(String apiNo, String body) {
        CouponHttpRequest request = new CouponHttpRequest(1);
        request.setApiNo(apiNo);
        request.setData(body);
        // A one-element array lets the listener hand the response back out; it stays null if no
        // response is delivered.
        final BaseResponse[] seen = new BaseResponse[1];
        RequestEventListenerHolder holder = new RequestEventListenerHolder(seen);
        request.addListener(holder);
        request.startRequest();
        return seen[0];
    }

    static class RequestEventListenerHolder implements com.torleren.diyiketang.http.engine.RequestEventListener {
        final BaseResponse[] seen;

        RequestEventListenerHolder(BaseResponse[] seen) {
            this.seen = seen;
        }

        @Override
        public void handleResponse(BaseRequest request, BaseResponse response) {
            seen[0] = response;
        }
    }

    @Test
    public void postsTheBodyAndKeepsTheSessionCookie() throws Exception {
        server.setCookie = "JSESSIONID=abc123; Path=/";
        server.answers.add("{\"result\":\"AAAAAAA\",\"userId\":\"9\"}");
        CouponHttpResponse first = (CouponHttpResponse) post("800000", "{\"phone\":\"13800000000\"}");
        // With no Set-Cookie on the second answer, any JSESSIONID on the second request can only
        // be the one kept from the first response.
        server.setCookie = null;
        post("800619", "{}");

        // The request path is the api number under the base URL, and the body is sent unchanged.
        assertEquals("/800000", server.paths.get(0));
        assertEquals("{\"phone\":\"13800000000\"}", server.bodies.get(0));
        assertEquals(HttpResponseCode.HTTP_RESPONSE_SUCCEED, first.getResult());
        assertEquals("9", first.getBody().getString("userId"));
        assertNull(first.getCouponErrorInfo());
        // Index 1 is the Cookie header of the second request.
        assertTrue(server.cookies.get(1).contains("JSESSIONID=abc123"));
    }

    @Test
    public void aRefusedConnectionIsAFailedConnect() throws Exception {
        // Binding port 0 makes the OS pick a free port; closing the socket leaves a port that
        // nothing listens on, so the connect is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        // HOST_BASE_URL is static, so every later request in this test goes to the closed port.
        com.torleren.diyiketang.util.AppMetaData.HOST_BASE_URL = "http://127.0.0.1:" + closedPort + "/";
        assertEquals(HttpResponseCode.HTTP_RESPONSE_FAIL_CONNECT, post("800000", "{}").getResult());
    }
}
