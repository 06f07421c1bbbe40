/*
 * Supplies CatalogViewModel's constant key-set entry as a Dagger factory, shared as a single
 * lazily created instance.
 */
package az.epin.watch.tv.ui.catalog;

import dagger.internal.Factory;

public final class CatalogViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CatalogViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CatalogViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this nested class on the first call to create(), so INSTANCE is built
   * once, on first use, without explicit locking.
   */
  private static final class InstanceHolder {
    private static final CatalogViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CatalogViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
