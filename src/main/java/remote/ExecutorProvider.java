/*
 * Holds the executor factory in a static volatile field, which starts as the default factory.
 */
package remote;

public final class ExecutorProvider {

	private static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();

	private static volatile ExecutorFactory factory = defaultFactory;

	public static ExecutorFactory getFactory() {
		return factory;
	}
}
