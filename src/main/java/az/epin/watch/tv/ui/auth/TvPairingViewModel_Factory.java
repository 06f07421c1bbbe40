/*
 * Builds TvPairingViewModel for Dagger, taking its AuthRepository from an injected provider.
 */
package az.epin.watch.tv.ui.auth;

import az.epin.watch.core.data.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TvPairingViewModel_Factory implements Factory<TvPairingViewModel> {
  private final Provider<AuthRepository> authProvider;

  public TvPairingViewModel_Factory(Provider<AuthRepository> authProvider) {
    this.authProvider = authProvider;
  }

  @Override
  public TvPairingViewModel get() {
    // The provider is queried again on every call and a new view-model is returned each time, so
    // the provider decides whether the repository is shared.
    return newInstance(authProvider.get());
  }

  public static TvPairingViewModel_Factory create(Provider<AuthRepository> authProvider) {
    return new TvPairingViewModel_Factory(authProvider);
  }

  /**
   * Lets a caller that already holds a repository build the view-model without going through
   * providers.
   */
  public static TvPairingViewModel newInstance(AuthRepository auth) {
    return new TvPairingViewModel(auth);
  }
}
