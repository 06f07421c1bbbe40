/*
 * Declares the preferences DataStore named epin_secure that DataStoreSecureBackend reads and
 * writes.
 */
@file:JvmName("SecureStoreModuleKt")

package az.epin.watch.core.network.security

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.secureDataStore by preferencesDataStore(name = "epin_secure")
