// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

/** A place found by a search: its name and address. */
public class LocationResult {
    public String keywords;
    public String address;
}
