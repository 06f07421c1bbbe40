/*
 * Registers CatalogViewModel with Hilt's view-model support through two Dagger modules: one binds
 * the view-model into a map keyed by its class, and the other adds that class to the key set Hilt
 * reads to tell which view-models it can create.
 */
package az.epin.watch.tv.ui.catalog;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CatalogViewModel_HiltModules {
  private CatalogViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CatalogViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CatalogViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CatalogViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The entry's value is a fixed true, so this entry carries information only through its
      // class key.
      return true;
    }
  }
}
