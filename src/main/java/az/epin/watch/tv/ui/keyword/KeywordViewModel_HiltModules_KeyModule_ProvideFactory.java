/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean. The create method hands out one instance
 * from a nested holder class, which is built on first use. The get method returns the true value
 * as a boxed Boolean.
 */
package az.epin.watch.tv.ui.keyword;

import dagger.internal.Factory;

public final class KeywordViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static KeywordViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return KeywordViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final KeywordViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KeywordViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
