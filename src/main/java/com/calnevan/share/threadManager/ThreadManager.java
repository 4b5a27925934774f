package com.calnevan.share.threadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thread pool for slow background work such as database writes after a sync.
 */
public class ThreadManager {

	private static final int LONG_POOL_SIZE = 5;
	private static ExecutorService longPool;

	public static synchronized ExecutorService getLongPool() {
		if (longPool == null || longPool.isShutdown()) {
			longPool = Executors.newFixedThreadPool(LONG_POOL_SIZE);
		}
		return longPool;
	}
}
