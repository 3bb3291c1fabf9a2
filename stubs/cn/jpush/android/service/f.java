// Stand-in for the JPush client SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.api.a_2;

import java.util.HashMap;

/** Registry of the tag/alias requests still waiting for an answer, keyed by sequence number. */
public class f {

    private static final f INSTANCE = new f();

    private final HashMap<Long, a_2> pending = new HashMap<>();
    private long lastSequence;

    public static f a() {
        return INSTANCE;
    }

    /** Files a request and returns its sequence number. */
    public synchronized long a(a_2 request) {
        pending.put(++lastSequence, request);
        return lastSequence;
    }

    public synchronized a_2 a(long sequence) {
        return pending.get(sequence);
    }

    /** Number of requests still pending. */
    public synchronized int b() {
        return pending.size();
    }

    public synchronized void b(long sequence) {
        pending.remove(sequence);
    }

    /** Called once an answer was handled; the stand-in holds no receiver or service to release. */
    public void b(Context context) {
    }
}
