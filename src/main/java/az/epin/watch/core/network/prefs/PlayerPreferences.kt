/*
 * Keeps a per-install device token and the chosen subtitle and audio languages in a preferences
 * DataStore, with in-memory copies that the getters return. The constructor reads all three once
 * and creates a random token when none is stored. Setters update the copy first and queue the disk
 * write on a single-threaded IO scope, so reads never wait on disk.
 */
package az.epin.watch.core.network.prefs

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

const val SUBTITLE_OFF = "__off__"

private val Context.playerDataStore by preferencesDataStore(name = "epin_player")

private val DEVICE_TOKEN_KEY = stringPreferencesKey("device_token")
private val SUBTITLE_LANG_KEY = stringPreferencesKey("subtitle_lang")
private val AUDIO_LANG_KEY = stringPreferencesKey("audio_lang")

@Singleton
class PlayerPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    private var audioLangCache: String? = null

    private var subtitleLangCache: String? = null

    // SupervisorJob keeps one failed write from cancelling the scope, so later persist calls still
    // run.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /** Stable per-install token. */
    private var deviceToken: String = ""

    init {
        // Load the stored values synchronously so the getters are ready right after construction.
        runCatching {
            // Blocks the constructing thread until DataStore returns its first snapshot;
            // runCatching turns a failed read into an empty token and null languages.
            runBlocking {
                val prefs = context.playerDataStore.data.first()
                deviceToken = prefs[DEVICE_TOKEN_KEY]
                    ?: UUID.randomUUID().toString().also { persist(DEVICE_TOKEN_KEY, it) }
                subtitleLangCache = prefs[SUBTITLE_LANG_KEY]
                audioLangCache = prefs[AUDIO_LANG_KEY]
            }
        }
        // Reached with an empty token when the read above threw; a new token is made here so
        // deviceToken() never returns a blank value.
        if (deviceToken.isBlank()) {
            val fresh = UUID.randomUUID().toString()
            persist(DEVICE_TOKEN_KEY, fresh)
            deviceToken = fresh
        }
    }

    fun deviceToken(): String = deviceToken

    fun subtitleLang(): String? = subtitleLangCache

    fun audioLang(): String? = audioLangCache

    // The cache changes at once and the disk write finishes later, off this thread. Writes run one
    // at a time in call order, so the last value set is the one kept.
    fun setSubtitleLang(value: String?) {
        subtitleLangCache = value
        persist(SUBTITLE_LANG_KEY, value)
    }

    fun setAudioLang(value: String?) {
        audioLangCache = value
        persist(AUDIO_LANG_KEY, value)
    }

    private fun persist(key: Preferences.Key<String>, value: String?) {
        scope.launch {
            context.playerDataStore.edit { prefs ->
                if (value.isNullOrBlank()) {
                    prefs.remove(key)
                } else {
                    prefs[key] = value
                }
            }
        }
    }
}
