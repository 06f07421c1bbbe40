/*
 * Builds MovieDetailViewModel objects for Dagger by taking a MediaRepository and a
 * SavedStateHandle from two providers. The static create method wraps the providers, and
 * newInstance builds the view model directly from values that are already resolved.
 */
package az.epin.watch.tv.ui.detail;

import androidx.lifecycle.SavedStateHandle;

import az.epin.watch.core.data.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MovieDetailViewModel_Factory implements Factory<MovieDetailViewModel> {
  private final Provider<MediaRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public MovieDetailViewModel_Factory(Provider<MediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateProvider = savedStateProvider;
  }

  /**
   * Each call asks both providers again, the repository first and then the handle, so a new view
   * model is returned every time.
   */
  @Override
  public MovieDetailViewModel get() {
    return newInstance(repositoryProvider.get(), savedStateProvider.get());
  }

  public static MovieDetailViewModel_Factory create(Provider<MediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new MovieDetailViewModel_Factory(repositoryProvider, savedStateProvider);
  }

  /**
   * Both get and outside callers go through this method, so a change to the constructor only needs
   * to be matched here.
   */
  public static MovieDetailViewModel newInstance(MediaRepository repository,
      SavedStateHandle savedStateHandle) {
    return new MovieDetailViewModel(repository, savedStateHandle);
  }
}
