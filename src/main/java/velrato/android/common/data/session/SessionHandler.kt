package velrato.android.common.data.session

/** Ends the signed-in user's session; each app decides what that clears. */
abstract class SessionHandler {

    /** Signs the user out: the stored account, its data and its pending work go. */
    abstract suspend fun logout()

    /** Forgets a session that did not finish signing in. */
    abstract suspend fun clearSession()
}
