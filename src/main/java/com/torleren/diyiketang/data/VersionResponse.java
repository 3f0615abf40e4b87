/*
 * Wraps one version record, VersionDetail, in the public field versionmodel. VersionDetail is an
 * inner class, so it needs an enclosing VersionResponse instance.
 */
package com.torleren.diyiketang.data;

public class VersionResponse {

    public VersionDetail versionmodel;

    public class VersionDetail {

        public int id;
        public String vno;
        public String vfilename;
        public String vcontent;
        public String vfileurl;
        public String createtime;
        public int vstatus;
    }

}
