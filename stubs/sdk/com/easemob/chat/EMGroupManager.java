// Stand-in for the Easemob IM SDK 2.x (com.easemob, not served by Maven Central), a small chat
// service kept in this process: groups. The stand-in service has no groups, so there are none to
// load.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
