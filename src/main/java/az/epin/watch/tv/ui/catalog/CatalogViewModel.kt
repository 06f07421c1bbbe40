/*
 * Serves a paged, filterable list of movies or series through one StateFlow of CatalogUiState. The
 * init block fetches genres and page 1; each filter setter writes its value to state and then
 * calls load(), because fetch() reads the filters from state. loadMore() appends later pages, and
 * page, loadingInFlight and loadJob are shared with load() to keep requests from overlapping.
 */
package az.epin.watch.tv.ui.catalog

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.MediaItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Film və ya serial kataloqu — sonsuz skroll + filtr/çeşidləmə.
 * [savedState] "kind" argumentini oxuyur ("movies" | "series").
 */
@HiltViewModel
class CatalogViewModel @Inject constructor(
    private val repository: MediaRepository,
    savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * A missing argument falls back to movies, and any value other than "series" also means
     * movies, since isSeries tests only that string.
     */
    private val kind: String = savedState.get<String>("kind") ?: "movies"
    val isSeries: Boolean = kind == "series"
    val title: String = if (isSeries) "Seriallar" else "Filmlər"

    // Paralel loadMore çağırışlarını bloklamaq üçün (aks halda eyni səhifə
    // iki dəfə fetch'lənib duplicate item göstərilir).
    private var page = 1
    /**
     * Set true before each launch and cleared when that request finishes; loadMore refuses to
     * start while it is true.
     */
    private var loadingInFlight = false
    /** The running page request; load() cancels it, so an answer for old filters never lands. */
    private var loadJob: Job? = null

    private val _state = MutableStateFlow(CatalogUiState())
    val state: StateFlow<CatalogUiState> = _state.asStateFlow()

    init {
        loadGenres()
        load()
    }

    private fun loadGenres() {
        viewModelScope.launch {
            when (val r = repository.genres()) {
                is DataResult.Success -> {
                    // Blank slugs are dropped before they reach the genre list.
                    _state.update {
                        it.copy(genres = r.data.filter { g -> g.slug.isNotBlank() })
                    }
                }
                else -> Unit // janr siyahısı olmadan da kataloq işləyir
            }
        }
    }

    /**
     * Filters are read at call time, so a new filter must already be in state; movies and series
     * get the same four filters.
     */
    private suspend fun fetch(pageNumber: Int): DataResult<List<MediaItem>> {
        val s = _state.value
        return if (isSeries)
            repository.series(pageNumber, s.selectedGenre, s.selectedSort, s.selectedYear, s.selectedImdb)
        else
            repository.movies(pageNumber, s.selectedGenre, s.selectedSort, s.selectedYear, s.selectedImdb)
    }

    fun load() {
        // Resets paging: the running request is cancelled, items, loadingMore and endReached are
        // cleared, and the next loadMore asks for page 2.
        page = 1
        loadingInFlight = true
        loadJob?.cancel()
        _state.update { it.copy(loading = true, loadingMore = false, items = emptyList(), endReached = false, error = null) }
        loadJob = viewModelScope.launch {
            // An empty first page sets endReached at once, so loadMore never asks for page 2 of an
            // empty result.
            when (val r = fetch(1)) {
                is DataResult.Success ->
                    _state.update { it.copy(loading = false, items = r.data, endReached = r.data.isEmpty()) }
                is DataResult.Error ->
                    _state.update { it.copy(loading = false, error = r.message) }
                DataResult.Loading -> Unit
            }
            loadingInFlight = false
        }
    }

    fun selectGenre(slug: String?) {
        // Choosing the active value is a no-op that neither clears the list nor refetches; the
        // other three setters follow the same pattern.
        if (_state.value.selectedGenre == slug) return
        _state.update { it.copy(selectedGenre = slug) }
        load()
    }

    fun selectSort(value: String) {
        if (_state.value.selectedSort == value) return
        _state.update { it.copy(selectedSort = value) }
        load()
    }

    fun selectYear(value: String?) {
        if (_state.value.selectedYear == value) return
        _state.update { it.copy(selectedYear = value) }
        load()
    }

    fun selectImdb(value: String?) {
        if (_state.value.selectedImdb == value) return
        _state.update { it.copy(selectedImdb = value) }
        load()
    }

    fun loadMore() {
        val s = _state.value
        // Any one of these makes the call a no-op: a first-page load, a pending page, or the last
        // page already reached.
        if (loadingInFlight || s.loading || s.loadingMore || s.endReached) return
        loadingInFlight = true
        _state.update { it.copy(loadingMore = true) }
        // Storing the job lets a later load() cancel this append, so a page for old filters is not
        // added to the new list.
        loadJob = viewModelScope.launch {
            val nextPage = page + 1
            when (val r = fetch(nextPage)) {
                is DataResult.Success -> {
                    // page advances only after a successful fetch; e.g. after pages 1 and 2 it is
                    // 2, so the next call asks for 3.
                    page++
                    _state.update {
                        // Results are appended as they come; an empty page, or any failed result,
                        // sets endReached and stops paging until load() resets it.
                        it.copy(items = it.items + r.data, loadingMore = false, endReached = r.data.isEmpty())
                    }
                }
                else -> _state.update { it.copy(loadingMore = false, endReached = true) }
            }
            loadingInFlight = false
        }
    }
}
