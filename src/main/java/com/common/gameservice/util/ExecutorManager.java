/*
 * Keeps one lazily created thread pool behind getInstance for background work such as saveBitmap;
 * shutdown lets queued tasks finish, while shutdownNow tries to interrupt running ones and drops
 * the queue.
 */
package com.common.gameservice.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {

    public static volatile ExecutorManager instance;
    public static ThreadPoolExecutor executor;

    public ExecutorManager(){
        // The queue has no bound, so once five threads are busy new tasks wait in it instead of
        // adding threads; the abort policy rejects tasks sent after shutdown.
        executor = new ThreadPoolExecutor(5,100,3*1000,
                TimeUnit.MILLISECONDS,new LinkedBlockingQueue<>(), Executors.defaultThreadFactory(),new ThreadPoolExecutor.AbortPolicy());
    }

    public static ExecutorManager getInstance(){
        if(instance==null){
            synchronized (ExecutorManager.class){
                if(instance==null){
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable r){
        if (executor != null){
            executor.execute(r);
        }
    }

    public void shutdown(){
        if(executor!=null){
            executor.shutdown();
        }
    }

    public void shutdownNow(){
        if(executor!=null){
            executor.shutdownNow();
        }
    }
}
