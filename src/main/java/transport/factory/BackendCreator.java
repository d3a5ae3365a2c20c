/*
 * Holds a context and two clocks, and on each createBackend call pairs them with a backend name
 * into a new CreationContext.
 */
package transport.factory;

import android.content.Context;
import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.time.Clock;

class BackendCreator {

  private final Context context;
  /**
   * The wall-clock and monotonic time sources are kept apart and passed to CreationContext in that
   * order.
   */
  private final Clock wallClock;
  private final Clock monotonicClock;

  BackendCreator(Context context, Clock wallClock, Clock monotonicClock) {
    this.context = context;
    this.wallClock = wallClock;
    this.monotonicClock = monotonicClock;
  }

  CreationContext createBackend(String backendName) {
    return CreationContext.create(context, wallClock, monotonicClock, backendName);
  }
}
