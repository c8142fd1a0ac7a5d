/*
 * Builds a Gson that skips HTML escaping, writes nulls and uses a custom String adapter, then
 * serializes PayloadPart with it.
 */
package com.vallarex.analyzesdk.util;

import com.vallarex.analyzesdk.model.PayloadPart;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {
	/**
	 * A new Gson is built on every call.
	 */
	public static Gson getGson() {
		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping()
		.serializeNulls();
		builder.registerTypeAdapter(String.class, new StringTypeAdapter());
		return builder.create();
	}

	public static String toJson(PayloadPart payloadPart){
		try {
			return getGson().toJson(payloadPart);
		}catch (Exception e){
			// Failures return an empty string instead of throwing.
			return "";
		}
	}
}
