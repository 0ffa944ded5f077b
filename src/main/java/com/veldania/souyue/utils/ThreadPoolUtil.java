/*
 * Runs background tasks on one shared cached pool. The pool reuses idle threads and starts new
 * ones when all are busy, with no limit on how many.
 */
package com.veldania.souyue.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolUtil {
	private static ThreadPoolUtil instance;
	private ExecutorService mPool = Executors.newCachedThreadPool();

	public static synchronized ThreadPoolUtil getInstance() {
		if (instance == null) {
			instance = new ThreadPoolUtil();
		}
		return instance;
	}

	public void execute(Runnable task) {
		mPool.execute(task);
	}
}
