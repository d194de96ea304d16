package velrato.android.virtuagym.domain.googlefit

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.await
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFitActivityMapper
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Keeps the user's daily steps from the health service as steps activities of the diary; the
 * activity sync sends them on.
 */
class GoogleFitActivityInteractor @Inject constructor() {

    @Inject
    lateinit var client: GoogleFitClient

    @Inject
    lateinit var fit: GoogleFit

    @Inject
    lateinit var mapper: GoogleFitActivityMapper

    @Inject
    lateinit var checker: PermissionChecker

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityRepository: ActivityRepository

    /** Turned on by the user, still available to them, and the account still grants access. */
    fun isConnected(): Boolean = fit.isAvailable() && fit.isEnabled && client.hasPermissions()

    /** Stores the totals of the given day. */
    suspend fun storeSessionsForDay(day: Timestamp) {
        storeBetween(day.startOfDay(), day.endOfDay())
    }

    /** Everything since the last sync (at most a week back); emits the number of days stored. */
    fun fetchActivities(): Single<Int> = fromCoroutine {
        val weekAgo = Timestamp.fromMillis(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7))
        val since = if (fit.lastSyncTimestamp.isAfter(weekAgo)) fit.lastSyncTimestamp else weekAgo
        storeBetween(since.startOfDay(), Timestamp.now())
    }

    fun fetchActivitiesInLast24Hours(): Single<Int> = fromCoroutine {
        storeBetween(Timestamp.fromMillis(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)).startOfDay(), Timestamp.now())
    }

    private suspend fun storeBetween(start: Timestamp, end: Timestamp): Int {
        if (!isConnected()) {
            return 0
        }
        val days = client.readDailyTotals(start, end).filter { it.steps > 0 }
        for (totals in days) {
            val existing = activityRepository.findExternalActivityForDay(
                GoogleFitActivityMapper.STEPS_DEFINITION_ID,
                ExternalOrigin.GOOGLE_FIT.technicalName,
                totals.day,
                userDetails.userId
            ).await()
            // An unchanged count is not written again, so it is not sent again either.
            if (existing != null && existing.steps == totals.steps) {
                continue
            }
            val activity = mapper.toStepsActivity(totals, existing)
            if (existing == null) {
                activityDataMapper.insert(activity).await()
            } else {
                activityDataMapper.update(activity).await()
            }
        }
        fit.lastSyncTimestamp = Timestamp.now()
        return days.size
    }

    /** Like the sync steps, the subscribing thread waits for the work. */
    private fun fromCoroutine(block: suspend () -> Int): Single<Int> = Single.fromCallable { runBlocking { block() } }
}
