/*
 * Runs background tasks on a ThreadPoolExecutor kept in a static field, which the constructor
 * creates when getInstance first builds the singleton. execute, shutdown and shutdownNow do
 * nothing while executor is null.
 */
package com.vallarex.analyzesdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	public static volatile ThreadPoolManager    instance;
	public static ThreadPoolExecutor executor;  // 线程池
	public static ThreadPoolManager getInstance(){
		if(instance==null){
			synchronized (ThreadPoolManager.class){
				if(instance==null){
					instance=new ThreadPoolManager();
				}
			}
		}
		return instance;
	}
	public ThreadPoolManager(){
		// With two core threads and an effectively unbounded queue, extra work waits in the queue;
		// a third thread starts only once the queue is full, and idles out after 3 s. Tasks
		// rejected after shutdown are silently dropped by DiscardPolicy.
		executor=new ThreadPoolExecutor(2,3,3*1000,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),Executors.defaultThreadFactory(),new ThreadPoolExecutor.DiscardPolicy());
	}
	/**
	 * 执行任务
	 */
	public void execute(Runnable task){
		if(executor!=null){
			executor.execute(task);
		}
	}
	/**
	 * 结束线程池
	 */
	public void shutdown(){
		if(executor!=null){
			executor.shutdown();
		}
	}
	/**
	 * 结束所有线程
	 */
	public void shutdownNow(){
		if(executor!=null){
			executor.shutdownNow();
		}
	}
}
