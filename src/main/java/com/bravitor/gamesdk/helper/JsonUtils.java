/*
 * Serializes request beans to JSON with one fixed configuration.
 */
package com.bravitor.gamesdk.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravitor.gamesdk.adapter.StringJsonAdapter;
import com.bravitor.gamesdk.request.Bean;

public class JsonUtils {

    /**
     * Builds a new Gson on every call: HTML characters stay unescaped, null fields are written as
     * null, and String values use StringJsonAdapter.
     */
    public static Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        //不转换html字符
        gsonBuilder.disableHtmlEscaping().serializeNulls();
        gsonBuilder.registerTypeAdapter(String.class, new StringJsonAdapter());
        return gsonBuilder.create();
    }

    /**
     * 对象转json
     */
    public static String toJson(Bean bean) {
        try {
            return getGson().toJson(bean);
        } catch (Exception e) {
        }
        // Any serialization failure yields an empty string, not null.
        return "";
    }
}
