package com.torleren.diyiketang.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torleren.diyiketang.util.AppMetaData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Test helper: an HTTP server on 127.0.0.1 that records each request and answers with set texts. */
public class LocalServer implements HttpHandler {

    public final List<String> paths = new ArrayList<String>();
    public final List<String> bodies = new ArrayList<String>();
    public final List<String> cookies = new ArrayList<String>();
    public final List<String> answers = new ArrayList<String>();
    public String setCookie;
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        // The real port is known only after binding, so the URL is built from getAddress().
        AppMetaData.HOST_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        paths.add(exchange.getRequestURI().getPath());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        bodies.add(body.toString("UTF-8"));
        // getFirst returns null when no Cookie header was sent, so a null entry records a request
        // without a cookie.
        cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
        if (setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        // Queued answers are used up in order, one per request; once none are left, a fixed
        // default JSON body is sent.
        byte[] answer = (answers.isEmpty() ? "{\"result\":\"AAAAAAA\"}" : answers.remove(0)).getBytes("UTF-8");
        // The length must count bytes, not characters: "小红" is 2 characters but 6 UTF-8 bytes.
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
}
