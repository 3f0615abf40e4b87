// Stand-in for the brivatix video SDK core (no artifact is served): service addresses.
package com.brivatix.sdk.core.net;

public final class Constants {
    public static final String VIDEO_SCHED_HOST = "http://sched.example/";

    private Constants() {
    }
}
