/*
 * Builds BrowseViewModel for Dagger, taking its MediaRepository from an injected provider.
 */
package az.epin.watch.tv.ui.browse;

import az.epin.watch.core.data.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BrowseViewModel_Factory implements Factory<BrowseViewModel> {
  private final Provider<MediaRepository> repositoryProvider;

  public BrowseViewModel_Factory(Provider<MediaRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BrowseViewModel get() {
    // The provider is queried again on every call and a new view-model is returned each time, so
    // the provider decides whether the repository instance is shared.
    return newInstance(repositoryProvider.get());
  }

  public static BrowseViewModel_Factory create(Provider<MediaRepository> repositoryProvider) {
    return new BrowseViewModel_Factory(repositoryProvider);
  }

  /**
   * Lets a caller that already holds a repository build the view-model without going through
   * providers.
   */
  public static BrowseViewModel newInstance(MediaRepository repository) {
    return new BrowseViewModel(repository);
  }
}
