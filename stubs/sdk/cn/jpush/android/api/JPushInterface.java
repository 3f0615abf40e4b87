// Stand-in for the JPush Android client (cn.jpush.android.api, not served by Maven Central). There
// is no push server: init starts nothing; every call answers code 0 with the alias it was given and
// the tags last set, which are kept here.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class JPushInterface {

    /** Intent extra holding a notification's alert text. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    static Set<String> tags = new LinkedHashSet<String>();

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags,
            TagAliasCallback callback) {
        JPushInterface.tags = new LinkedHashSet<String>(tags);
        callback.gotResult(0, alias, tags);
    }

    public static synchronized void setAlias(Context context, String alias, TagAliasCallback callback) {
        callback.gotResult(0, alias, tags);
    }
}
