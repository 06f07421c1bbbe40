/*
 * Exposes the TvAuthApi binding declared in NetworkModule. get() resolves Retrofit from the held
 * provider and passes it to provideTvAuthApi, which calls the module's shared INSTANCE.
 */
package az.epin.watch.core.network.di;

import az.epin.watch.core.network.api.TvAuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideTvAuthApiFactory implements Factory<TvAuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideTvAuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TvAuthApi get() {
    return provideTvAuthApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideTvAuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideTvAuthApiFactory(retrofitProvider);
  }

  public static TvAuthApi provideTvAuthApi(Retrofit retrofit) {
    // The module's result is checked for null, and a NullPointerException is thrown if it is null,
    // so this binding never yields null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTvAuthApi(retrofit));
  }
}
