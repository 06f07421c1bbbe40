/*
 * Supplies AuthTokenProvider objects built from an Android Context. get() reads the context
 * provider on each call and hands the result to newInstance, which calls the constructor, so every
 * call yields a new object.
 */
package az.epin.watch.core.network.auth;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthTokenProvider_Factory implements Factory<AuthTokenProvider> {
  private final Provider<Context> contextProvider;

  public AuthTokenProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthTokenProvider get() {
    return newInstance(contextProvider.get());
  }

  public static AuthTokenProvider_Factory create(Provider<Context> contextProvider) {
    return new AuthTokenProvider_Factory(contextProvider);
  }

  public static AuthTokenProvider newInstance(Context context) {
    return new AuthTokenProvider(context);
  }
}
