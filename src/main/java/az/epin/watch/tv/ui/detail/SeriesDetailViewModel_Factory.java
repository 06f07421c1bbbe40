/*
 * Creates SeriesDetailViewModel objects for Dagger from a repository provider and a saved state
 * provider. The static create method wraps the providers, and newInstance builds the view model
 * directly from values that are already resolved.
 */
package az.epin.watch.tv.ui.detail;

import androidx.lifecycle.SavedStateHandle;

import az.epin.watch.core.data.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeriesDetailViewModel_Factory implements Factory<SeriesDetailViewModel> {
  private final Provider<MediaRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public SeriesDetailViewModel_Factory(Provider<MediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateProvider = savedStateProvider;
  }

  /**
   * Each call takes new values from both providers, the repository first, and returns a separate
   * view model.
   */
  @Override
  public SeriesDetailViewModel get() {
    return newInstance(repositoryProvider.get(), savedStateProvider.get());
  }

  public static SeriesDetailViewModel_Factory create(Provider<MediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new SeriesDetailViewModel_Factory(repositoryProvider, savedStateProvider);
  }

  /**
   * Both get and outside callers end here, so this is the only place that must follow the
   * constructor's parameter list.
   */
  public static SeriesDetailViewModel newInstance(MediaRepository repository,
      SavedStateHandle savedStateHandle) {
    return new SeriesDetailViewModel(repository, savedStateHandle);
  }
}
