package velrato.android.virtuagym.domain.model.connection.googlefit

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import javax.inject.Inject

/**
 * The health-connection state: whether the user turned it on and when its activities were last
 * synced. It is offered only in fitness clubs and not in the coaching app.
 */
class GoogleFit @Inject constructor() {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    fun isAvailable(): Boolean = !clubFeatures.isNonFitness && !userDetails.hasCoachingFeatures()

    var isEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean(KEY_ENABLED, false)
        set(value) = VelratoAppBase.prefs.putBoolean(KEY_ENABLED, value)

    /** The last sync; the epoch when it never synced. */
    var lastSyncTimestamp: Timestamp
        get() = Timestamp.fromMillis(VelratoAppBase.prefs.getLong(KEY_LAST_SYNC, 0L))
        set(value) = VelratoAppBase.prefs.putLong(KEY_LAST_SYNC, value.getMillis())

    /** Set once the user dismissed the connection tip of the connections screen. */
    var isTipDismissed: Boolean
        get() = VelratoAppBase.prefs.getBoolean(KEY_TIP_DISMISSED, false)
        set(value) = VelratoAppBase.prefs.putBoolean(KEY_TIP_DISMISSED, value)

    companion object {
        const val KEY_ENABLED = "google_fit.enabled"
        const val KEY_TIP_DISMISSED = "google_fit.tip_dismissed"
        const val KEY_LAST_SYNC = "google_fit.last_sync"
    }
}
