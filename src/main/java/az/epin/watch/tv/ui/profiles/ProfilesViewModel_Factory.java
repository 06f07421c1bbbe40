/*
 * Creates ProfilesViewModel from a MediaRepository and an ActiveProfileProvider. The get() method
 * asks both providers on every call and passes the values through newInstance, which is the single
 * call into the ProfilesViewModel constructor. The create method is a static wrapper for the
 * constructor.
 */
package az.epin.watch.tv.ui.profiles;

import az.epin.watch.core.data.MediaRepository;
import az.epin.watch.core.network.auth.ActiveProfileProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfilesViewModel_Factory implements Factory<ProfilesViewModel> {
  private final Provider<MediaRepository> repoProvider;

  private final Provider<ActiveProfileProvider> activeProvider;

  public ProfilesViewModel_Factory(Provider<MediaRepository> repoProvider,
      Provider<ActiveProfileProvider> activeProvider) {
    this.repoProvider = repoProvider;
    this.activeProvider = activeProvider;
  }

  @Override
  public ProfilesViewModel get() {
    // The repository provider is read before the active-profile provider. If either throws, no
    // view model is built, and a successful call always returns a new instance.
    return newInstance(repoProvider.get(), activeProvider.get());
  }

  public static ProfilesViewModel_Factory create(Provider<MediaRepository> repoProvider,
      Provider<ActiveProfileProvider> activeProvider) {
    return new ProfilesViewModel_Factory(repoProvider, activeProvider);
  }

  public static ProfilesViewModel newInstance(MediaRepository repository,
      ActiveProfileProvider activeProfile) {
    return new ProfilesViewModel(repository, activeProfile);
  }
}
