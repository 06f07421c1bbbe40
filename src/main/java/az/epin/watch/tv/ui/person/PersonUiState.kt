/*
 * Three screen states for a person's credits: loading, loaded credits, or an error message.
 */
package az.epin.watch.tv.ui.person

import az.epin.watch.core.model.PersonCredits

sealed interface PersonUiState {
    data object Loading : PersonUiState
    data class Success(val data: PersonCredits) : PersonUiState
    data class Error(val message: String) : PersonUiState
}
