/*
 * Adds PersonViewModel to Hilt's view model lookup through two Dagger modules. BindsModule maps
 * the class key to the instance, seen as a ViewModel. KeyModule maps the same key to true in the
 * key set, which Hilt checks to know which view models it can create.
 */
package az.epin.watch.tv.ui.person;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PersonViewModel_HiltModules {
  private PersonViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map value is the PersonViewModel itself, because Binds only widens the type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PersonViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PersonViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PersonViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
