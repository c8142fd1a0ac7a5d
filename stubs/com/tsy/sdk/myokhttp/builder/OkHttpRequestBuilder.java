/*
 * Replacement for the MyOkHttp library: the base of its request builders. Builds an okhttp3
 * request, runs it on the client that MyOkHttp hands out at enqueue time and reports to the handler.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected final MyOkHttp myOkHttp;
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    public OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        headers.put(key, value);
        return (T) this;
    }

    /** The request to run; the base has none (the builders that no caller runs). */
    protected Request buildRequest() {
        // Delete, put, patch, upload and download builders inherit this throw, so their enqueue
        // calls onFailure(0, "bad request: ...") at once on the calling thread; MyOkHttp sends
        // those requests.
        throw new IllegalStateException(getClass().getSimpleName() + " cannot be run");
    }

    protected Request.Builder newBuilder() {
        Request.Builder builder = new Request.Builder().url(url);
        if (tag != null) builder.tag(Object.class, tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }

    public void enqueue(JsonResponseHandler handler) {
        Request request;
        try {
            request = buildRequest();
        } catch (Exception e) {
            handler.onFailure(0, "bad request: " + e.getMessage());
            return;
        }
        myOkHttp.getOkHttpClient().newCall(request).enqueue(handler);
    }
}
