package az.epin.watch.tv.ui.profile;

import az.epin.watch.core.data.AccessRepository;
import az.epin.watch.core.data.AuthRepository;
import az.epin.watch.core.data.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new ProfileViewModel on every get(), asking each of the three providers at that moment.
 */
public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<MediaRepository> repositoryProvider;

  private final Provider<AccessRepository> accessProvider;

  private final Provider<AuthRepository> authProvider;

  public ProfileViewModel_Factory(Provider<MediaRepository> repositoryProvider,
      Provider<AccessRepository> accessProvider, Provider<AuthRepository> authProvider) {
    this.repositoryProvider = repositoryProvider;
    this.accessProvider = accessProvider;
    this.authProvider = authProvider;
  }

  @Override
  public ProfileViewModel get() {
    return newInstance(repositoryProvider.get(), accessProvider.get(), authProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<MediaRepository> repositoryProvider,
      Provider<AccessRepository> accessProvider, Provider<AuthRepository> authProvider) {
    return new ProfileViewModel_Factory(repositoryProvider, accessProvider, authProvider);
  }

  /**
   * Arguments pass through, by position, to the ProfileViewModel constructor. Keep the order
   * matching.
   */
  public static ProfileViewModel newInstance(MediaRepository repository, AccessRepository access,
      AuthRepository auth) {
    return new ProfileViewModel(repository, access, auth);
  }
}
