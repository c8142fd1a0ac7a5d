/*
 * Helper for org.json objects.
 */
package com.bravitor.gamesdk.helper;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * True when the object has the key and its value is not JSON null.
     */
    public static boolean hasAndNotNull(JSONObject obj, String key) {
        // Tolerates null: a null object gives false. has alone is not enough, because a key
        // holding JSON null also passes has.
        return obj != null && obj.has(key) && !obj.isNull(key);
    }
}
