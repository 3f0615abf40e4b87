// Stand-in for the brivatix video SDK core (no artifact is served): the scheduling service's
// answer: the play addresses and whether they form one concatenated playlist.
package com.brivatix.sdk.core.bean;

import java.util.ArrayList;
import java.util.List;

public class LocateInfoEntity {

    private List<AddrEntity> addrs = new ArrayList<AddrEntity>();
    private boolean concat;

    public List<AddrEntity> getAddrs() {
        return addrs;
    }

    public boolean isConcat() {
        return concat;
    }
}
