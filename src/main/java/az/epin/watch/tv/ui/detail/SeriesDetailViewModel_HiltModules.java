/*
 * Adds SeriesDetailViewModel to Hilt's view model maps through two Dagger modules. BindsModule
 * maps the class key to the instance, seen as a ViewModel. KeyModule maps the same key to true in
 * the key set, and Hilt uses that set to find which view models it can create.
 */
package az.epin.watch.tv.ui.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SeriesDetailViewModel_HiltModules {
  private SeriesDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map entry is the SeriesDetailViewModel itself, because Binds only widens the type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SeriesDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SeriesDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SeriesDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
