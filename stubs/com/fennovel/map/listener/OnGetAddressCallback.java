// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map.listener;

/** Receives the address text of a position (empty when unknown). */
public interface OnGetAddressCallback {
    void onGetAddress(String address);
}
