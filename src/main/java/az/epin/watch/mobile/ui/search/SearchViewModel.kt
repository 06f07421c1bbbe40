/*
 * Drives a search screen with two modes: a name search backed by SearchRepository and an AI search
 * delegated to AiSearchController. Typed text flows through onQueryChange into queryFlow, and the
 * collector started in init runs runSearch for each value. The resulting SearchState is published
 * through state. AI text is mirrored in aiQuery, while the controller, which runs in
 * viewModelScope, publishes its own state as aiState.
 */
package az.epin.watch.mobile.ui.search

import I3.SearchMode
import I3.SearchState
import Y2.SearchRepository
import a3.AiPrompt
import a3.AiResult
import a3.AiSearchController
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import l3.SearchResult

class SearchViewModel(private val repository: SearchRepository) : ViewModel() {

    private val _state = MutableStateFlow(SearchState("", false, emptyList(), false))
    val state: StateFlow<SearchState> = _state.asStateFlow()

    private val _mode = MutableStateFlow(SearchMode.NAME)
    val mode: StateFlow<SearchMode> = _mode.asStateFlow()

    private val _aiQuery = MutableStateFlow("")
    val aiQuery: StateFlow<String> = _aiQuery.asStateFlow()

    private val ai = AiSearchController(repository, viewModelScope)
    val aiState = ai.state

    val queryFlow = MutableStateFlow("")

    init {
        viewModelScope.launch {
            // collectLatest cancels a still-running runSearch when a newer query arrives.
            queryFlow.collectLatest { runSearch(it) }
        }
    }

    suspend fun runSearch(query: String) {
        val trimmed = query.trim()
        // A query such as " a " is under two characters once trimmed, so results are cleared
        // without calling the repository.
        if (trimmed.length < 2) {
            _state.value = _state.value.copy(results = emptyList(), isSearching = false, hasSearched = false)
            return
        }
        _state.value = _state.value.copy(isSearching = true)
        val result = repository.search(trimmed, null, null)
        // Any result other than Success yields an empty list.
        val items = (result as? SearchResult.Success)?.items ?: emptyList()
        _state.value = _state.value.copy(isSearching = false, results = items, hasSearched = true)
    }

    fun onQueryChange(value: String) {
        _state.value = _state.value.copy(query = value)
        queryFlow.value = value
    }

    fun onAiQueryChange(value: String) { _aiQuery.value = value }

    fun setMode(mode: SearchMode) {
        _mode.value = mode
    }

    fun submitAi(text: String = _aiQuery.value): Boolean {
        _aiQuery.value = text
        return ai.submit(text)
    }

    /**
     * Does nothing when the controller has no current query.
     */
    fun retryAi() { ai.currentQuery()?.let { ai.submit(it) } }

    fun searchWithAi() {
        setMode(SearchMode.AI)
        submitAi(_state.value.query.trim())
    }

    fun refine(prompt: AiPrompt) {
        ai.currentQuery()?.let { q ->
            // Append the prompt text unless already present, keeping the query within 200 characters
            val addition = ", ${prompt.text}"

            val newQuery = if (q.contains(prompt.text)) q
            else q.take(200 - addition.length).trimEnd() + addition

            ai.submit(newQuery)
        }

        // This runs even when no query existed to refine.
        val result = ai.state.value
        if (result is AiResult) {
            _aiQuery.value = result.query
        }
    }
}
