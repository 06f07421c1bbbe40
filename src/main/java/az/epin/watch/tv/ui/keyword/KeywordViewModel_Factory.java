/*
 * Creates KeywordViewModel objects for Dagger from a MediaRepository provider and a
 * SavedStateHandle provider. The static create method wraps the providers, and newInstance builds
 * the view model directly from values that are already resolved.
 */
package az.epin.watch.tv.ui.keyword;

import androidx.lifecycle.SavedStateHandle;

import az.epin.watch.core.data.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeywordViewModel_Factory implements Factory<KeywordViewModel> {
  private final Provider<MediaRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public KeywordViewModel_Factory(Provider<MediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateProvider = savedStateProvider;
  }

  /**
   * Each call reads both providers in order, the repository and then the handle, so a new view
   * model comes back every time.
   */
  @Override
  public KeywordViewModel get() {
    return newInstance(repositoryProvider.get(), savedStateProvider.get());
  }

  public static KeywordViewModel_Factory create(Provider<MediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new KeywordViewModel_Factory(repositoryProvider, savedStateProvider);
  }

  /**
   * Both get and direct callers come through here, so a change to the constructor needs only this
   * line changed.
   */
  public static KeywordViewModel newInstance(MediaRepository repository,
      SavedStateHandle savedStateHandle) {
    return new KeywordViewModel(repository, savedStateHandle);
  }
}
