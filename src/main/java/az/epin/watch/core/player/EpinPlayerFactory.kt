package az.epin.watch.core.player

import android.content.Context
import az.epin.watch.core.network.auth.AuthTokenProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Builds an [EpinPlayer] for each player screen. A factory rather than an injected player,
 * because each screen owns its player and releases it when it closes.
 */
class EpinPlayerFactory @Inject constructor(
    @ApplicationContext private val context: Context,
    private val tokenProvider: AuthTokenProvider,
) {
    /**
     * The token is read when the player is created, so the stream requests carry the session that
     * is signed in at that moment. Call on the main thread: ExoPlayer stays bound to the thread
     * that built it.
     */
    fun create(): EpinPlayer = EpinPlayer(context, tokenProvider.current())
}
