/*
 * Builds the browse screen's state by querying the media repository in a fixed order and
 * publishing the result through a StateFlow as one BrowseUiState. Loading starts at construction
 * and can be repeated with load. Each call resets the state to loading, fetches heroes and rows
 * one after another inside viewModelScope, and then emits a single final state.
 */
package az.epin.watch.tv.ui.browse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.ContentRow
import az.epin.watch.core.model.DataResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class BrowseViewModel @Inject constructor(
    private val repository: MediaRepository,
) : ViewModel() {
    /**
     * Only this class writes the state, and the UI reads it through the read-only view below.
     */
    private val _state = MutableStateFlow(BrowseUiState())
    val state: StateFlow<BrowseUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Replaces the whole state instead of copying it, so heroes, rows and any earlier error
        // are cleared while the reload runs.
        _state.value = BrowseUiState(loading = true)
        viewModelScope.launch {
            // A failed or still-loading featured result gives no heroes and does not fail the
            // screen.
            val heroes = when (val result = repository.featured()) {
                is DataResult.Success -> result.data
                else -> emptyList()
            }
            val rows = mutableListOf<ContentRow>()
            when (val result = repository.continueWatching()) {
                is DataResult.Success -> if (result.data.isNotEmpty()) {
                    rows.add(
                        ContentRow(
                            key = "continue",
                            title = "İzləməyə davam et",
                            items = result.data,
                        ),
                    )
                }
                else -> Unit
            }
            when (val result = repository.recommendationRows()) {
                is DataResult.Success -> rows.addAll(result.data)
                else -> Unit
            }
            // Trending is the only call whose error aborts the load. The state becomes that error
            // with no heroes or rows, even ones already fetched, and the later movie and series
            // calls are skipped.
            when (val result = repository.trending()) {
                is DataResult.Success -> rows.add(ContentRow("trending", "Trend", result.data))
                is DataResult.Error -> {
                    _state.value = BrowseUiState(loading = false, error = result.message)
                    return@launch
                }
                DataResult.Loading -> Unit
            }
            when (val latest = repository.movies(sort = "latest")) {
                is DataResult.Success -> rows.add(ContentRow("latest", "Yeni əlavələr", latest.data))
                else -> Unit
            }
            when (val series = repository.series()) {
                is DataResult.Success -> rows.add(ContentRow("series", "Populyar seriallar", series.data))
                else -> Unit
            }

            // Row order follows the call order: continue, recommendations, trending, latest,
            // series. Any optional source that failed is simply absent.
            _state.value = BrowseUiState(loading = false, heroes = heroes, rows = rows)
        }
    }
}
