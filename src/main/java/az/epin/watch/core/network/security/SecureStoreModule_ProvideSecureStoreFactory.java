/*
 * Dagger factory that takes a Context from its provider and hands it to
 * SecureStoreModule.INSTANCE.provideSecureStore. No instance is cached in this class, so each
 * get() asks the module for a store again.
 */
package az.epin.watch.core.network.security;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.content.Context;

public final class SecureStoreModule_ProvideSecureStoreFactory implements Factory<SecureStore> {
  private final Provider<Context> contextProvider;

  public SecureStoreModule_ProvideSecureStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureStore get() {
    return provideSecureStore(contextProvider.get());
  }

  public static SecureStoreModule_ProvideSecureStoreFactory create(
      Provider<Context> contextProvider) {
    return new SecureStoreModule_ProvideSecureStoreFactory(contextProvider);
  }

  /**
   * Static, so a caller that already holds a Context can reach the module without building a
   * provider.
   */
  public static SecureStore provideSecureStore(Context context) {
    // rejects a null value from the module
    return Preconditions.checkNotNullFromProvides(SecureStoreModule.INSTANCE.provideSecureStore(context));
  }
}
