/*
 * Builds PlayerViewModel instances for Dagger from seven stored providers. Each get() call pulls
 * one value from every provider and passes them to newInstance, which is the only place here that
 * calls the PlayerViewModel constructor. The static create method simply wraps the constructor,
 * and newInstance can also be called directly when all seven dependencies are already at hand. The
 * providers are the only state, and they never change after construction.
 */
package az.epin.watch.tv.ui.player;

import androidx.lifecycle.SavedStateHandle;

import az.epin.watch.core.data.AccessRepository;
import az.epin.watch.core.data.DeviceInfoProvider;
import az.epin.watch.core.data.DeviceSessionController;
import az.epin.watch.core.data.MediaRepository;
import az.epin.watch.core.network.prefs.PlayerPreferences;
import az.epin.watch.core.player.EpinPlayerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  /**
   * Every provider is read only inside get(), so whether two view models share an object depends
   * on how that provider was bound, not on this class.
   */
  private final Provider<EpinPlayerFactory> factoryProvider;

  private final Provider<MediaRepository> repositoryProvider;

  private final Provider<AccessRepository> accessProvider;

  private final Provider<PlayerPreferences> prefsProvider;

  private final Provider<DeviceSessionController> sessionProvider;

  private final Provider<DeviceInfoProvider> deviceInfoProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public PlayerViewModel_Factory(Provider<EpinPlayerFactory> factoryProvider,
      Provider<MediaRepository> repositoryProvider, Provider<AccessRepository> accessProvider,
      Provider<PlayerPreferences> prefsProvider, Provider<DeviceSessionController> sessionProvider,
      Provider<DeviceInfoProvider> deviceInfoProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    // The constructor only stores the providers and asks none of them for a value, so building the
    // factory does no dependency work.
    this.factoryProvider = factoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.accessProvider = accessProvider;
    this.prefsProvider = prefsProvider;
    this.sessionProvider = sessionProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public PlayerViewModel get() {
    // Each call asks all seven providers again and builds a new view model, so nothing is cached
    // here. If any provider throws, the exception reaches the caller and no view model is made.
    // All seven parameter types differ, so passing them in the wrong order would not compile.
    return newInstance(factoryProvider.get(), repositoryProvider.get(), accessProvider.get(), prefsProvider.get(), sessionProvider.get(), deviceInfoProvider.get(), savedStateProvider.get());
  }

  public static PlayerViewModel_Factory create(Provider<EpinPlayerFactory> factoryProvider,
      Provider<MediaRepository> repositoryProvider, Provider<AccessRepository> accessProvider,
      Provider<PlayerPreferences> prefsProvider, Provider<DeviceSessionController> sessionProvider,
      Provider<DeviceInfoProvider> deviceInfoProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    // This is the same as calling the constructor, with the providers passed through in the same
    // order.
    return new PlayerViewModel_Factory(factoryProvider, repositoryProvider, accessProvider, prefsProvider, sessionProvider, deviceInfoProvider, savedStateProvider);
  }

  public static PlayerViewModel newInstance(EpinPlayerFactory factory,
      MediaRepository repository, AccessRepository access, PlayerPreferences preferences,
      DeviceSessionController controller, DeviceInfoProvider deviceInfo, SavedStateHandle handle) {
    return new PlayerViewModel(factory, repository, access, preferences, controller, deviceInfo, handle);
  }
}
