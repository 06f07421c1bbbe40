/*
 * Loads one series by the saved "slug" argument and exposes it as Loading, Success or Error. load
 * runs on creation and can be called again. It fetches the detail, then the progress list, and
 * keeps only the rows for this series' episodes. From those it derives percentages, the completed
 * set and the episode to resume. A failed progress call counts as no progress.
 */
package az.epin.watch.tv.ui.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.DataResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SeriesDetailViewModel @Inject constructor(
    private val repository: MediaRepository,
    savedState: SavedStateHandle,
) : ViewModel() {

    private val slug: String = savedState.get<String>("slug").orEmpty()

    private val _state = MutableStateFlow<SeriesDetailUiState>(SeriesDetailUiState.Loading)
    val state: StateFlow<SeriesDetailUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Resets to Loading so a repeat call, such as a retry after Error, shows loading again; a
        // DataResult.Loading result leaves it here.
        _state.value = SeriesDetailUiState.Loading
        viewModelScope.launch {
            when (val result = repository.seriesDetail(slug)) {
                is DataResult.Success -> {
                    val detail = result.data
                    // Episodes are flattened in season order, which the "first" fallbacks in the
                    // resume choice rely on.
                    val episodes = detail.seasons.flatMap { it.episodes }
                    val episodeIds = episodes.map { it.id }.toSet()

                    val progressForSeries = (repository.progress() as? DataResult.Success)
                        ?.data.orEmpty()
                        .filter { it.episodeId != null && it.episodeId in episodeIds }

                    // Completed rows count as 100, and the rest are clamped, so 140 becomes 100
                    // and -5 becomes 0. The null filter above makes the !! hold; if one episode
                    // has several rows, associate keeps the last.
                    val progressMap: Map<Long, Int> = progressForSeries
                        .associate { it.episodeId!! to (if (it.completed) 100 else it.percentage.coerceIn(0, 100)) }

                    val watchedIds = progressForSeries
                        .filter { it.completed }
                        .mapNotNull { it.episodeId }
                        .toSet()

                    // Most recently watched, partially finished episode
                    val resumeTarget = progressForSeries
                        .filter { !it.completed && it.percentage > 0 }
                        .maxByOrNull { it.lastWatchedIso }

                    // Picks the resume target's episode if found, else the first episode not
                    // completed, else the first episode when all are watched; it is null only when
                    // the series has no episodes.
                    val resume = episodes.firstOrNull { ep ->
                        resumeTarget?.episodeId?.let { ep.id == it } == true
                    } ?: episodes.firstOrNull { it.id !in watchedIds }
                    ?: episodes.firstOrNull()

                    _state.value = SeriesDetailUiState.Success(
                        series = detail,
                        progress = progressMap,
                        completed = watchedIds,
                        resume = resume,
                    )
                }
                is DataResult.Error -> _state.value = SeriesDetailUiState.Error(result.message)
                is DataResult.Loading -> Unit
            }
        }
    }
}
