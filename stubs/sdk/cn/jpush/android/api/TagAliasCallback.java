// Stand-in for the JPush Android client (cn.jpush.android.api, not served by Maven Central): the
// answer to setting the device's alias and tags (code 0 = done).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
