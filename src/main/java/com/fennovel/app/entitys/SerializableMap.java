/*
 * Wraps a map so it can travel as one Serializable extra. The map held must itself be
 * serialisable, such as a HashMap, or writing it fails.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map of picked positions to their texts through a Bundle.
 */
public class SerializableMap implements Serializable {
    private Map<Integer, String> map;

    public Map<Integer, String> getMap() {
        return map;
    }

    public void setMap(Map<Integer, String> map) {
        this.map = map;
    }
}
