/*
 * Not a vendor class: what the task stand-ins of Play services (com.google.android.gms.tasks.Task)
 * and HMS (com.huawei.hmf.tasks.Task) share. A result that completes once; callbacks run on the
 * main looper (posted, also when the task is already complete).
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class OneShotResult<TResult> {
    private boolean complete;
    protected TResult result;
    protected Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    protected synchronized void finish(TResult result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable r : pending) {
            post(r);
        }
        pending.clear();
    }

    protected synchronized void whenDone(Runnable r) {
        if (complete) {
            post(r);
        } else {
            pending.add(r);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    protected synchronized void checkComplete() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
    }
}
