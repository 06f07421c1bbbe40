/*
 * Supplies DeviceSessionController objects from four providers: an Android Context, the media
 * session API, the player preferences and a kotlinx.serialization Json instance. create() only
 * wraps the providers. get() resolves all four on each call and forwards them to newInstance, and
 * newInstance is the only place in this class where the constructor is called.
 */
package az.epin.watch.core.data;

import android.content.Context;

import az.epin.watch.core.network.api.MediaSessionApi;
import az.epin.watch.core.network.prefs.PlayerPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class DeviceSessionController_Factory implements Factory<DeviceSessionController> {
  private final Provider<Context> contextProvider;

  private final Provider<MediaSessionApi> apiProvider;

  private final Provider<PlayerPreferences> prefsProvider;

  private final Provider<Json> jsonProvider;

  public DeviceSessionController_Factory(Provider<Context> contextProvider,
      Provider<MediaSessionApi> apiProvider, Provider<PlayerPreferences> prefsProvider,
      Provider<Json> jsonProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public DeviceSessionController get() {
    // Values are fetched per call, so whether the context, API, preferences or Json object are
    // shared between controllers depends on how those types are bound.
    return newInstance(contextProvider.get(), apiProvider.get(), prefsProvider.get(), jsonProvider.get());
  }

  public static DeviceSessionController_Factory create(Provider<Context> contextProvider,
      Provider<MediaSessionApi> apiProvider, Provider<PlayerPreferences> prefsProvider,
      Provider<Json> jsonProvider) {
    return new DeviceSessionController_Factory(contextProvider, apiProvider, prefsProvider, jsonProvider);
  }

  /**
   * The argument order context, api, prefs, json must match the constructor's parameters.
   */
  public static DeviceSessionController newInstance(Context context, MediaSessionApi api,
      PlayerPreferences prefs, Json json) {
    return new DeviceSessionController(context, api, prefs, json);
  }
}
