package com.bravitor.gamesdk.helper;

/**
 * Thread that runs one OrderCheckRunnable and keeps it in task; close interrupts the thread to end
 * the retry loop.
 */
public class RetryThread extends Thread {
    public OrderCheckRunnable task;

    public RetryThread(OrderCheckRunnable task) {
        super(task);
        this.task = task;
    }

    public void close() {
        this.interrupt();
    }
}
