/*
 * Gson adapter for String fields. On write, a Java null becomes an empty JSON string. On read, a
 * JSON null becomes an empty string, so neither direction ever yields null.
 */
package com.bravitor.gamesdk.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Strings of the request beans: a null field is written as "", so every declared key reaches the
 * server as a string; a JSON null reads as "".
 */
public class StringJsonAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        // peek must come before nextString, which would throw on a NULL token. nextNull consumes
        // that token so the reader moves on.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        return in.nextString();
    }
}
