/*
 * Registers MovieDetailViewModel with Hilt's view model lookup through two Dagger modules.
 * BindsModule puts the instance into the HiltViewModelMap multibinding under the class key.
 * KeyModule puts true under the same key in the key set, so that Hilt knows the class.
 */
package az.epin.watch.tv.ui.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MovieDetailViewModel_HiltModules {
  private MovieDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds adds no wrapper: the map entry is the MovieDetailViewModel itself, seen as a
     * ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MovieDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MovieDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MovieDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
