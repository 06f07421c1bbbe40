/*
 * Implements SecureBackend on the secureDataStore preferences file. readAll blocks the caller to
 * take one snapshot and keeps only the string entries. write queues an asynchronous edit that
 * stores the value, or removes the key when the value is null.
 */
package az.epin.watch.core.network.security

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class DataStoreSecureBackend(private val context: Context) : SecureBackend {
    // Writes run one at a time on the IO pool.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    override fun readAll(): Map<String, String> = runBlocking {
        context.secureDataStore.data.first().asMap()
            .mapNotNull { (k, v) -> (v as? String)?.let { k.name to it } }
            .toMap()
    }

    override fun write(key: String, value: String?) {
        // write returns before the edit finishes, so a readAll straight after it may not see the
        // change yet.
        scope.launch {
            // Write failures are swallowed.
            runCatching {
                context.secureDataStore.edit { prefs ->
                    val pk = stringPreferencesKey(key)
                    if (value == null) prefs.remove(pk) else prefs[pk] = value
                }
            }
        }
    }
}
