/*
 * A zero-argument click action that opens the captured media item by calling onOpen with its type
 * and slug.
 */
package az.epin.watch.tv.ui.catalog

import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType

internal class OpenMediaAction(
    private val onOpen: Function2<MediaType, String, Unit>,
    private val media: MediaItem,
) : Function0<Unit> {
    override fun invoke() {
        onOpen(media.type, media.slug)
    }
}
