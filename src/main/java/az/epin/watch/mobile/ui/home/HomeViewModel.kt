/*
 * Holds home screen state plus a nullable one-shot message, loading content at construction and
 * again on each load call. removeFromContinue edits the shown Continue Watching list at once, then
 * hands the item and the earlier content to a background coroutine.
 */
package az.epin.watch.mobile.ui.home

import B3.HomeContent
import B3.HomeState
import B3.loadHome
import B3.observeHomeConnectivity
import B3.removeContinueWatching
import Y2.ContentRepository
import Y2.HomeLoader
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import b3.Connectivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import l3.HomeItem

class HomeViewModel(
    private val loader: HomeLoader,
    private val repository: ContentRepository,
    connectivity: Connectivity,
) : ViewModel() {

    private val _state = MutableStateFlow<HomeState>(HomeState.Loading)
    val state: StateFlow<HomeState> = _state.asStateFlow()

    /** One-shot user-facing messages, cleared by [consumeMessage]. */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    init {
        load()
        // Observes connectivity changes.
        viewModelScope.launch { observeHomeConnectivity(connectivity) }
    }

    fun consumeMessage() {
        _message.value = null
    }

    fun load() {
        // Set synchronously, so the screen shows Loading before the launched loader runs.
        _state.value = HomeState.Loading
        viewModelScope.launch { loadHome() }
    }

    /**
     * Removes the item from Continue Watching right away, then continues
     * the removal in the background.
     */
    fun removeFromContinue(item: HomeItem) {
        // Does nothing unless content is shown, for example while still Loading.
        val content = _state.value as? HomeContent ?: return
        // List minus drops only the first element equal to item; if none matches, the list is
        // unchanged but a new HomeContent is still emitted.
        val filtered = content.continueWatching - item
        _state.value = HomeContent(content.featured, filtered)
        viewModelScope.launch { removeContinueWatching(item, content) }
    }
}
