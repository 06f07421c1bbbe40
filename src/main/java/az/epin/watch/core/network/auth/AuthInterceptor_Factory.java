/*
 * Supplies AuthInterceptor objects built from a token provider and an active-profile provider.
 * create() only stores the two Providers, so neither dependency is resolved until get() runs and
 * forwards both to newInstance.
 */
package az.epin.watch.core.network.auth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<AuthTokenProvider> tokenProvider;

  private final Provider<ActiveProfileProvider> profileProvider;

  public AuthInterceptor_Factory(Provider<AuthTokenProvider> tokenProvider,
      Provider<ActiveProfileProvider> profileProvider) {
    this.tokenProvider = tokenProvider;
    this.profileProvider = profileProvider;
  }

  @Override
  public AuthInterceptor get() {
    // A new interceptor is built on each call, and any reuse must come from the binding that uses
    // this factory.
    return newInstance(tokenProvider.get(), profileProvider.get());
  }

  public static AuthInterceptor_Factory create(Provider<AuthTokenProvider> tokenProvider,
      Provider<ActiveProfileProvider> profileProvider) {
    return new AuthInterceptor_Factory(tokenProvider, profileProvider);
  }

  public static AuthInterceptor newInstance(AuthTokenProvider tokenProvider,
      ActiveProfileProvider profileProvider) {
    return new AuthInterceptor(tokenProvider, profileProvider);
  }
}
