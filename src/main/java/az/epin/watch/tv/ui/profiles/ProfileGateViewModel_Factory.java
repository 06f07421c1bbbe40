/*
 * Creates ProfileGateViewModel from a single ActiveProfileProvider dependency. The get() method
 * reads the provider and passes the value through newInstance, and create is a static alias for
 * the constructor.
 */
package az.epin.watch.tv.ui.profiles;

import az.epin.watch.core.network.auth.ActiveProfileProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileGateViewModel_Factory implements Factory<ProfileGateViewModel> {
  private final Provider<ActiveProfileProvider> activeProvider;

  public ProfileGateViewModel_Factory(Provider<ActiveProfileProvider> activeProvider) {
    this.activeProvider = activeProvider;
  }

  @Override
  public ProfileGateViewModel get() {
    // The provider is asked on every call, and each call yields a new view model.
    return newInstance(activeProvider.get());
  }

  public static ProfileGateViewModel_Factory create(
      Provider<ActiveProfileProvider> activeProvider) {
    return new ProfileGateViewModel_Factory(activeProvider);
  }

  public static ProfileGateViewModel newInstance(ActiveProfileProvider activeProfile) {
    return new ProfileGateViewModel(activeProfile);
  }
}
