/*
 * Navigation route patterns for the TV graph, each paired with a builder that fills its
 * placeholders with concrete values in the same shape.
 */
package az.epin.watch.tv.navigation

import android.net.Uri

/** Route constants + builders for the TV graph. */
object TvRoutes {
    const val BROWSE = "browse"
    const val SEARCH = "search"
    const val PROFILE = "profile"
    const val CATALOG = "catalog/{kind}"
    const val MOVIE = "movie/{slug}"
    const val SERIES = "series/{slug}"
    const val PERSON = "person/{id}"
    const val KEYWORD = "keyword/{id}?name={name}"
    const val PLAYER = "player?slug={slug}&type={type}&title={title}&id={id}&season={season}&episode={episode}"

    fun catalog(kind: String) = "catalog/$kind"
    fun movie(slug: String) = "movie/$slug"
    fun series(slug: String) = "series/$slug"
    fun person(id: Long) = "person/$id"
    fun keyword(id: Long, name: String) = "keyword/$id?name=${Uri.encode(name)}"
    /**
     * Slug and title are URI-encoded because they may contain characters such as & or ?. Season
     * and episode default to -1, so player("x", "movie", "X", 5) ends with season=-1&episode=-1.
     */
    fun player(slug: String, type: String, title: String, id: Long, season: Int = -1, episode: Int = -1) =
        "player?slug=${Uri.encode(slug)}&type=$type&title=${Uri.encode(title)}&id=$id&season=$season&episode=$episode"
}
