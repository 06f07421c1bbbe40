/*
 * Wraps each call of the media API in a suspend function that returns a DataResult, so callers get
 * mapped domain objects or an error message instead of an exception. Most calls follow one path:
 * call the API, take the envelope's data field, convert it with the network mappers, and fall back
 * to the envelope's message when data is null. Calls that return no value hand the whole envelope
 * to toUnit instead. Anything thrown becomes an Error that carries the exception, except
 * cancellation in the two paged catalog calls. The class holds no state beyond the API, so its
 * methods can be called in any order.
 */
package az.epin.watch.core.data

import az.epin.watch.core.data.util.toUnit
import az.epin.watch.core.model.ClientErrorReport
import az.epin.watch.core.model.ContentRow
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.Genre
import az.epin.watch.core.model.HeroItem
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MovieDetail
import az.epin.watch.core.model.PersonCredits
import az.epin.watch.core.model.ProfileList
import az.epin.watch.core.model.SeriesDetail
import az.epin.watch.core.model.WatchProfile
import az.epin.watch.core.model.WatchProgress
import az.epin.watch.core.network.api.MediaApi
import az.epin.watch.core.network.dto.ClientErrorBody
import az.epin.watch.core.network.dto.PinBody
import az.epin.watch.core.network.dto.ProfileBody
import az.epin.watch.core.network.dto.ProgressBody
import az.epin.watch.core.network.mapper.toContentRows
import az.epin.watch.core.network.mapper.toDomain
import az.epin.watch.core.network.mapper.toMediaItemOrNull

import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

