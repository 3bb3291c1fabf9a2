// Stand-in for the JPush client SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.api;

/** Result codes of tag/alias requests. */
public class b_2 {
    /** The request timed out before the push service answered. */
    public static final int b = 6002;
}
