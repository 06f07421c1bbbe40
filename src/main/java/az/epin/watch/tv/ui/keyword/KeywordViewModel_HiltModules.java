/*
 * Registers KeywordViewModel with Hilt through two Dagger modules. BindsModule places the instance
 * in the HiltViewModelMap under the class key. KeyModule places true under the same key in the key
 * set, which marks the class as a Hilt view model.
 */
package az.epin.watch.tv.ui.keyword;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KeywordViewModel_HiltModules {
  private KeywordViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds makes the KeywordViewModel itself the map value, seen as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(KeywordViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(KeywordViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(KeywordViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
