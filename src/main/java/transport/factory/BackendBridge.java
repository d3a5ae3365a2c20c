package transport.factory;

import android.content.Context;
import com.google.android.datatransport.runtime.backends.CreationContext;

/**
 * Creates a backend's creation context by name through its creator.
 */
public final class BackendBridge {
  private final BackendCreator creator;

  BackendBridge(Context context, BackendCreator creator) {
    this.creator = creator;
  }

  public CreationContext create(String backendName) {
    return creator.createBackend(backendName);
  }
}
