/*
 * Declares how executors are created from a thread factory, a priority and, for pools, a thread
 * count.
 */
package remote;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {

	ExecutorService newSingleThreadExecutor(final ThreadFactory threadFactory, final int priority);

	ExecutorService newThreadPoolExecutor(final int poolSize, final ThreadFactory threadFactory, final int priority);
}
