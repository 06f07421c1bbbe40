/*
 * Renders one cell of a lazy grid as a PosterCard for the MediaItem at the given index and opens
 * that item through onOpen when it is clicked. The click handler is remembered per cell and
 * rebuilt only when onOpen or the item instance changes.
 */
package az.epin.watch.tv.ui.catalog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType
import az.epin.watch.tv.ui.components.PosterCard

/**
 * Each entry in items is cast to MediaItem when its cell is drawn, so an entry of any other type
 * throws ClassCastException.
 */
class ItemContent(
    private val items: List<Any?>,
    private val onOpen: Function2<MediaType, String, Unit>,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C464@19670L22:LazyGridDsl.kt#7791vq")
        // dirty gathers change bits for itemScope and index when the caller has not already
        // supplied them in changed; the body is skipped only when the checked bits report no
        // change and the composer is skipping.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(itemScope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(699646206, dirty, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)")
            }
            // An index outside items throws IndexOutOfBoundsException.
            val item: MediaItem = items[index] as MediaItem
            composer.startReplaceGroup(-1715049375)
            composer.startReplaceGroup(-609510729)
            val invalid = composer.changed(onOpen) or composer.changedInstance(item)
            var onClick: Any? = composer.rememberedValue()
            if (invalid || onClick == Composer.Empty) {
                // The action captures both onOpen and the item, so a click opens the media this
                // cell was built for.
                onClick = OpenMediaAction(onOpen, item)
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            PosterCard(item, onClick as () -> Unit, null, 150, 225, composer, 27648, 4)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
