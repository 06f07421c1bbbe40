package az.epin.watch.tv.ui.detail

import az.epin.watch.core.model.MovieDetail

/**
 * The movie screen is in exactly one state; only Success carries the movie. Loading is the first.
 */
sealed interface MovieDetailUiState {
    data object Loading : MovieDetailUiState
    data class Error(val message: String) : MovieDetailUiState
    data class Success(val movie: MovieDetail) : MovieDetailUiState
}
