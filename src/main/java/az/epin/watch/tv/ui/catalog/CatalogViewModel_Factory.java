/*
 * Builds CatalogViewModel for Dagger from two injected providers, one for a MediaRepository and
 * one for a SavedStateHandle.
 */
package az.epin.watch.tv.ui.catalog;

import androidx.lifecycle.SavedStateHandle;

import az.epin.watch.core.data.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogViewModel_Factory implements Factory<CatalogViewModel> {
  private final Provider<MediaRepository> repositoryProvider;

  /**
   * The provider is called on every get(), so each new view-model receives whatever handle the
   * provider currently yields.
   */
  private final Provider<SavedStateHandle> savedStateProvider;

  public CatalogViewModel_Factory(Provider<MediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public CatalogViewModel get() {
    // Both providers are queried afresh on each call, and a new view-model is returned every time.
    // The values are passed in the constructor's order, repository first and then saved state, so
    // any change to that constructor's parameters must be mirrored here.
    return newInstance(repositoryProvider.get(), savedStateProvider.get());
  }

  public static CatalogViewModel_Factory create(Provider<MediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new CatalogViewModel_Factory(repositoryProvider, savedStateProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build the view-model without going through
   * providers.
   */
  public static CatalogViewModel newInstance(MediaRepository repository,
      SavedStateHandle savedState) {
    return new CatalogViewModel(repository, savedState);
  }
}
