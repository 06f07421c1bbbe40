/*
 * Retrofit suspend endpoints for the catalog: featured and filtered movie and series listings,
 * details by slug, search, keywords and people, plus watchlist, watch progress, stream resolution,
 * client logs and viewing profiles. Every call returns an ApiResponse envelope around its DTO, or
 * Unit where nothing comes back. Paths have no leading slash, so Retrofit resolves them against
 * the base URL. Movies and series listings accept the same filter query parameters.
 */
package az.epin.watch.core.network.api

import az.epin.watch.core.network.ApiResponse
import az.epin.watch.core.network.dto.ClientErrorBody
import az.epin.watch.core.network.dto.ContinueItemDto
import az.epin.watch.core.network.dto.GenreDto
import az.epin.watch.core.network.dto.HeroItemDto
import az.epin.watch.core.network.dto.MediaItemDto
import az.epin.watch.core.network.dto.MovieDetailDto
import az.epin.watch.core.network.dto.PersonCreditsDto
import az.epin.watch.core.network.dto.PinBody
import az.epin.watch.core.network.dto.ProfileBody
import az.epin.watch.core.network.dto.ProfileDto
import az.epin.watch.core.network.dto.ProfilesEnvelopeDto
import az.epin.watch.core.network.dto.ProgressBody
import az.epin.watch.core.network.dto.RecommendationsDto
import az.epin.watch.core.network.dto.SeriesDetailDto
import az.epin.watch.core.network.dto.StreamDto
import az.epin.watch.core.network.dto.WatchProgressDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Catalog, search and watch-progress endpoints. */
interface MediaApi {

    /**
     * Returns HeroItemDto items rather than the MediaItemDto used by the other listings.
     */
    @GET("media/featured")
    suspend fun featured(): ApiResponse<List<HeroItemDto>>

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null genre, year or imdb
     * sends no filter. Page defaults to 1 and sort to latest, so movies(page = 2) requests
     * media/movies?page=2&sort=latest.
     */
    @GET("media/movies")
    suspend fun movies(
        @Query("page") page: Int = 1,
        @Query("genre") genre: String? = null,
        @Query("sort") sort: String? = "latest",
        @Query("year") year: String? = null,
        @Query("imdb") imdb: String? = null,
    ): ApiResponse<List<MediaItemDto>>

    /**
     * Takes the same query parameters as movies. Passing sort = null drops the sort parameter
     * entirely instead of sending latest.
     */
    @GET("media/series")
    suspend fun series(
        @Query("page") page: Int = 1,
        @Query("genre") genre: String? = null,
        @Query("sort") sort: String? = "latest",
        @Query("year") year: String? = null,
        @Query("imdb") imdb: String? = null,
    ): ApiResponse<List<MediaItemDto>>

    /** Items on the user's watchlist. */
    @GET("media/watchlist")
    suspend fun watchlist(): ApiResponse<List<MediaItemDto>>

    /** Items the user has started watching. */
    @GET("media/continue-watching")
    suspend fun continueWatching(): ApiResponse<List<ContinueItemDto>>

    /**
     * Returns one RecommendationsDto object, not a list like trending.
     */
    @GET("media/recommendations")
    suspend fun recommendations(): ApiResponse<RecommendationsDto>

    @GET("media/trending")
    suspend fun trending(): ApiResponse<List<MediaItemDto>>

    /**
     * Retrofit URL-encodes the slug into its path segment. Movie and series details are looked up
     * by slug, while keyword and person take numeric ids.
     */
    @GET("media/movies/{slug}")
    suspend fun movie(@Path("slug") slug: String): ApiResponse<MovieDetailDto>

    @GET("media/series/{slug}")
    suspend fun seriesDetail(@Path("slug") slug: String): ApiResponse<SeriesDetailDto>

    @GET("media/genres")
    suspend fun genres(): ApiResponse<List<GenreDto>>

    /**
     * The q parameter is always sent, and type and genre are dropped when null. For example,
     * search("dune") requests media/search?q=dune.
     */
    @GET("media/search")
    suspend fun search(
        @Query("q") query: String,
        @Query("type") type: String? = null,
        @Query("genre") genre: String? = null,
    ): ApiResponse<List<MediaItemDto>>

    /**
     * The id is a Long placed in the path, so keyword(42) requests media/keyword/42.
     */
    @GET("media/keyword/{id}")
    suspend fun keyword(@Path("id") id: Long): ApiResponse<List<MediaItemDto>>

    /** Person page with credits. */
    @GET("media/person/{id}")
    suspend fun person(@Path("id") id: Long): ApiResponse<PersonCreditsDto>

    @GET("media/progress")
    suspend fun progress(): ApiResponse<List<WatchProgressDto>>

    /**
     * ProgressBody is written by the configured converter, and the response carries no payload.
     */
    @POST("media/progress")
    suspend fun saveProgress(@Body body: ProgressBody): ApiResponse<Unit>

    /**
     * Sends no request body, so the path id is the only input to the call.
     */
    @POST("media/watchlist/{id}")
    suspend fun toggleWatchlist(@Path("id") id: Long): ApiResponse<Unit>

    /** Resolves a movie to a playable stream. */
    @GET("media/stream/movie/{slug}")
    suspend fun movieStream(@Path("slug") slug: String): ApiResponse<StreamDto>

    /**
     * Season and episode become path segments, so episodeStream("x", 1, 3) requests
     * media/stream/series/x/1/3.
     */
    @GET("media/stream/series/{slug}/{season}/{episode}")
    suspend fun episodeStream(
        @Path("slug") slug: String,
        @Path("season") season: Int,
        @Path("episode") episode: Int,
    ): ApiResponse<StreamDto>

    /** Deletes a watch-progress row. */
    @DELETE("media/progress/{id}")
    suspend fun deleteProgress(@Path("id") id: Long): ApiResponse<Unit>

    /** Client diagnostics. */
    @POST("media/client-log")
    suspend fun reportClientError(@Body body: ClientErrorBody): ApiResponse<Unit>

    // ── Profiles ──────────────────────────────────────────────────

    @GET("media/profiles")
    suspend fun profiles(): ApiResponse<ProfilesEnvelopeDto>

    /**
     * createProfile and updateProfile send the same ProfileBody, and both return the resulting
     * ProfileDto.
     */
    @POST("media/profiles")
    suspend fun createProfile(@Body body: ProfileBody): ApiResponse<ProfileDto>

    /**
     * Uses PATCH with the profile id in the path.
     */
    @PATCH("media/profiles/{id}")
    suspend fun updateProfile(@Path("id") id: Long, @Body body: ProfileBody): ApiResponse<ProfileDto>

    /**
     * Returns no payload, so success is known only from the ApiResponse envelope.
     */
    @DELETE("media/profiles/{id}")
    suspend fun deleteProfile(@Path("id") id: Long): ApiResponse<Unit>

    /**
     * The PIN goes in the body and the profile id in the path. The result holds no data, so the
     * caller learns whether the PIN matched only from the ApiResponse envelope.
     */
    @POST("media/profiles/{id}/verify-pin")
    suspend fun verifyProfilePin(@Path("id") id: Long, @Body body: PinBody): ApiResponse<Unit>
}
