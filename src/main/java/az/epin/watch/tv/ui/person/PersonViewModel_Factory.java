/*
 * Builds PersonViewModel objects for Dagger by taking a MediaRepository and a SavedStateHandle
 * from two providers. The static create method wraps the providers, and newInstance builds the
 * view model from values that are already resolved.
 */
package az.epin.watch.tv.ui.person;

import androidx.lifecycle.SavedStateHandle;

import az.epin.watch.core.data.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersonViewModel_Factory implements Factory<PersonViewModel> {
  private final Provider<MediaRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public PersonViewModel_Factory(Provider<MediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateProvider = savedStateProvider;
  }

  /**
   * Each call reads both providers again, the repository first, and returns a separate view model.
   */
  @Override
  public PersonViewModel get() {
    return newInstance(repositoryProvider.get(), savedStateProvider.get());
  }

  public static PersonViewModel_Factory create(Provider<MediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new PersonViewModel_Factory(repositoryProvider, savedStateProvider);
  }

  /**
   * Both get and outside callers route through here, so a constructor change needs only this line
   * updated.
   */
  public static PersonViewModel newInstance(MediaRepository repository,
      SavedStateHandle savedStateHandle) {
    return new PersonViewModel(repository, savedStateHandle);
  }
}
