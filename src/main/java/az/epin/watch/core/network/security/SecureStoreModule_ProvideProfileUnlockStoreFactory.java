/*
 * Dagger factory that builds a ProfileUnlockStore from a SecureStore by calling
 * SecureStoreModule.INSTANCE.provideProfileUnlockStore. get() takes a SecureStore from the
 * injected provider and passes it to the static provide method, which can also be called directly
 * with a store already in hand. create() only wraps the constructor.
 */
package az.epin.watch.core.network.security;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import az.epin.watch.core.network.auth.ProfileUnlockStore;

public final class SecureStoreModule_ProvideProfileUnlockStoreFactory implements Factory<ProfileUnlockStore> {
  private final Provider<SecureStore> secureStoreProvider;

  public SecureStoreModule_ProvideProfileUnlockStoreFactory(
      Provider<SecureStore> secureStoreProvider) {
    this.secureStoreProvider = secureStoreProvider;
  }

  @Override
  public ProfileUnlockStore get() {
    // The SecureStore is fetched on every get(), so any reuse of the store is decided by its
    // provider, not by this class.
    return provideProfileUnlockStore(secureStoreProvider.get());
  }

  public static SecureStoreModule_ProvideProfileUnlockStoreFactory create(
      Provider<SecureStore> secureStoreProvider) {
    return new SecureStoreModule_ProvideProfileUnlockStoreFactory(secureStoreProvider);
  }

  /**
   * Both get() and direct static callers go through this method, so both receive the same null
   * check.
   */
  public static ProfileUnlockStore provideProfileUnlockStore(SecureStore secureStore) {
    // rejects a null value from the module
    return Preconditions.checkNotNullFromProvides(SecureStoreModule.INSTANCE.provideProfileUnlockStore(secureStore));
  }
}
