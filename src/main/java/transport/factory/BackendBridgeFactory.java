package transport.factory;

import android.content.Context;

public final class BackendBridgeFactory implements e2.b_2<BackendBridge> {
  private final l7.a_2<Context> contextProvider;

  private final l7.a_2<BackendCreator> creatorProvider;

  public BackendBridgeFactory(
      l7.a_2<Context> contextProvider, l7.a_2<BackendCreator> creatorProvider) {
    this.contextProvider = contextProvider;
    this.creatorProvider = creatorProvider;
  }

  public static BackendBridgeFactory create(
      l7.a_2<Context> contextProvider, l7.a_2<BackendCreator> creatorProvider) {
    return new BackendBridgeFactory(contextProvider, creatorProvider);
  }

  /**
   * Takes the creator as Object and casts it, so passing anything other than a BackendCreator
   * throws ClassCastException.
   */
  public static BackendBridge newInstance(Context context, Object creator) {
    return new BackendBridge(context, (BackendCreator) creator);
  }

  @Override
  public BackendBridge get() {
    return newInstance(contextProvider.get(), creatorProvider.get());
  }
}
