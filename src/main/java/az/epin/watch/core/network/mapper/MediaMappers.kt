/*
 * Converts network DTOs into domain model objects through extension functions that hold no state
 * and can be called in any order. Most mappers copy fields one to one, and the detail mappers run
 * nested lists through the small genre, cast, crew, keyword and episode mappers. String fields
 * such as media type and pairing status are turned into enums, with a fixed fallback for any
 * unrecognised value. The continue-watching adapter is the one that resolves values, picking each
 * field from the first available nested source, and it returns null when no usable id or slug can
 * be found.
 */
package az.epin.watch.core.network.mapper

import az.epin.watch.core.model.CastMember
import az.epin.watch.core.model.ContentRow
import az.epin.watch.core.model.CrewMember
import az.epin.watch.core.model.Episode
import az.epin.watch.core.model.Genre
import az.epin.watch.core.model.GeoStatus
import az.epin.watch.core.model.HeroItem
import az.epin.watch.core.model.Keyword
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType
import az.epin.watch.core.model.MovieDetail
import az.epin.watch.core.model.PairingState
import az.epin.watch.core.model.Person
import az.epin.watch.core.model.PersonCredits
import az.epin.watch.core.model.ProfileList
import az.epin.watch.core.model.Season
import az.epin.watch.core.model.SeriesDetail
import az.epin.watch.core.model.SubscriptionStatus
import az.epin.watch.core.model.TvPairingSession
import az.epin.watch.core.model.TvPairingStatus
import az.epin.watch.core.model.User
import az.epin.watch.core.model.WatchProfile
import az.epin.watch.core.model.WatchProgress
import az.epin.watch.core.network.dto.CastDto
import az.epin.watch.core.network.dto.ContinueItemDto
import az.epin.watch.core.network.dto.CrewDto
import az.epin.watch.core.network.dto.EpisodeDto
import az.epin.watch.core.network.dto.GenreDto
import az.epin.watch.core.network.dto.GeoCheckDto
import az.epin.watch.core.network.dto.HeroItemDto
import az.epin.watch.core.network.dto.KeywordDto
import az.epin.watch.core.network.dto.MediaItemDto
import az.epin.watch.core.network.dto.MovieDetailDto
import az.epin.watch.core.network.dto.MovieVersionDto
import az.epin.watch.core.network.dto.PersonCreditsDto
import az.epin.watch.core.network.dto.PersonDto
import az.epin.watch.core.network.dto.ProfileDto
import az.epin.watch.core.network.dto.ProfilesEnvelopeDto
import az.epin.watch.core.network.dto.RecommendationsDto
import az.epin.watch.core.network.dto.SeasonDto
import az.epin.watch.core.network.dto.SeriesDetailDto
import az.epin.watch.core.network.dto.SubscriptionStatusDto
import az.epin.watch.core.network.dto.TvInitDto
import az.epin.watch.core.network.dto.TvStatusDto
import az.epin.watch.core.network.dto.UserDto
import az.epin.watch.core.network.dto.WatchProgressDto

/**
 * The match ignores case, so "Series" or "SERIES" give SERIES. Every other value, including an
 * empty or unknown string, falls back to MOVIE.
 */
private fun parseType(raw: String): MediaType =
    if (raw.equals("series", true)) MediaType.SERIES else MediaType.MOVIE

fun GenreDto.toDomain() = Genre(id = id, name = name, slug = slug)
/**
 * Arguments here are positional and bind in declaration order, so reordering same-typed parameters
 * in CastMember, CrewMember or Keyword would silently swap fields.
 */
private fun CastDto.toDomain() = CastMember(id, name, character, photoUrl)
private fun CrewDto.toDomain() = CrewMember(id, name, job, photoUrl)
private fun KeywordDto.toDomain() = Keyword(id, name)

fun MediaItemDto.toDomain(): MediaItem = MediaItem(
    id = id, slug = slug, type = parseType(type), title = title,
    posterUrl = posterUrl, backdropUrl = backdropUrl, releaseYear = releaseYear,
    imdbRating = imdbRating, durationMinutes = durationMinutes,
    genres = genres.map { it.toDomain() }, dubLanguages = dubLanguages,
)

