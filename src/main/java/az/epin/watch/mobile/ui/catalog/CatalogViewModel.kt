/*
 * Drives a paged movie or series catalog, chosen by the saved "kind" argument. Filters and list
 * flags share one CatalogState flow. Each select call stores its filter, and then load resets
 * paging and relaunches the first-page loader. loadMore appends only when no load is running, and
 * fetch reads whatever filters are current when it runs.
 */
package az.epin.watch.mobile.ui.catalog

import Y2.ContentRepository
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import b3.Connectivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import l3.ContentPage
import x3.CatalogState
import x3.fetchGenres
import x3.loadFirstPage
import x3.loadNextPage
import x3.observeCatalogConnectivity

class CatalogViewModel(
    private val repository: ContentRepository,
    savedState: SavedStateHandle,
    connectivity: Connectivity,
) : ViewModel() {

    /**
     * Any value other than "series", including a missing argument, makes this a movie catalog.
     */
    private val kind: String = savedState["kind"] ?: "movies"
    val isSeries: Boolean = kind == "series"
    /** Screen title for the active kind. */
    val title: String = if (isSeries) "Seriallar" else "Filmlər"

    private val _state = MutableStateFlow(
        CatalogState(true, emptyList(), emptyList(), null, "latest", null, null, false, false, null)
    )
    val state: StateFlow<CatalogState> = _state.asStateFlow()

    private var page: Int = 1
    /**
     * Set before the launch, so a second loadMore() in the same frame returns before the state
     * flags update. Cleared here once the loader returns, since the loaders cannot reach it.
     */
    private var loadingInFlight: Boolean = false

    init {
        loadGenres()
        load()
        // Observes connectivity changes.
        viewModelScope.launch { observeCatalogConnectivity(connectivity) }
    }

    /** Fetches the given page for the active kind (movies vs series) + filters. */
    suspend fun fetch(page: Int): ContentPage {
        val s = _state.value
        // Filters are read once here, so a select call made while this request is pending does not
        // change it.
        return if (isSeries) repository.fetchSeries(page, s.genre, s.sort, s.year, s.imdb)
        else repository.fetchMovies(page, s.genre, s.sort, s.year, s.imdb)
    }

    private fun loadGenres() {
        viewModelScope.launch { fetchGenres(isSeries) }
    }

    fun load() {
        page = 1
        // Set before the state update so loadMore is blocked at once; clearing items and
        // endReached makes the new query start from an empty list.
        loadingInFlight = true
        _state.update { it.copy(loading = true, error = null, items = emptyList(), endReached = false) }
        viewModelScope.launch { loadFirstPage(); loadingInFlight = false }
    }

    fun loadMore() {
        val s = _state.value
        // Returns when any load is pending or the last page was reached. For example, with two
        // calls in one frame, the first sets the flag and the second returns here.
        if (loadingInFlight || s.loading || s.loadingMore || s.endReached) return
        loadingInFlight = true
        _state.update { it.copy(loadingMore = true) }
        viewModelScope.launch { loadNextPage(); loadingInFlight = false }
    }

    fun selectGenre(genre: String?) {
        // The same value, null included, skips the reload; the filter is stored before load so
        // that fetch uses it.
        if (_state.value.genre == genre) return
        _state.update { it.copy(genre = genre) }
        load()
    }

    fun selectSort(value: String) {
        if (_state.value.sort == value) return
        _state.update { it.copy(sort = value) }
        load()
    }

    fun selectYear(year: String?) {
        if (_state.value.year == year) return
        _state.update { it.copy(year = year) }
        load()
    }

    fun selectImdb(imdb: String?) {
        if (_state.value.imdb == imdb) return
        _state.update { it.copy(imdb = imdb) }
        load()
    }
}
