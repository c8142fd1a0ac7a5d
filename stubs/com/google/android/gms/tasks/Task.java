// Stand-in for Play services' com.google.android.gms.tasks.Task: a result that completes once;
// listeners run on the main looper (posted, also when the task is already complete).
package com.google.android.gms.tasks;

import standin.OneShotResult;

/**
 * Concrete and directly constructible in this stub, unlike Play services, where Task is abstract
 * and is obtained from a TaskCompletionSource or Tasks.
 */
public class Task<TResult> extends OneShotResult<TResult> {

    void complete(TResult result, Exception exception) {
        finish(result, exception);
    }

    public synchronized TResult getResult() {
        checkComplete();
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                if (exception == null) {
                    listener.onSuccess(result);
                }
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            }
        });
        return this;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
