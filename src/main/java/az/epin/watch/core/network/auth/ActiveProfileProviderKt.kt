/*
 * Holds the DataStore named epin_profile and the key where ActiveProfileProvider keeps the
 * selected profile id across app restarts.
 */
@file:JvmName("ActiveProfileProviderKt")

package az.epin.watch.core.network.auth

import android.content.Context
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

internal val Context.profileDataStore by preferencesDataStore(name = "epin_profile")

internal val ACTIVE_PROFILE_KEY = longPreferencesKey("active_profile_id")
