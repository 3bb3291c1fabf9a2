// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

/** Passed to OnMapStatusChangeCallBack on each camera move. */
public class MapChange {

    MapChange() {
    }
}
