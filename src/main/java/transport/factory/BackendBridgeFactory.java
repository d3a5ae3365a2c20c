/*
 * Dagger-style factory that builds a new BackendBridge from the current Context and BackendCreator
 * each time get is called.
 */
package transport.factory;

import android.content.Context;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import javax.inject.Provider;

public final class BackendBridgeFactory implements Factory<BackendBridge> {
  private final Provider<Context> contextProvider;

  private final Provider<BackendCreator> creatorProvider;

  public BackendBridgeFactory(
      Provider<Context> contextProvider, Provider<BackendCreator> creatorProvider) {
    this.contextProvider = contextProvider;
    this.creatorProvider = creatorProvider;
  }

  public static BackendBridgeFactory create(
      Provider<Context> contextProvider, Provider<BackendCreator> creatorProvider) {
    return new BackendBridgeFactory(contextProvider, creatorProvider);
  }

  /**
   * The creator is taken as Object and cast, so passing anything but a BackendCreator fails with
   * ClassCastException.
   */
  public static BackendBridge newInstance(Context context, Object creator) {
    return new BackendBridge(context, (BackendCreator) creator);
  }

  @Override
  public BackendBridge get() {
    return newInstance(contextProvider.get(), creatorProvider.get());
  }
}