fun HeroItemDto.toDomain(): HeroItem = HeroItem(
    id = id, slug = slug, type = parseType(type), title = title, description = description,
    backdropUrl = backdropUrl, logoUrl = logoUrl, imdbRating = imdbRating,
    releaseYear = releaseYear, durationMinutes = durationMinutes,
    genres = genres.map { it.toDomain() },
)

fun MovieDetailDto.toDomain(): MovieDetail = MovieDetail(
    id = id, slug = slug, title = title, description = description,
    backdropUrl = backdropUrl, posterUrl = posterUrl, logoUrl = logoUrl,
    certification = certification, releaseYear = releaseYear, imdbRating = imdbRating,
    durationMinutes = durationMinutes, genres = genres.map { it.toDomain() },
    cast = cast.map { it.toDomain() }, crew = crew.map { it.toDomain() },
    keywords = keywords.map { it.toDomain() }, hlsUrl = hlsUrl,
    trailerYoutubeId = trailerYoutubeId, inWatchlist = inWatchlist,
    similar = similar.map { it.toDomain() },
    collectionName = collectionName, versions = versions.map { it.toMediaItem() },
)

/**
 * Version DTOs carry no id, so id is fixed at 0 and these items differ only by slug. Backdrop,
 * rating and duration are null, and the release year comes from the DTO's year field.
 */
fun MovieVersionDto.toMediaItem(): MediaItem = MediaItem(
    id = 0, slug = slug, type = parseType(type), title = title,
    posterUrl = posterUrl, backdropUrl = null, releaseYear = year,
    imdbRating = null, durationMinutes = null,
)

/**
 * The season number defaults to the episode's own field, but SeasonDto passes its number
 * explicitly. An episode reporting season 0 inside season 2 therefore becomes season 2.
 */
fun EpisodeDto.toDomain(parentSeason: Int = seasonNumber): Episode = Episode(
    id = id, seasonNumber = parentSeason, episodeNumber = episodeNumber, title = title,
    description = description, thumbnailUrl = thumbnailUrl,
    durationMinutes = durationMinutes, hlsUrl = hlsUrl,
)

fun SeasonDto.toDomain() = Season(
    seasonNumber = seasonNumber, title = title,
    episodes = episodes.map { it.toDomain(seasonNumber) },
)

fun SeriesDetailDto.toDomain(): SeriesDetail = SeriesDetail(
    id = id, slug = slug, title = title, description = description,
    backdropUrl = backdropUrl, posterUrl = posterUrl, releaseYear = releaseYear,
    imdbRating = imdbRating, genres = genres.map { it.toDomain() },
    cast = cast.map { it.toDomain() }, seasons = seasons.map { it.toDomain() },
    trailerYoutubeId = trailerYoutubeId, inWatchlist = inWatchlist,
)

/** Builds the For You and Because You Watched rows, skipping empty ones. */
fun RecommendationsDto.toContentRows(): List<ContentRow> {
    // The row order is fixed: the personal row comes first, then each because group in the order
    // the response lists them.
    val rows = mutableListOf<ContentRow>()
    if (forYou.isNotEmpty()) {
        rows += ContentRow("for-you", "Sənin üçün", forYou.map { it.toDomain() })
    }
    because.forEach { group ->
        if (group.items.isNotEmpty()) {
            // Row ids are built from seedSlug, so two groups with the same seedSlug produce two
            // rows with the same id.
            rows += ContentRow("because-${group.seedSlug}", group.title, group.items.map { it.toDomain() })
        }
    }
    return rows
}

fun ProfileDto.toDomain() = WatchProfile(
    id = id, name = name, avatar = avatar, hasPin = hasPin, isKids = isKids,
)

/**
 * Each profile is mapped in order, and maxProfiles and canKids are copied unchanged.
 */
fun ProfilesEnvelopeDto.toDomain() = ProfileList(
    profiles = profiles.map { it.toDomain() }, maxProfiles = maxProfiles, canKids = canKids,
)

fun PersonDto.toDomain() = Person(
    id = id, name = name, photoUrl = photoUrl, creditsCount = creditsCount, role = role,
)

fun PersonCreditsDto.toDomain() = PersonCredits(
    person = person.toDomain(), credits = credits.map { it.toDomain() },
)

/**
 * The percentage is converted to Int before clamping, so 104.7 becomes 104 and then 100, and -3.2
 * becomes -3 and then 0.
 */
