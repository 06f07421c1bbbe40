/*
 * Supplies AuthRepositoryImpl objects from three providers: the auth API, the TV auth API and the
 * token provider. create() only stores the providers and resolves nothing. newInstance() calls the
 * constructor directly for callers that already hold the three objects.
 */
package az.epin.watch.core.data;

import az.epin.watch.core.network.api.AuthApi;
import az.epin.watch.core.network.api.TvAuthApi;
import az.epin.watch.core.network.auth.AuthTokenProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<TvAuthApi> tvAuthApiProvider;

  private final Provider<AuthTokenProvider> tokenProvider;

  public AuthRepositoryImpl_Factory(Provider<AuthApi> authApiProvider,
      Provider<TvAuthApi> tvAuthApiProvider, Provider<AuthTokenProvider> tokenProvider) {
    this.authApiProvider = authApiProvider;
    this.tvAuthApiProvider = tvAuthApiProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // Each call resolves all three providers again, in constructor order, and builds a new
    // repository, because nothing is cached here.
    return newInstance(authApiProvider.get(), tvAuthApiProvider.get(), tokenProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(Provider<AuthApi> authApiProvider,
      Provider<TvAuthApi> tvAuthApiProvider, Provider<AuthTokenProvider> tokenProvider) {
    return new AuthRepositoryImpl_Factory(authApiProvider, tvAuthApiProvider, tokenProvider);
  }

  public static AuthRepositoryImpl newInstance(AuthApi authApi, TvAuthApi tvAuthApi,
      AuthTokenProvider tokenProvider) {
    return new AuthRepositoryImpl(authApi, tvAuthApi, tokenProvider);
  }
}
