/*
 * Presents KeyModule.provide as a Dagger Factory of Boolean. The create method returns a single
 * instance held in a nested holder class, which is built on first use. The get method boxes the
 * true value that provide returns.
 */
package az.epin.watch.tv.ui.detail;

import dagger.internal.Factory;

public final class SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SeriesDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
