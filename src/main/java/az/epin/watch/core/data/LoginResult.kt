package az.epin.watch.core.data

/** Outcome of a login attempt. */
sealed interface LoginResult {
    /**
     * No further step is needed after this result.
     */
    data object Success : LoginResult
    /** Password accepted but a second factor is required, sent via [method]. */
    data class TwoFactorRequired(val challengeToken: String, val method: String) : LoginResult
    data class Error(val message: String) : LoginResult
}
