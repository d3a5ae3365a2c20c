/*
 * Builds fixed-size executors on a ThreadPoolExecutor, and the single-thread variant is a pool of
 * size one.
 */
package remote;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DefaultExecutorFactory implements ExecutorFactory {

	@Override
	public final ExecutorService newSingleThreadExecutor(final ThreadFactory threadFactory, final int priority) {
		return newThreadPoolExecutor(1, threadFactory, priority);
	}

	@Override
	public final ExecutorService newThreadPoolExecutor(final int poolSize, final ThreadFactory threadFactory, final int priority) {
		// Core and maximum sizes are equal and the queue is unbounded, so tasks beyond poolSize
		// wait in the queue instead of adding threads.
		final ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
		// Even core threads end after 60 idle seconds.
		executor.allowCoreThreadTimeOut(true);
		// The wrapper hides the pool's tuning setters from callers.
		return Executors.unconfigurableExecutorService(executor);
	}

}
