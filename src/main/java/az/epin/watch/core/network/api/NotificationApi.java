/*
 * Declares the Retrofit HTTP endpoints for notifications: registering and removing the push token,
 * listing and summarising notifications, marking one read or deleting it, and reading or updating
 * account-level and media-level notification preferences. Each method ends with a Continuation
 * parameter, so Retrofit handles it as a Kotlin suspend call, and the Object return is either the
 * result or the coroutine suspension marker.
 */
package az.epin.watch.core.network.api;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

import az.epin.watch.core.network.ApiResponse;
import az.epin.watch.core.network.dto.AccountNotificationPrefsDto;
import az.epin.watch.core.network.dto.FcmTokenBody;
import az.epin.watch.core.network.dto.MediaNotificationPrefsDto;
import az.epin.watch.core.network.dto.NotificationIdBody;
import az.epin.watch.core.network.dto.NotificationPageDto;
import az.epin.watch.core.network.dto.NotificationSummaryDto;

import v6.w_2;

public interface NotificationApi {

  /**
   * Registers the push token on the same path that unregisterFcm deletes from, but without an
   * explicit Authorization header.
   */
  @POST("user/push/fcm")
  Object registerFcm(@Body FcmTokenBody body, Continuation<? super ApiResponse<Unit>> continuation);

  /** DELETE with a request body, so it is declared through {@code @HTTP}; the bearer token is passed explicitly. */
  @HTTP(method = "DELETE", path = "user/push/fcm", hasBody = true)
  Object unregisterFcm(
      @Body FcmTokenBody body,
      @Header("Authorization") String bearer,
      Continuation<? super ApiResponse<Unit>> continuation);

  /**
   * Unlike the other calls here, the reply is decoded straight into NotificationPageDto with no
   * ApiResponse wrapper; category, page and count are sent as query parameters.
   */
  @GET("user/notifications")
  Object list(
      @Query("category") String category,
      @Query("page") int page,
      @Query("count") int count,
      Continuation<? super NotificationPageDto> continuation);

  @GET("user/notifications/summary")
  Object summary(Continuation<? super ApiResponse<NotificationSummaryDto>> continuation);

  @PATCH("user/notifications/read")
  Object markRead(@Body NotificationIdBody body, Continuation<? super ApiResponse<Boolean>> continuation);

  /**
   * The id goes in the query string, whereas markRead sends its id inside a NotificationIdBody.
   */
  @DELETE("user/notifications/delete")
  Object delete(@Query("id") String id, Continuation<? super ApiResponse<Boolean>> continuation);

  @GET("user/notification-prefs")
  Object accountPrefs(Continuation<? super ApiResponse<AccountNotificationPrefsDto>> continuation);

  /**
   * Each preference scope uses one path for both GET and PATCH, and the PATCH reply carries the
   * account prefs as they stand after the change.
   */
  @PATCH("user/notification-prefs")
  Object updateAccountPrefs(@Body w_2 body, Continuation<? super ApiResponse<AccountNotificationPrefsDto>> continuation);

  @GET("media/notification-prefs")
  Object mediaPrefs(Continuation<? super ApiResponse<MediaNotificationPrefsDto>> continuation);

  /**
   * Mirrors updateAccountPrefs, but the PATCH reply is decoded as media prefs.
   */
  @PATCH("media/notification-prefs")
  Object updateMediaPrefs(@Body w_2 body, Continuation<? super ApiResponse<MediaNotificationPrefsDto>> continuation);
}
