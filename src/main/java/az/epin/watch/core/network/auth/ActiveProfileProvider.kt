package az.epin.watch.core.network.auth

import android.content.Context
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Cari seçilmiş profil [AuthInterceptor]-da `X-Profile-Id` header kimi göndərilir.
 *
 * Profil seçilməyibsə dəyər **null**-dur.
 *
 * [setActive] çağırılanda dəyər DataStore-a yazılır ki, app restart-da qalsın.
 */
@Singleton
class ActiveProfileProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val _activeId = MutableStateFlow<Long?>(null)
    val activeId: StateFlow<Long?> = _activeId

    init {
        // DataStore-dan son seçimi oxu (cold start)
        try {
            // Blocks the constructing thread until the first read finishes, so current() returns
            // the saved profile from the very first request.
            val saved = runBlocking {
                context.profileDataStore.data
                    .map { it[ACTIVE_PROFILE_KEY] }
                    .first()
            }
            // Zero or negative stored values mean no profile, the same rule setActive applies.
            _activeId.value = saved?.takeIf { it > 0 }
        } catch (_: Throwable) {
            // oxumaq alınmasa null qalır
        }
    }

    /** Interceptor üçün sinxron göstərici. */
    fun current(): Long? = _activeId.value

    /**
     * Aktiv profil dəyişdir. `null` və ya müsbət olmayan dəyər = heç profil yoxdur.
     * Daxil edilən dəyər persist olunur — növbəti app açılışında tətbiq olunur.
     */
    fun setActive(id: Long?) {
        val normalized = id?.takeIf { it > 0 }
        // Memory is updated first so the next request carries the new header; the disk write below
        // runs later and may not finish before the process dies.
        _activeId.value = normalized
        scope.launch {
            context.profileDataStore.edit { prefs ->
                if (normalized != null) prefs[ACTIVE_PROFILE_KEY] = normalized
                else prefs.remove(ACTIVE_PROFILE_KEY)
            }
        }
    }

    /** Reset — null-a qaytar. */
    fun clear() = setActive(null)
}
