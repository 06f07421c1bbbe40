package az.epin.watch.core.data

/**
 * Outcome of starting a session on this device. A session can be blocked by
 * the device limit or by a missing subscription, so the UI can show a
 * specific prompt instead of a generic failure.
 */
sealed interface SessionStart {
    data object Ok : SessionStart
    /**
     * Message may be null, so prompts can rely on reason alone.
     */
    data class Blocked(val reason: Reason, val message: String?) : SessionStart
    enum class Reason { DEVICE_LIMIT, NO_SUBSCRIPTION }
}
