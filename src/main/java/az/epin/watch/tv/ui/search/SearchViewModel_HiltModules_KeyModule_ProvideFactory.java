/*
 * Hands Dagger the Boolean from SearchViewModel_HiltModules.KeyModule.provide() through the
 * Factory interface: get() and the static provide() both return that call's result, and create()
 * returns the one shared instance.
 */
package az.epin.watch.tv.ui.search;

import dagger.internal.Factory;

public final class SearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // One shared instance, created on first use when the holder class initializes.
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static, so callers can get the value without a factory instance.
   */
  public static boolean provide() {
    return SearchViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
