/*
 * Checks the typed PIN with the given suspend verifier. On success it calls onSuccess; otherwise
 * it shows an error text and empties the PIN field for a retry.
 */
package az.epin.watch.tv.ui.profiles

import androidx.compose.runtime.MutableState
import az.epin.watch.core.model.WatchProfile

internal suspend fun verifyPinAndReport(
    onVerify: suspend (Long, String) -> Boolean,
    profile: WatchProfile,
    onSuccess: () -> Unit,
    pinState: MutableState<String>,
    errorState: MutableState<String>,
) {
    if (onVerify(profile.id, pinState.value)) onSuccess() else {
        errorState.value = "PIN yanlışdır"
        pinState.value = ""
    }
}
