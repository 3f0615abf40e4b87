// Stand-in for the brivatix video SDK core (no artifact is served): one play address from the
// scheduling service.
package com.brivatix.sdk.core.bean;

import java.util.List;

public class AddrEntity {

    private String lid;
    private String fid;
    private boolean direct;
    private String addr;
    private double duration;
    private boolean living;
    private List<HeaderEntity> add_headers;

    public String getLid() {
        return lid;
    }

    public String getFid() {
        return fid;
    }

    public boolean isDirect() {
        return direct;
    }

    public String getAddr() {
        return addr;
    }

    public double getDuration() {
        return duration;
    }

    public boolean isLiving() {
        return living;
    }

    public List<HeaderEntity> getAdd_headers() {
        return add_headers;
    }
}
