/*
 * Produces the year row's leading pill, highlighted when selectedYear is null, whose click calls
 * selectYear(null) to clear the year filter. Each pass reads the state, fetches or rebuilds the
 * remembered click lambda inside its own group, then emits the pill.
 */
package az.epin.watch.tv.ui.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class AllYearsItem(
    private val viewModel: CatalogViewModel,
    private val stateDelegate: State<CatalogUiState>
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        val dirty = changed
        if ((dirty and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1182102158,
                dirty,
                -1,
                "az.epin.watch.tv.ui.catalog.CatalogScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CatalogScreen.kt:112)"
            )
        }
        // A null selectedYear means no year is picked, so this pill shows as selected; any
        // non-null year turns it off.
        val selected = screenState(stateDelegate).selectedYear == null
        composer.startReplaceGroup(1696153394)
        val onClick = run {
            val composer = composer
            val model = viewModel
            // changedInstance compares by identity, so a new viewModel object rebuilds the lambda
            // even if it would compare equal.
            val modelChanged = composer.changedInstance(model)
            var result = composer.rememberedValue()
            if (modelChanged || result === Composer.Empty) {
                result = {
                    model.selectYear(null)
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
