package transport.factory;

import android.content.Context;

/**
 * Holds the context and both clocks so that backends can be created by name when needed.
 */
class BackendCreator {

  private final Context context;
  private final m2.a_2 wallClock;
  private final m2.a_2 monotonicClock;

  BackendCreator(Context context, m2.a_2 wallClock, m2.a_2 monotonicClock) {
    this.context = context;
    this.wallClock = wallClock;
    this.monotonicClock = monotonicClock;
  }

  /**
   * A new backend is built on every call with the stored context and clocks.
   */
  com.google.android.datatransport.runtime.backends.f_2 createBackend(String backendName) {
    return com.google.android.datatransport.runtime.backends.f_2.a(context, wallClock, monotonicClock, backendName);
  }
}
