/*
 * Dagger-style factory for BackendCreator that keeps providers for the context and both clocks.
 * Each get call asks every provider again and passes the results to newInstance, so every call
 * returns a new creator.
 */
package transport.factory;

import android.content.Context;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.time.Clock;
import javax.inject.Provider;

public final class BackendCreatorFactory implements Factory<BackendCreator> {
  private final Provider<Context> contextProvider;

  private final Provider<Clock> wallClockProvider;

  private final Provider<Clock> monotonicClockProvider;

  public BackendCreatorFactory(
      Provider<Context> contextProvider,
      Provider<Clock> wallClockProvider,
      Provider<Clock> monotonicClockProvider) {
    this.contextProvider = contextProvider;
    this.wallClockProvider = wallClockProvider;
    this.monotonicClockProvider = monotonicClockProvider;
  }

  public static BackendCreatorFactory create(
      Provider<Context> contextProvider,
      Provider<Clock> wallClockProvider,
      Provider<Clock> monotonicClockProvider) {
    return new BackendCreatorFactory(contextProvider, wallClockProvider, monotonicClockProvider);
  }

  public static BackendCreator newInstance(
      Context context, Clock wallClock, Clock monotonicClock) {
    return new BackendCreator(context, wallClock, monotonicClock);
  }

  @Override
  public BackendCreator get() {
    // The argument order must match the constructor: context, then wall clock, then monotonic
    // clock. Swapping the two Clock providers would still compile but would mix up the times.
    return newInstance(
        contextProvider.get(), wallClockProvider.get(), monotonicClockProvider.get());
  }
}
