/*
 * Exposes the AccessApi binding declared in NetworkModule. get() takes a Retrofit instance from
 * its provider and passes it to provideAccessApi, which delegates to the module's shared INSTANCE.
 */
package az.epin.watch.core.network.di;

import az.epin.watch.core.network.api.AccessApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAccessApiFactory implements Factory<AccessApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAccessApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccessApi get() {
    return provideAccessApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAccessApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAccessApiFactory(retrofitProvider);
  }

  public static AccessApi provideAccessApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so callers never receive a null AccessApi from here.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAccessApi(retrofit));
  }
}
