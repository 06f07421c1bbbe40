/*
 * Rewrites each outgoing request with an Accept JSON header, and adds a Bearer Authorization
 * header and X-Profile-Id only when their providers currently return non-null values.
 */
package az.epin.watch.core.network.auth

import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor @Inject constructor(
    private val tokenProvider: AuthTokenProvider,
    private val profileProvider: ActiveProfileProvider,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header("Accept", "application/json")

        // header() replaces any same-named header the caller already set.
        tokenProvider.current()?.let { builder.header("Authorization", "Bearer $it") }

        profileProvider.current()?.let { builder.header("X-Profile-Id", it.toString()) }

        return chain.proceed(builder.build())
    }
}
