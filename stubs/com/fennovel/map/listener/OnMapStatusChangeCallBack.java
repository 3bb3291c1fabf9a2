// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map.listener;

import com.fennovel.map.MapChange;

/** Follows camera moves: start, change, finish. */
public interface OnMapStatusChangeCallBack {
    void onMapStatusChangeStart(MapChange mapChange);
    void onMapStatusChange(MapChange mapChange);
    void onMapStatusChangeFinish(MapChange mapChange);
}
