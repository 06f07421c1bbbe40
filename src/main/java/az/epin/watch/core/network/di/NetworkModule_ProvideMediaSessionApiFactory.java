/*
 * Exposes the MediaSessionApi binding declared in NetworkModule. Each get() resolves a Retrofit
 * instance and routes it through the static provideMediaSessionApi, which calls the module's
 * shared INSTANCE.
 */
package az.epin.watch.core.network.di;

import az.epin.watch.core.network.api.MediaSessionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideMediaSessionApiFactory implements Factory<MediaSessionApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideMediaSessionApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaSessionApi get() {
    return provideMediaSessionApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideMediaSessionApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideMediaSessionApiFactory(retrofitProvider);
  }

  public static MediaSessionApi provideMediaSessionApi(Retrofit retrofit) {
    // A null result from the module method is turned into a NullPointerException here rather than
    // being passed on to the objects that depend on this API.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMediaSessionApi(retrofit));
  }
}
