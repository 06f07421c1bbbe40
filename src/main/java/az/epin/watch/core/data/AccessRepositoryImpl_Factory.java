/*
 * Builds AccessRepositoryImpl objects for the dependency graph. get() pulls an AccessApi from the
 * held provider on each call and passes it to newInstance, which calls the constructor, so this
 * class keeps no instance of its own.
 */
package az.epin.watch.core.data;

import az.epin.watch.core.network.api.AccessApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccessRepositoryImpl_Factory implements Factory<AccessRepositoryImpl> {
  private final Provider<AccessApi> apiProvider;

  public AccessRepositoryImpl_Factory(Provider<AccessApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public AccessRepositoryImpl get() {
    // The provider is read again on every call, so whether the API object is shared depends on how
    // AccessApi is bound, not on this class.
    return newInstance(apiProvider.get());
  }

  public static AccessRepositoryImpl_Factory create(Provider<AccessApi> apiProvider) {
    return new AccessRepositoryImpl_Factory(apiProvider);
  }

  public static AccessRepositoryImpl newInstance(AccessApi api) {
    return new AccessRepositoryImpl(api);
  }
}
