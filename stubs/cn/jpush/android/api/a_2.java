// Stand-in for the JPush client SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.api;

import java.util.Set;

/** One pending tag/alias request: alias (a), tags (b) and the callback to answer (c). */
public class a_2 {
    public final String a;
    public final Set<String> b;
    public final TagAliasCallback c;

    public a_2(String alias, Set<String> tags, TagAliasCallback callback) {
        a = alias;
        b = tags;
        c = callback;
    }
}
