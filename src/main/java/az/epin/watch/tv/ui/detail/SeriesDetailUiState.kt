/*
 * Models the detail screen as exactly one of Loading, Error with a message, or Success carrying
 * series, progress, completion and resume data.
 */
package az.epin.watch.tv.ui.detail

import az.epin.watch.core.model.Episode
import az.epin.watch.core.model.SeriesDetail

sealed interface SeriesDetailUiState {
    data object Loading : SeriesDetailUiState
    data class Error(val message: String) : SeriesDetailUiState
    data class Success(
        val series: SeriesDetail,
        val progress: Map<Long, Int>,
        val completed: Set<Long>,
        val resume: Episode?,
    ) : SeriesDetailUiState
}
