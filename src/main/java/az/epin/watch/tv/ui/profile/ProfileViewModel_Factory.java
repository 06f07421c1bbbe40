/*
 * Supplies ProfileViewModel to Dagger from a media repository, an access repository, an auth
 * repository and the active profile provider. The create method wraps the constructor, and
 * newInstance is the single call into the ProfileViewModel constructor, used by get() and by any
 * caller that already holds the four dependencies.
 */
package az.epin.watch.tv.ui.profile;

import az.epin.watch.core.data.AccessRepository;
import az.epin.watch.core.data.AuthRepository;
import az.epin.watch.core.data.MediaRepository;
import az.epin.watch.core.network.auth.ActiveProfileProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new ProfileViewModel on every get(), asking each of the four providers at that moment.
 */
public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  /**
   * These fields are set once in the constructor and read only by get().
   */
  private final Provider<MediaRepository> repositoryProvider;

  private final Provider<AccessRepository> accessProvider;

  private final Provider<AuthRepository> authProvider;

  private final Provider<ActiveProfileProvider> activeProvider;

  public ProfileViewModel_Factory(Provider<MediaRepository> repositoryProvider,
      Provider<AccessRepository> accessProvider, Provider<AuthRepository> authProvider,
      Provider<ActiveProfileProvider> activeProvider) {
    this.repositoryProvider = repositoryProvider;
    this.accessProvider = accessProvider;
    this.authProvider = authProvider;
    this.activeProvider = activeProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each call asks all four providers again and returns a new view model. If any provider
    // throws, the exception propagates and nothing is built. Because the four parameter types
    // differ, passing them in the wrong order would not compile.
    return newInstance(repositoryProvider.get(), accessProvider.get(), authProvider.get(),
        activeProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<MediaRepository> repositoryProvider,
      Provider<AccessRepository> accessProvider, Provider<AuthRepository> authProvider,
      Provider<ActiveProfileProvider> activeProvider) {
    return new ProfileViewModel_Factory(repositoryProvider, accessProvider, authProvider, activeProvider);
  }

  public static ProfileViewModel newInstance(MediaRepository repository, AccessRepository access,
      AuthRepository auth, ActiveProfileProvider active) {
    return new ProfileViewModel(repository, access, auth, active);
  }
}
