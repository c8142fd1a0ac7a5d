/*
 * Thin wrapper around a raw HashMap keyed by strings. put, get, remove and clear act directly on
 * the one internal map, and getMap returns that same map by reference.
 */
package com.bravitor.gamesdk.out;

import java.util.HashMap;
import java.util.Map;

public class SteadyHashMap {
    private Map map;

    public SteadyHashMap() {
        this.map = new HashMap();
    }

    public void clearAll() {
        this.map.clear();
    }

    public Object get(String key) {
        return this.map.get(key);
    }

    public Map getMap() {
        return this.map;
    }

    public void put(String key, Object value) {
        this.map.put(key, value);
    }

    /**
     * Copies every entry of the other wrapper's map into this one, replacing entries with the same
     * key.
     */
    public void putAll(SteadyHashMap m) {
        this.map.putAll(m.getMap());
    }

    /**
     * Stores the pair exactly as put does.
     */
    public void putOther(String key, Object value) {
        this.map.put(key, value);
    }

    public void remove(String key) {
        this.map.remove(key);
    }
}
