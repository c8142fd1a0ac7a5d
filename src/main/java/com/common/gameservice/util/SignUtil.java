/*
 * Produces a request signature from a JSON object. Its top-level fields are sorted by key and
 * joined as key=value& pairs, followed by key= and the value of GameCredentials.getKey(). The
 * whole string is then MD5-hashed. A null object gives an empty string.
 */
package com.common.gameservice.util;

import com.blankj.utilcode.util.EncryptUtils;
import com.common.gameservice.config.GameCredentials;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class SignUtil {
    public static String sign(JSONObject obj) {
        if (obj != null) {
            Iterator<String> keys = obj.keys();
            // TreeMap orders keys by natural String order, so {"b":2,"a":"x"} signs
            // a=x&b=2&key=<value> whatever the insertion order.
            TreeMap<String, Object> treeMap = new TreeMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are written with their toString, so a JSON null appears as "null" and
                // nested objects or arrays appear as their JSON text.
                Object value = obj.opt(key);
                treeMap.put(key, value);
            }
            StringBuffer stringBuffer = new StringBuffer();
            Set<Map.Entry<String, Object>> entries = treeMap.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                stringBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            stringBuffer.append("key=").append(GameCredentials.getKey());
            return EncryptUtils.encryptMD5ToString(stringBuffer.toString());
        }
        return "";
    }
}
