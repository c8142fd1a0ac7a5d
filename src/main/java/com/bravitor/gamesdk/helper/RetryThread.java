package com.bravitor.gamesdk.helper;

public class RetryThread extends Thread {
    public OrderCheckRunnable task;

    public RetryThread(OrderCheckRunnable task) {
        super(task);
        this.task = task;
    }

    public void close() {
        // Thread.interrupted() tests and clears the calling thread's flag, not this thread's. This
        // one is interrupted unless the caller already was.
        if (!Thread.interrupted()) {
            this.interrupt();
        }
    }
}
