package az.epin.watch.core.network.di;

import az.epin.watch.core.network.api.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Exposes NetworkModule.provideAuthApi as a provider of AuthApi, built from the shared Retrofit
 * binding; used by AuthRepositoryImpl for e-mail, two-factor and Google sign-in.
 */
public final class NetworkModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    return provideAuthApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAuthApiFactory(retrofitProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if the module method returns null, so
   * callers never get a null AuthApi.
   */
  public static AuthApi provideAuthApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthApi(retrofit));
  }
}
