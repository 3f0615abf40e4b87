// Stand-in for the JPush Android client (cn.jpush.android.api, not served by Maven Central). There
// is no push server: init starts nothing, and the alias and tags are kept here and answered with
// code 0.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class JPushInterface {

    /** Intent extra holding a notification's alert text. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    static String alias;
    static Set<String> tags = new LinkedHashSet<String>();

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags,
            TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = new LinkedHashSet<String>(tags);
        callback.gotResult(0, alias, tags);
    }

    public static synchronized void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        callback.gotResult(0, alias, tags);
    }
}
