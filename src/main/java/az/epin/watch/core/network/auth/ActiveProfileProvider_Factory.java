/*
 * Supplies ActivityProfileProvider objects built from an Android Context. get() fetches the
 * context from the held provider and passes it to newInstance, which calls the constructor.
 * Nothing is cached, so each get() builds a new object.
 */
package az.epin.watch.core.network.auth;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActiveProfileProvider_Factory implements Factory<ActiveProfileProvider> {
  private final Provider<Context> contextProvider;

  public ActiveProfileProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ActiveProfileProvider get() {
    return newInstance(contextProvider.get());
  }

  public static ActiveProfileProvider_Factory create(Provider<Context> contextProvider) {
    return new ActiveProfileProvider_Factory(contextProvider);
  }

  public static ActiveProfileProvider newInstance(Context context) {
    return new ActiveProfileProvider(context);
  }
}
