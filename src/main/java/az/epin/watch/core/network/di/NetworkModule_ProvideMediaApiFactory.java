package az.epin.watch.core.network.di;

import az.epin.watch.core.network.api.MediaApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Exposes NetworkModule.provideMediaApi as a provider of MediaApi, built from the shared Retrofit
 * binding; used by MediaRepositoryImpl for catalog, progress and profile calls.
 */
public final class NetworkModule_ProvideMediaApiFactory implements Factory<MediaApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideMediaApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaApi get() {
    return provideMediaApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideMediaApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideMediaApiFactory(retrofitProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if the module method returns null, so
   * callers never get a null MediaApi.
   */
  public static MediaApi provideMediaApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMediaApi(retrofit));
  }
}
