/*
 * Creates HTTP engines; the no-argument form returns a new NetworkHttpEngine.
 */
package com.torleren.diyiketang.http;

import java.security.InvalidParameterException;

public class HttpEngineFactory {

    public static enum HttpEngintType {
        HTTP_NETWORK_ENGINE, HTTP_LOCALFILE_ENGINE,
    }

    public static HttpEngine createHttpEngine() {
        return createHttpEngine(HttpEngintType.HTTP_NETWORK_ENGINE);
    }

    public static HttpEngine createHttpEngine(HttpEngintType type) {
        HttpEngine httpEngine = null;
        // Only the network type is supported: the local-file type throws
        // InvalidParameterException, and a null type throws NullPointerException at the switch.
        switch (type) {
            case HTTP_NETWORK_ENGINE:
                httpEngine = new NetworkHttpEngine();
                break;
            default:
                throw new InvalidParameterException();
        }

        return httpEngine;
    }

}