class MediaRepositoryImpl @Inject constructor(
    private val api: MediaApi,
) : MediaRepository {

    /**
     * An empty data list is not null, so it yields Success with an empty list, not an Error.
     */
    override suspend fun featured(): DataResult<List<HeroItem>> {
        return try {
            val response = api.featured()
            val data = response.data
            // A null data field is the only failure signal read from a returned envelope. The
            // envelope's message is used only in that case, and the first fallback text covers an
            // envelope that has neither.
            if (data != null) DataResult.Success(data.map { it.toDomain() })
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            // The exception travels with the Error so callers can inspect the cause. Its message,
            // when present, replaces the second fallback text, which differs from the one used for
            // null data.
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }
    }

    override suspend fun genres(): DataResult<List<Genre>> =
        try {
            val response = api.genres()
            val data = response.data
            if (data != null) DataResult.Success(data.map { it.toDomain() })
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * Each trending element is mapped one by one, so the list keeps the server's order and length.
     */
    override suspend fun trending(): DataResult<List<MediaItem>> =
        try {
            val response = api.trending()
            val data = response.data
            if (data != null) DataResult.Success(data.map { it.toDomain() })
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * The filters are forwarded unchanged, nulls included, and page selects the slice of the
     * catalog that comes back. For example, movies(2, null, null, null, null) asks for page 2 with
     * every filter left null.
     */
    override suspend fun movies(page: Int, genre: String?, sort: String?, year: String?, imdb: String?): DataResult<List<MediaItem>> =
        try {
            val response = api.movies(page, genre, sort, year, imdb)
            val data = response.data
            if (data != null) DataResult.Success(data.map { it.toDomain() })
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: CancellationException) {
            // A cancelled page request (the catalog's filters changed) stops here, with no result.
            throw e
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * The payload is a single object, so it is mapped directly rather than element by element.
     */
    override suspend fun movie(slug: String): DataResult<MovieDetail> {
        return try {
            val response = api.movie(slug)
            val data = response.data
            if (data != null) DataResult.Success(data.toDomain())
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }
    }

    /**
     * Mirrors movies for series, including the rethrow of CancellationException. The cancellation
     * clause must stay above the Throwable clause, because Kotlin takes the first matching catch
     * and Throwable would also take cancellation.
     */
    override suspend fun series(page: Int, genre: String?, sort: String?, year: String?, imdb: String?): DataResult<List<MediaItem>> =
        try {
            val response = api.series(page, genre, sort, year, imdb)
            val data = response.data
            if (data != null) DataResult.Success(data.map { it.toDomain() })
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: CancellationException) {
            // A cancelled page request (the catalog's filters changed) stops here, with no result.
            throw e
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * The series is looked up by slug and returned as one mapped SeriesDetail object.
     */
    override suspend fun seriesDetail(slug: String): DataResult<SeriesDetail> {
        return try {
            val response = api.seriesDetail(slug)
            val data = response.data
            if (data != null) DataResult.Success(data.toDomain())
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }
    }

    /**
     * The rows are built by toContentRows from the whole payload, so the grouping into rows comes
     * from that mapper, not from this method.
     */
    override suspend fun recommendationRows(): DataResult<List<ContentRow>> =
        try {
            val response = api.recommendations()
            val data = response.data
            if (data != null) DataResult.Success(data.toContentRows())
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * The id is passed to api.person, and the single payload is mapped to PersonCredits.
     */
    override suspend fun personCredits(id: Long): DataResult<PersonCredits> {
        return try {
            val response = api.person(id)
            val data = response.data
            if (data != null) DataResult.Success(data.toDomain())
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }
    }

    /**
     * The keyword id is forwarded as given, and each returned element is mapped to a MediaItem.
     */
    override suspend fun keyword(id: Long): DataResult<List<MediaItem>> =
        try {
            val response = api.keyword(id)
            val data = response.data
            if (data != null) DataResult.Success(data.map { it.toDomain() })
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * Only the streamUrl field of the payload reaches the caller; every other field of the stream
     * response is dropped.
     */
    override suspend fun movieStreamUrl(slug: String): DataResult<String> =
        try {
            val response = api.movieStream(slug)
            val data = response.data
            if (data != null) DataResult.Success(data.streamUrl)
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * The season and episode numbers pass straight to the API with no range check here. As with
     * movieStreamUrl, only streamUrl is kept.
     */
    override suspend fun episodeStreamUrl(slug: String, season: Int, episode: Int): DataResult<String> =
        try {
            val response = api.episodeStream(slug, season, episode)
            val data = response.data
            if (data != null) DataResult.Success(data.streamUrl)
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * The query, type and genre are forwarded as given, so a blank query or null filters are left
     * for the API to handle.
     */
    override suspend fun search(query: String, type: String?, genre: String?): DataResult<List<MediaItem>> =
        try {
            val response = api.search(query, type, genre)
            val data = response.data
            if (data != null) DataResult.Success(data.map { it.toDomain() })
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    override suspend fun continueWatching(): DataResult<List<MediaItem>> =
        try {
            val response = api.continueWatching()
            val data = response.data
            // Entries for which toMediaItemOrNull returns null are dropped, so Success can hold
            // fewer items than the server sent. For example, three entries with one unmappable
            // entry give two items.
            if (data != null) DataResult.Success(
                data.mapNotNull { it.toMediaItemOrNull() },
            )
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * The same envelope handling as trending, applied to the watchlist.
     */
    override suspend fun watchlist(): DataResult<List<MediaItem>> =
        try {
            val response = api.watchlist()
            val data = response.data
            if (data != null) DataResult.Success(data.map { it.toDomain() })
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * No local state is flipped. The result is whatever toUnit builds from the envelope, and only
     * a thrown exception is turned into an Error here.
     */
    override suspend fun toggleWatchlist(id: Long): DataResult<Unit> = try {
        api.toggleWatchlist(id).toUnit()
    } catch (e: Throwable) {
        DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
    }

    /**
     * Each progress entry is mapped to a WatchProgress, keeping the server's order.
     */
    override suspend fun progress(): DataResult<List<WatchProgress>> =
        try {
            val response = api.progress()
            val data = response.data
            if (data != null) DataResult.Success(data.map { it.toDomain() })
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * Both ids are optional, while the two time values are always required.
     */
    override suspend fun saveProgress(
        movieId: Long?,
        episodeId: Long?,
        currentTime: Long,
        duration: Long,
    ): DataResult<Unit> = try {
        // The nullable ids become JSON elements: a present id is wrapped in JsonPrimitive, and a
        // null id becomes JsonNull. For example, movieId 42 and episodeId null give
        // JsonPrimitive(42) and JsonNull. currentTime and duration go through as given, with no
        // unit conversion or range check.
        val body = ProgressBody(
            movieId = movieId?.let { JsonPrimitive(it) } ?: JsonNull,
            episodeId = episodeId?.let { JsonPrimitive(it) } ?: JsonNull,
            currentTime = currentTime,
            duration = duration,
        )
        api.saveProgress(body).toUnit()
    } catch (e: Throwable) {
        DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
    }

    /**
     * The profile list arrives as one object and is mapped as a whole.
     */
    override suspend fun profiles(): DataResult<ProfileList> =
        try {
            val response = api.profiles()
            val data = response.data
            if (data != null) DataResult.Success(data.toDomain())
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    override suspend fun createProfile(
        name: String,
        avatar: String?,
        pin: String?,
        isKids: Boolean?,
    ): DataResult<WatchProfile> =
        try {
            // The optional avatar, pin and isKids values are placed in the body as null when
            // absent.
            val body = ProfileBody(name = name, avatar = avatar, pin = pin, isKids = isKids)
            val response = api.createProfile(body)
            val data = response.data
            if (data != null) DataResult.Success(data.toDomain())
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * Unlike createProfile, this method requires name, avatar and pin to be non-null; only isKids
     * may be null. The id is passed to the API separately from the body.
     */
    override suspend fun updateProfile(
        id: Long,
        name: String,
        avatar: String,
        pin: String,
        isKids: Boolean?,
    ): DataResult<WatchProfile> =
        try {
            val body = ProfileBody(name = name, avatar = avatar, pin = pin, isKids = isKids)
            val response = api.updateProfile(id, body)
            val data = response.data
            if (data != null) DataResult.Success(data.toDomain())
            else DataResult.Error(response.message ?: "Nam\u0259lum x\u0259ta")
        } catch (e: Throwable) {
            DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
        }

    /**
     * Success or failure comes only from toUnit on the envelope, or from a thrown exception.
     */
    override suspend fun deleteProfile(id: Long): DataResult<Unit> = try {
        api.deleteProfile(id).toUnit()
    } catch (e: Throwable) {
        DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
    }

    override suspend fun verifyProfilePin(id: Long, pin: String): DataResult<Unit> = try {
        // The PIN is wrapped in PinBody. Whether it matched reaches the caller only through
        // toUnit's result or a thrown exception.
        api.verifyProfilePin(id, PinBody(pin)).toUnit()
    } catch (e: Throwable) {
        DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
    }

    override suspend fun reportClientError(report: ClientErrorReport): DataResult<Unit> = try {
        // The domain report is copied field by field into the request body. Two names change along
        // the way: deviceManufacturer becomes deviceMake and sdkInt becomes osSdk.
        api.reportClientError(
            ClientErrorBody(
                platform = report.platform,
                appVersion = report.appVersion,
                deviceMake = report.deviceManufacturer,
                deviceModel = report.deviceModel,
                deviceName = report.deviceName,
                osVersion = report.osVersion,
                osSdk = report.sdkInt,
                errorCode = report.errorCode,
                message = report.message,
                mediaSlug = report.mediaSlug,
                mediaType = report.mediaType,
                mediaId = report.mediaId,
            ),
        ).toUnit()
    } catch (e: Throwable) {
        // A failure to send the report yields an Error like any other call, so reporting never
        // throws to its caller.
        DataResult.Error(e.message ?: "\u015e\u0259b\u0259k\u0259 x\u0259tas\u0131", e)
    }
}
