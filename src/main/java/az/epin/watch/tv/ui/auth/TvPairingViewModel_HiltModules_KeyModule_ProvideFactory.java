/*
 * Supplies TvPairingViewModel's constant key-set entry as a Dagger factory, shared as a single
 * lazily created instance.
 */
package az.epin.watch.tv.ui.auth;

import dagger.internal.Factory;

public final class TvPairingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TvPairingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TvPairingViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this nested class on the first call to create(), so INSTANCE is built
   * once, on first use, without explicit locking.
   */
  private static final class InstanceHolder {
    private static final TvPairingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TvPairingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
