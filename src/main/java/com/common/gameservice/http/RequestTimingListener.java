/*
 * An OkHttp EventListener that builds a text trace for each call. The shared factory gives each
 * call an id from a counter and records System.nanoTime when the call is created. Each overridden
 * event calls its superclass first, then logEvent appends the seconds elapsed since that moment
 * and the event name to the call's StringBuilder. callEnd and callFailed also set the static
 * resultCode to 0 or 1.
 */
package com.common.gameservice.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class RequestTimingListener extends EventListener {

    public final long callId;
    public final long startTime;
    public StringBuilder log;

    /**
     * One static factory serves every client it is installed on, and calls run concurrently, so
     * the AtomicLong gives each call a distinct id without locking.
     */
    public final static Factory factory = new Factory() {
        public final AtomicLong counter = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            // getAndIncrement returns the old value, so the first call gets id 1 and the next gets
            // 2.
            long callId = counter.getAndIncrement();
            // startTime is taken when OkHttp creates the listener for a new call, so every offset
            // in the trace is relative to that moment.
            return new RequestTimingListener(callId, call.request().url(), System.nanoTime());
        }
    };

    public RequestTimingListener(long callId, HttpUrl httpUrl, long startTime) {
        this.callId = callId;
        this.startTime = startTime;
        // The trace opens with the full URL, a label and the id, then a newline; events follow,
        // one per line.
        log =
                new StringBuilder(httpUrl.toString())
                        .append("当前生命周期请求次数:id")
                        .append(callId)
                        .append(":\n");
    }

    public final void logEvent(String name) {
        // Nanoseconds divided by 1e9 give seconds to three decimals, so 1,234,567,890 ns elapsed
        // prints 1.235-connectStart; Locale.CHINA keeps the decimal point as '.'.
        log.append(
                String.format(
                                Locale.CHINA,
                                "%.3f-%s",
                                (System.nanoTime() - this.startTime) / 1e9,
                                name))
                .append("\n");
        if (name.equalsIgnoreCase("callEnd")) {
        }
    }

    /**
     * Static, so it holds the outcome of whichever call ended last across all listeners, not
     * necessarily this call's.
     */
    public static String resultCode;

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // 0 marks a call that ended normally; callFailed writes 1.
        resultCode = "0";
        logEvent("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        resultCode = "1";
        logEvent("callFailed");
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        logEvent("请求开始:");
    }


    @Override
    public void connectEnd(
            Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // The connect events fire only when a new connection is opened; a pooled connection goes
        // straight to connectionAcquired.
        logEvent("connectEnd");
    }

    @Override
    public void connectFailed(
            Call call,
            InetSocketAddress inetSocketAddress,
            Proxy proxy,
            Protocol protocol,
            IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        logEvent("connectFailed");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        logEvent("connectStart");
    }


    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        logEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        logEvent("connectionReleased");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        logEvent("dnsEnd");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        logEvent("DNS开始:");
    }


    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        logEvent("requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        logEvent("requestBodyStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        logEvent("requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        logEvent("requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        logEvent("responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        logEvent("responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        logEvent("responseHeadersEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        logEvent("responseHeadersStart");
    }


    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        // The secure-connect events appear only for HTTPS, between connectStart and connectEnd.
        super.secureConnectEnd(call, handshake);
        logEvent("secureConnectEnd");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        logEvent("secureConnectStart");
    }
}
