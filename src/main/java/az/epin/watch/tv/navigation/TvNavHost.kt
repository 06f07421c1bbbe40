/*
 * Builds the TV app's navigation graph. One nav controller starts at the browse screen, and each
 * route registers a single screen whose callbacks either push another route or pop the back stack.
 * Openers for media, people and keywords are built once inside the graph builder and shared by
 * several screens, so routing by media type lives in one place. Route patterns come from TvRoutes,
 * and each navArgument name declared here must match a placeholder in its pattern for the
 * navigation library to fill it. Profile switching is not routed here; it is passed upward through
 * onSwitchProfile.
 */
package az.epin.watch.tv.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import az.epin.watch.core.model.MediaType
import az.epin.watch.tv.ui.browse.BrowseScreen
import az.epin.watch.tv.ui.catalog.CatalogScreen
import az.epin.watch.tv.ui.detail.MovieDetailScreen
import az.epin.watch.tv.ui.detail.SeriesDetailScreen
import az.epin.watch.tv.ui.keyword.KeywordScreen
import az.epin.watch.tv.ui.person.PersonScreen
import az.epin.watch.tv.ui.player.PlayerScreen
import az.epin.watch.tv.ui.profile.ProfileScreen
import az.epin.watch.tv.ui.search.SearchScreen

/**
 * TV navigation root — every screen is a composable destination of one
 * [TvNavHost]. Detail/catalog/person/keyword screens route back to a media
 * item, a person or a keyword — so the host threads those *type-aware* openers
 * into each screen; `onBack` pops the back stack.
 */
@Composable
fun TvNavHost(onSwitchProfile: () -> Unit = {}) {
    // rememberNavController keeps the same controller across recompositions, so the back stack
    // survives redraws of TvNavHost.
    val controller = rememberNavController()
    NavHost(navController = controller, startDestination = TvRoutes.BROWSE) {
        // Route to the detail screen matching a card's type.
        val openMedia: (MediaType, String) -> Unit = { type, slug ->
            when (type) {
                MediaType.SERIES -> controller.navigate(TvRoutes.series(slug))
                MediaType.MOVIE -> controller.navigate(TvRoutes.movie(slug))
            }
        }
        // The person id is a Long, matching the LongType argument declared on the PERSON route.
        val openPerson: (Long) -> Unit = { id -> controller.navigate(TvRoutes.person(id)) }
        val openKeyword: (Long, String) -> Unit = { id, name ->
            controller.navigate(TvRoutes.keyword(id, name))
        }
        // Browse gets no onBack callback, and its two catalog buttons fix the kind argument to
        // "movies" or "series".
        composable(TvRoutes.BROWSE) {
            BrowseScreen(
                onOpen = openMedia,
                onSearch = { controller.navigate(TvRoutes.SEARCH) },
                onProfile = { controller.navigate(TvRoutes.PROFILE) },
                onMovies = { controller.navigate(TvRoutes.catalog("movies")) },
                onSeries = { controller.navigate(TvRoutes.catalog("series")) },
            )
        }
        // The kind argument is declared so the route can carry it, but this block does not read
        // it; CatalogScreen receives only callbacks.
        composable(
            route = TvRoutes.CATALOG,
            arguments = listOf(navArgument("kind") { type = NavType.StringType }),
        ) {
            CatalogScreen(onOpen = openMedia, onBack = { controller.popBackStack() })
        }
        composable(TvRoutes.SEARCH) {
            SearchScreen(onOpen = openMedia, onBack = { controller.popBackStack() })
        }
        composable(TvRoutes.PROFILE) {
            ProfileScreen(
                onOpen = openMedia,
                onBack = { controller.popBackStack() },
                onSwitchProfile = onSwitchProfile,
            )
        }
        composable(
            route = TvRoutes.MOVIE,
            arguments = listOf(navArgument("slug") { type = NavType.StringType }),
        ) { entry ->
            val slug = entry.arguments?.getString("slug").orEmpty()
            // The slug falls back to an empty string when the argument is absent. The play
            // callback reuses it, with "movie" as the player type and the chosen title and id.
            MovieDetailScreen(
                slug = slug,
                onPlay = { title, id -> controller.navigate(TvRoutes.player(slug, "movie", title, id)) },
                onBack = { controller.popBackStack() },
                onOpenPerson = openPerson,
                onOpenMedia = openMedia,
                onOpenKeyword = openKeyword,
            )
        }
        composable(
            route = TvRoutes.SERIES,
            arguments = listOf(navArgument("slug") { type = NavType.StringType }),
        ) { entry ->
            val slug = entry.arguments?.getString("slug").orEmpty()
            // Unlike the movie screen, this screen receives no media or keyword opener. Its
            // episodes reach the player as type "episode" with their season and episode numbers.
            SeriesDetailScreen(
                slug = slug,
                onPlayEpisode = { season, episode, title, id ->
                    // A missing episode id becomes the route's default 0, which skips the resume lookup.
                    controller.navigate(TvRoutes.player(slug, "episode", title, id ?: 0L, season, episode))
                },
                onBack = { controller.popBackStack() },
                onOpenPerson = openPerson,
            )
        }
        // The id is declared as a Long argument, yet PersonScreen is given only callbacks and no
        // id.
        composable(
            route = TvRoutes.PERSON,
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
        ) {
            PersonScreen(onOpen = openMedia, onBack = { controller.popBackStack() })
        }
        // id has no default, so it is required; name defaults to an empty string.
        composable(
            route = TvRoutes.KEYWORD,
            arguments = listOf(
                navArgument("id") { type = NavType.LongType },
                navArgument("name") { type = NavType.StringType; defaultValue = "" },
            ),
        ) {
            KeywordScreen(onOpen = openMedia, onBack = { controller.popBackStack() })
        }
        // Every player argument has a default. Season and episode default to -1, and the movie
        // play callback passes neither of them.
        composable(
            route = TvRoutes.PLAYER,
            arguments = listOf(
                navArgument("slug") { type = NavType.StringType; defaultValue = "" },
                navArgument("type") { type = NavType.StringType; defaultValue = "movie" },
                navArgument("title") { type = NavType.StringType; defaultValue = "" },
                navArgument("id") { type = NavType.LongType; defaultValue = 0L },
                navArgument("season") { type = NavType.IntType; defaultValue = -1 },
                navArgument("episode") { type = NavType.IntType; defaultValue = -1 },
            ),
        ) {
            PlayerScreen(
                onBack = { controller.popBackStack() },
                onOpen = { type, itemSlug ->
                    val target = when (type) {
                        MediaType.SERIES -> TvRoutes.series(itemSlug)
                        MediaType.MOVIE -> TvRoutes.movie(itemSlug)
                    }
                    controller.navigate(target) {
                        // Inclusive popping removes the player entry, so Back from the new
                        // detail screen skips the finished player.
                        popUpTo(TvRoutes.PLAYER) {
                            inclusive = true
                        }
                    }
                },
            )
        }
    }
}