fun WatchProgressDto.toDomain() = WatchProgress(
    id = id, movieId = movieId, episodeId = episodeId,
    currentTimeSec = currentTimeSec.toLong(), durationSec = durationSec.toLong(),
    percentage = percentage.toInt().coerceIn(0, 100), completed = completed,
    lastWatchedIso = lastWatchedIso,
)

/** Adapts a continue-watching row into a card MediaItem, or null when it has no usable id or slug. */
fun ContinueItemDto.toMediaItemOrNull(): MediaItem? {
    // A completed row always shows 100, whatever percentage the server reported.
    val pct = if (completed) 100 else percentage.toInt().coerceIn(0, 100)
    // The fallback id is chosen from movie, then series, then the episode's parent series, and
    // only then the episode's own id. This means an episode row usually points at its series.
    val nestedId: Long? = movie?.id ?: series?.id ?: episode?.series?.id ?: episode?.id
    val nestedSlug = movie?.slug ?: series?.slug ?: episode?.series?.slug
    // A top-level id counts only when it is positive; zero or negative falls through to the nested
    // id, which must also be positive. If neither is, the row is dropped.
    val resolvedId = id?.takeIf { it > 0 } ?: nestedId?.takeIf { it > 0 }
    if (resolvedId == null) return null
    // The nested slug never uses the episode's own slug, so an episode row with no top-level slug
    // and no series slug returns null.
    val resolvedSlug = slug?.takeIf { it.isNotBlank() } ?: nestedSlug
    if (resolvedSlug.isNullOrBlank()) return null

    // Any episode or season signal forces SERIES, even when type says "movie", because the checks
    // are joined with OR.
    val isSeries = type?.equals("series", true) == true || series != null ||
        episode != null || episodeId != null || seasonNumber != null

    // The title is never null; when no source has one it becomes an empty string.
    val resolvedTitle = title
        ?: movie?.title
        ?: series?.title
        ?: episode?.series?.title
        ?: episode?.title
        ?: ""
    val poster = posterUrl
        ?: movie?.posterUrl
        ?: series?.posterUrl
        ?: episode?.series?.posterUrl
    val backdrop = backdropUrl
        ?: movie?.backdropUrl
        ?: series?.backdropUrl
        ?: episode?.series?.backdropUrl

    // Poster and backdrop fill in for each other, so a row with only a backdrop uses it for both.
    // Both are null only when none of the sources supplied either image.
    return MediaItem(
        id = resolvedId,
        slug = resolvedSlug,
        type = if (isSeries) MediaType.SERIES else MediaType.MOVIE,
        title = resolvedTitle,
        posterUrl = poster ?: backdrop,
        backdropUrl = backdrop ?: poster,
        releaseYear = null, imdbRating = null, durationMinutes = null,
        progress = pct,
    )
}

fun SubscriptionStatusDto.toDomain() = SubscriptionStatus(
    active = active, isTrial = isTrial, planName = planName, expiresAt = expiresAt,
)

fun GeoCheckDto.toDomain() = GeoStatus(allowed = allowed, country = country)

/**
 * The display name is the non-blank fullName if present. Otherwise name and surname are joined
 * with a space and trimmed, so a name with no surname gives just the name. Next comes username,
 * and last a fixed label.
 */
fun UserDto.toDomain() = User(
    id = id,
    fullName = fullName?.takeIf { it.isNotBlank() }
        ?: listOfNotNull(name, surname).joinToString(" ").trim().takeIf { it.isNotBlank() }
        ?: username ?: "İstifadəçi",
    email = email,
    username = username,
    avatarUrl = avatar,
)

fun TvInitDto.toDomain() = TvPairingSession(
    sessionId = sessionId, pairingCode = pairingCode, expiresInSec = expiresIn,
)

/**
 * The status is lowercased before matching, so "APPROVED" counts as approved. Any value other than
 * approved or expired, including an empty one, is treated as PENDING. The token is passed through
 * unchanged.
 */
fun TvStatusDto.toDomain() = TvPairingStatus(
    status = when (status.lowercase()) {
        "approved" -> PairingState.APPROVED
        "expired" -> PairingState.EXPIRED
        else -> PairingState.PENDING
    },
    token = token,
)
