/*
 * Supplies EpinPlayerFactory objects from an Android Context and the auth token provider. create()
 * stores the two providers, get() resolves both on every call, and newInstance passes them to the
 * constructor in the order context, tokenProvider.
 */
package az.epin.watch.core.player;

import android.content.Context;

import az.epin.watch.core.network.auth.AuthTokenProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EpinPlayerFactory_Factory implements Factory<EpinPlayerFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthTokenProvider> tokenProvider;

  public EpinPlayerFactory_Factory(Provider<Context> contextProvider,
      Provider<AuthTokenProvider> tokenProvider) {
    this.contextProvider = contextProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public EpinPlayerFactory get() {
    // Nothing is cached, so each call builds a new EpinPlayerFactory from whatever the two
    // providers return at that moment.
    return newInstance(contextProvider.get(), tokenProvider.get());
  }

  public static EpinPlayerFactory_Factory create(Provider<Context> contextProvider,
      Provider<AuthTokenProvider> tokenProvider) {
    return new EpinPlayerFactory_Factory(contextProvider, tokenProvider);
  }

  public static EpinPlayerFactory newInstance(Context context, AuthTokenProvider tokenProvider) {
    return new EpinPlayerFactory(context, tokenProvider);
  }
}
