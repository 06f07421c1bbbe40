/*
 * Registers ProfileGateViewModel in Hilt's ViewModel maps under a lazy class key. BindsModule maps
 * that key to the view model binding itself, and KeyModule adds the same key to the key set with
 * the value true.
 */
package az.epin.watch.tv.ui.profiles;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProfileGateViewModel_HiltModules {
  /**
   * The private constructor keeps this class as a holder for the two nested modules only.
   */
  private ProfileGateViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProfileGateViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ProfileGateViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ProfileGateViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The entry's presence under the class key is what counts, so the value is always true.
      return true;
    }
  }
}
