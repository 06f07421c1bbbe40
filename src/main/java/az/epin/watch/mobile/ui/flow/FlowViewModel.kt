/*
 * Exposes a FlowController's state and forwards each user input straight to it, holding no state
 * of its own.
 */
package az.epin.watch.mobile.ui.flow

import Y2.ContentRepository
import a3.FlowController
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.StateFlow
import l3.RuntimeOption
import a3.FlowState

class FlowViewModel(
    repository: ContentRepository,
) : ViewModel() {

    /**
     * State belongs to the [FlowController]; the VM only exposes
     * it and forwards input events.
     */
    private val controller = FlowController(repository, viewModelScope)
    /**
     * The controller's own flow is exposed; because it was given viewModelScope, its coroutines in
     * that scope end when this ViewModel is cleared.
     */
    val state: StateFlow<FlowState> = controller.state

    fun toggleMood(tag: String) = controller.toggleMood(tag)
    fun setRuntime(runtime: RuntimeOption?) = controller.setRuntime(runtime)
    fun next() = controller.next()
    fun previous() = controller.previous()
    fun retry() = controller.retry()
}
