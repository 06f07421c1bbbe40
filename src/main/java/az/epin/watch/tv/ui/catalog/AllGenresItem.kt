/*
 * Renders the leading pill of the genre row inside a lazy list. It reads the catalog state to
 * decide whether the pill is highlighted, remembers a click lambda that calls selectGenre(null),
 * and passes label, highlight and lambda to FilterPill. The remembered lambda depends only on the
 * viewModel instance.
 */
package az.epin.watch.tv.ui.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// "All" pill at the head of the genre row; clears the genre filter.
internal class AllGenresItem(
    private val viewModel: CatalogViewModel,
    private val stateDelegate: State<CatalogUiState>
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        val dirty = changed
        // Returns early and keeps what was emitted before when the flags have 0x10 set, 0x01
        // clear, and the composer permits skipping.
        if ((dirty and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -522403406,
                dirty,
                -1,
                "az.epin.watch.tv.ui.catalog.CatalogScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CatalogScreen.kt:105)"
            )
        }
        val selected = screenState(stateDelegate).selectedGenre == null
        composer.startReplaceGroup(1696141459)
        val onClick = run {
            val composer = composer
            val model = viewModel
            val modelChanged = composer.changedInstance(model)
            var result = composer.rememberedValue()
            // Composer.Empty marks the first pass, so the lambda is built then and rebuilt only
            // when a different viewModel instance is seen.
            if (modelChanged || result === Composer.Empty) {
                result = {
                    model.selectGenre(null)
                }
                composer.updateRememberedValue(result)
            }
            result as () -> Unit
        }
        composer.endReplaceGroup()
        FilterPill("Hamısı", selected, onClick, composer, 6)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
