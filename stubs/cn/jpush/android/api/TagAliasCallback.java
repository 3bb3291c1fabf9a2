// Stand-in for the JPush client SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.api;

import java.util.Set;

/** Result of a tag or alias change: 0 means success. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
