package az.epin.watch.tv.ui.player

/**
 * What the playback screen resolves to before it is allowed to play anything,
 * and why not if it may not.
 */
sealed interface PlayerGate {
    /** Still being resolved. */
    data object Checking : PlayerGate

    /** No subscription reaches this title. */
    data object NeedsSubscription : PlayerGate

    /** The title is not available in the given country. */
    data class Blocked(val country: String?) : PlayerGate

    /** The playback session has ended; the message tells why. */
    data class SessionEnded(val message: String) : PlayerGate

    /** This title has no playable source. */
    data object NoMedia : PlayerGate

    /** The account has reached its device limit. */
    data class DeviceLimit(val message: String?) : PlayerGate

    /**
     * The only gate under which the screen may play; every other case stops playback before it
     * starts.
     */
    data object Ready : PlayerGate
}
