/*
 * A Dagger Factory<Boolean> whose get() forwards to the static provide(), which returns whatever
 * MovieDetailViewModel_HiltModules.KeyModule.provide() gives.
 */
package az.epin.watch.tv.ui.detail;

import dagger.internal.Factory;

public final class MovieDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  /**
   * Boxes the primitive from provide() into the Boolean that the Factory interface requires.
   */
  @Override
  public Boolean get() {
    return provide();
  }

  public static MovieDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // One shared instance, created on first use when the holder class initializes.
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static, so the value can be read without the factory instance.
   */
  public static boolean provide() {
    return MovieDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MovieDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MovieDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
