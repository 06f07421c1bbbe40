/*
 * Renders one year pill per lazy-list index. It looks up the YearOption at that index, highlights
 * it when the state's selectedYear equals its value, and gives FilterPill a remembered
 * SelectYearAction that is rebuilt when the viewModel or option instance changes. Scope and index
 * change flags are filled in from the composer when the caller leaves them unset.
 */
package az.epin.watch.tv.ui.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import az.epin.watch.core.model.YearOption

internal class YearItemContent(
    private val items: List<Any?>,
    private val viewModel: CatalogViewModel,
    private val stateDelegate: State<CatalogUiState>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Fold the scope and index change bits into the dirty mask.
        var dirty = changed
        // Bits 0x6 unset means the caller gave no answer for scope, so the composer is asked: 4 if
        // it changed, 2 if not.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skips only when scope and index are unchanged (2 and 16), 0x80 is set and 0x01 is clear.
        // For example, changed 0x80 with both unchanged gives dirty 146 and skips, while changed 0
        // gives 18 and runs.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
            )
        }
        val option = items[index] as YearOption
        composer.startReplaceGroup(1041251515)
        val label = option.label
        val selected = screenState(stateDelegate).selectedYear == option.value
        composer.startReplaceGroup(1696158325)
        val invalid = composer.changedInstance(viewModel) or composer.changedInstance(option)
        var onClick = composer.rememberedValue()
        if (invalid || onClick === Composer.Empty) {
            onClick = SelectYearAction(viewModel, option)
            composer.updateRememberedValue(onClick)
        }
        composer.endReplaceGroup()
        FilterPill(label, selected, onClick as () -> Unit, composer, 0)
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
