/*
 * A MyOkHttp subclass whose instances all share one static OkHttpClient. The first constructor
 * call fixes that client, either the one passed in or a default OkHttpClient when given null, and
 * later arguments are ignored. Every builder method gets this instance, and cancel scans the
 * shared client's dispatcher.
 */
package com.bravitor.gamesdk.http;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.builder.DeleteBuilder;
import com.tsy.sdk.myokhttp.builder.DownloadBuilder;
import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.builder.PatchBuilder;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.builder.PutBuilder;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class SharedClientHttp extends MyOkHttp {

    public SharedClientHttp() {
        // With null, the first instance created gets a default OkHttpClient.
        this(null);
    }

    /**
     * Static, so whichever instance is constructed first decides the client for all of them.
     */
    public static OkHttpClient sharedClient;

    public SharedClientHttp(OkHttpClient okHttpClient) {
        // The check is repeated inside the lock so two threads constructing at once still set the
        // client only once.
        if (sharedClient == null) {
            synchronized (SharedClientHttp.class) {
                if (sharedClient == null) {
                    if (okHttpClient == null) {
                        sharedClient = new OkHttpClient();
                    } else {
                        sharedClient = okHttpClient;
                    }
                }
            }
        }
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return sharedClient;
    }

    @Override
    public GetBuilder get() {
        return new GetBuilder(this);
    }

    @Override
    public PostBuilder post() {
        return new PostBuilder(this);
    }

    @Override
    public PutBuilder put() {
        return new PutBuilder(this);
    }

    @Override
    public PatchBuilder patch() {
        return new PatchBuilder(this);
    }

    @Override
    public DeleteBuilder delete() {
        return new DeleteBuilder(this);
    }

    @Override
    public UploadBuilder upload() {
        return new UploadBuilder(this);
    }

    @Override
    public DownloadBuilder download() {
        return new DownloadBuilder(this);
    }

    @Override
    public void cancel(Object tag) {
        // Calls are matched by tag.equals against each request's tag, in both the queued and the
        // running lists; a null tag throws NullPointerException.
        Dispatcher dispatcher = sharedClient.dispatcher();

        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }

        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }

}
