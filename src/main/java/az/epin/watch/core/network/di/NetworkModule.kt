package az.epin.watch.core.network.di

import az.epin.watch.core.network.ApiConfig
import az.epin.watch.core.network.api.AccessApi
import az.epin.watch.core.network.api.AuthApi
import az.epin.watch.core.network.api.MediaApi
import az.epin.watch.core.network.api.MediaSessionApi
import az.epin.watch.core.network.api.TvAuthApi
import az.epin.watch.core.network.auth.AuthInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * One Json, one OkHttpClient and one Retrofit for the whole app; every API interface is created
 * from that Retrofit, so all calls share the auth headers and the connection pool.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * JVM system property that overrides [ApiConfig.BASE_URL], so a local run or a test can point
     * the app at another backend (for example the stand-in on 127.0.0.1) without a rebuild.
     */
    const val BASE_URL_PROPERTY = "epin.api.baseUrl"

    /**
     * The configured base URL, always ending in "/": Retrofit rejects a base URL without it, and
     * the relative endpoint paths must resolve under api/ rather than replace its last segment.
     */
    fun baseUrl(): String {
        val configured = System.getProperty(BASE_URL_PROPERTY)?.trim()
            ?.takeIf { it.isNotEmpty() } ?: ApiConfig.BASE_URL
        return if (configured.endsWith("/")) configured else "$configured/"
    }

    /**
     * Lenient about what the server adds: unknown keys are skipped, and a JSON null or unknown
     * enum value for a field with a default takes that default instead of failing the whole
     * response. Defaults are not encoded, so null body fields stay out of requests.
     */
    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    /** AuthInterceptor adds Accept, the bearer token and X-Profile-Id to every request. */
    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .build()

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    @Provides
    @Singleton
    fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

    @Provides
    @Singleton
    fun provideTvAuthApi(retrofit: Retrofit): TvAuthApi = retrofit.create(TvAuthApi::class.java)

    @Provides
    @Singleton
    fun provideMediaApi(retrofit: Retrofit): MediaApi = retrofit.create(MediaApi::class.java)

    @Provides
    @Singleton
    fun provideAccessApi(retrofit: Retrofit): AccessApi = retrofit.create(AccessApi::class.java)

    @Provides
    @Singleton
    fun provideMediaSessionApi(retrofit: Retrofit): MediaSessionApi =
        retrofit.create(MediaSessionApi::class.java)
}
