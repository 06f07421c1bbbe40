package az.epin.watch.core.data

import az.epin.watch.core.model.ClientErrorReport
import az.epin.watch.core.model.ContentRow
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.Genre
import az.epin.watch.core.model.HeroItem
import az.epin.watch.core.model.MediaFilters
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MovieDetail
import az.epin.watch.core.model.PersonCredits
import az.epin.watch.core.model.ProfileList
import az.epin.watch.core.model.SeriesDetail
import az.epin.watch.core.model.WatchProfile
import az.epin.watch.core.model.WatchProgress

/**
 * Every operation reports its outcome through DataResult, even those with no payload, which return
 * DataResult<Unit>.
 */
interface MediaRepository {
    suspend fun trending(): DataResult<List<MediaItem>>
    suspend fun featured(): DataResult<List<HeroItem>>
    /** Recommendation rows for the home screen. */
    suspend fun recommendationRows(): DataResult<List<ContentRow>>
    /**
     * Paging defaults to page 1 and sort to "latest"; passing null for sort drops that default.
     */
    suspend fun movies(page: Int = 1, genre: String? = null, sort: String? = MediaFilters.DEFAULT_SORT, year: String? = null, imdb: String? = null): DataResult<List<MediaItem>>
    /**
     * Uses the same paging and sort defaults as movies.
     */
    suspend fun series(page: Int = 1, genre: String? = null, sort: String? = MediaFilters.DEFAULT_SORT, year: String? = null, imdb: String? = null): DataResult<List<MediaItem>>
    suspend fun genres(): DataResult<List<Genre>>
    suspend fun search(query: String, type: String? = null, genre: String? = null): DataResult<List<MediaItem>>
    suspend fun movie(slug: String): DataResult<MovieDetail>
    suspend fun seriesDetail(slug: String): DataResult<SeriesDetail>
    /** Titles tagged with the given keyword. */
    suspend fun keyword(id: Long): DataResult<List<MediaItem>>

    // Watch progress, continue watching and watchlist.
    suspend fun continueWatching(): DataResult<List<MediaItem>>
    suspend fun progress(): DataResult<List<WatchProgress>>
    /**
     * Both ids are nullable, so one call can report progress for either a movie or an episode.
     */
    suspend fun saveProgress(movieId: Long?, episodeId: Long?, currentTime: Long, duration: Long): DataResult<Unit>
    suspend fun watchlist(): DataResult<List<MediaItem>>
    suspend fun toggleWatchlist(id: Long): DataResult<Unit>

    suspend fun movieStreamUrl(slug: String): DataResult<String>
    /**
     * An episode is addressed by slug plus season and episode numbers, with no separate episode
     * id.
     */
    suspend fun episodeStreamUrl(slug: String, season: Int, episode: Int): DataResult<String>

    /** Movies + series where the person is a cast/crew member (filmography). */
    suspend fun personCredits(id: Long): DataResult<PersonCredits>

    /** Sends a client diagnostic report. */
    suspend fun reportClientError(report: ClientErrorReport): DataResult<Unit>

    // Watch profiles.
    suspend fun profiles(): DataResult<ProfileList>
    /**
     * isKids defaults to null, so callers can leave it unset. Avatar and PIN are nullable because
     * the profile form may leave both empty; a null field is left out of the request body.
     */
    suspend fun createProfile(name: String, avatar: String?, pin: String?, isKids: Boolean? = null): DataResult<WatchProfile>
    /**
     * Name, avatar and PIN are always sent in full; only isKids can be omitted.
     */
    suspend fun updateProfile(id: Long, name: String, avatar: String, pin: String, isKids: Boolean? = null): DataResult<WatchProfile>
    suspend fun deleteProfile(id: Long): DataResult<Unit>
    /** Checks the PIN of the given profile. */
    suspend fun verifyProfilePin(id: Long, pin: String): DataResult<Unit>
}
