/*
 * OkHttp event listener that records a timeline for one call. Each lifecycle callback appends a
 * stage label and the seconds elapsed since the listener was created to a per-call StringBuilder.
 * The shared factory creates one listener per call with an increasing id. When callEnd arrives,
 * the whole timeline is written through SdkLog.showLogD. callEnd and callFailed also set the
 * static lastOutcome, so it reflects whichever call using this factory finished last.
 */
package com.vallarex.analyzesdk.network;

import com.vallarex.analyzesdk.util.SdkLog;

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

/*
 * 记录每次请求各阶段的耗时
 */
public class TimingEventListener extends EventListener {

    /**
     * Process-wide and overwritten by every finished call. It holds "0" after callEnd and "1"
     * after callFailed, and stays null until a call ends.
     */
    public static String lastOutcome;//1失败，0成功

    public final static EventListener.Factory listenerFactory = new Factory() {
        // AtomicLong keeps ids unique when calls are created on several threads. Ids start at 1
        // and keep growing for the life of the process.
        final AtomicLong nextId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = nextId.getAndIncrement();
            // startTime is taken here, when OkHttp creates the listener, so every elapsed value is
            // measured from this moment rather than from callStart.
            return new TimingEventListener(callId, call.request().url(), System.nanoTime());
        }
    };

    public final long callId;
    public final long startTime;
    public StringBuilder log;

    public TimingEventListener(long callId, HttpUrl url, long startTime) {
        this.callId = callId;
        this.startTime = startTime;
        this.log = new StringBuilder(url + "当前生命周期请求次数:id").append(callId).append(":\n");

    }

    public final void appendLog(String info) {
        // Elapsed nanoseconds are shown as seconds with three decimals. For example, 1,234,567,000
        // ns with dnsEnd is written as 1.235-dnsEnd. Locale.CHINA keeps the decimal separator a
        // dot.
        long elapsed = System.nanoTime() - startTime;
        log.append(String.format(Locale.CHINA, "%.3f-%s", elapsed / 1E9, info)).append("\n");
        // At the call's end the whole timeline is printed (only while SdkLog is enabled).
        if (info.equalsIgnoreCase("callEnd")) {
            SdkLog.showLogD(log.toString());
        }
    }

    public void callEnd(Call call) {
        super.callEnd(call);
        lastOutcome = "0";
        appendLog("callEnd");
    }

    /**
     * A failed call ends here instead of in callEnd. The line "callFailed" does not match the
     * print check, so its timeline is appended but never printed.
     */
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        lastOutcome = "1";
        appendLog("callFailed");
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        appendLog("请求开始:");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        appendLog("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        appendLog("connectFailed");
    }

    /**
     * OkHttp sends connectStart, connectEnd and connectFailed only when it opens a new connection.
     * A reused pooled connection goes straight to connectionAcquired.
     */
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        appendLog("connectStart");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        appendLog("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        appendLog("connectionReleased");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        appendLog("dnsEnd");
    }

    /**
     * DNS events surround name resolution and do not appear when a pooled connection is reused.
     */
    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        appendLog("DNS开始:");
    }

    /**
     * Body and header events log only the stage label; byteCount and the request or response
     * objects are ignored.
     */
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        appendLog("requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        appendLog("requestBodyStart");

    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        appendLog("requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        appendLog("requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        appendLog("responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        appendLog("responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        appendLog("responseHeadersEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        appendLog("responseHeadersStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        appendLog("secureConnectEnd");
    }

    /**
     * Secure-connect events occur only for TLS connections, which means https URLs.
     */
    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        appendLog("secureConnectStart");
    }
}
