package transport.factory;

import android.content.Context;

/**
 * Provider-based factory that builds a new BackendCreator on every get, reading each provider at
 * that moment.
 */
public final class BackendCreatorFactory implements e2.b_2<BackendCreator> {
  private final l7.a_2<Context> contextProvider;

  private final l7.a_2<m2.a_2> wallClockProvider;

  private final l7.a_2<m2.a_2> monotonicClockProvider;

  public BackendCreatorFactory(
      l7.a_2<Context> contextProvider,
      l7.a_2<m2.a_2> wallClockProvider,
      l7.a_2<m2.a_2> monotonicClockProvider) {
    this.contextProvider = contextProvider;
    this.wallClockProvider = wallClockProvider;
    this.monotonicClockProvider = monotonicClockProvider;
  }

  /**
   * Keeps the providers without reading them; nothing is resolved until get is called.
   */
  public static BackendCreatorFactory create(
      l7.a_2<Context> contextProvider,
      l7.a_2<m2.a_2> wallClockProvider,
      l7.a_2<m2.a_2> monotonicClockProvider) {
    return new BackendCreatorFactory(contextProvider, wallClockProvider, monotonicClockProvider);
  }

  public static BackendCreator newInstance(
      Context context, m2.a_2 wallClock, m2.a_2 monotonicClock) {
    return new BackendCreator(context, wallClock, monotonicClock);
  }

  @Override
  public BackendCreator get() {
    return newInstance(
        contextProvider.get(), wallClockProvider.get(), monotonicClockProvider.get());
  }
}
