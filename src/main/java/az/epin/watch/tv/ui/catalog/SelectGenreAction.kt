/*
 * Click action bound to one genre; each call passes that genre's slug to selectGenre.
 */
package az.epin.watch.tv.ui.catalog

import az.epin.watch.core.model.Genre

internal class SelectGenreAction(
    private val viewModel: CatalogViewModel,
    private val genre: Genre
) : () -> Unit {
    override fun invoke() {
        viewModel.selectGenre(genre.slug)
    }
}
