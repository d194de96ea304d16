/*
 * Lists two send-only tasks: local plan and activity changes first, then body metric changes, with
 * no downloads.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.bodymetric.SendBodyMetricSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import rx.Single
import javax.inject.Inject

/**
 * Sends the activities and body metrics that count for challenges, so the challenge standings
 * the backend computes include them.
 */
class FitnessChallengeUpdateSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var sendPlanAndActivitiesSync: SendPlanAndActivitiesSyncTask

    @Inject
    lateinit var sendBodyMetricSync: SendBodyMetricSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityRepository: ActivityRepository

    override fun inject() {
        // Fills the @Inject fields through the application component; tasks() reads two of them.
        Injector.getApplicationComponent().injectFitnessChallengeUpdateSyncWorker(this)
    }

    /**
     * Only sends are listed; the challenge standings are not downloaded by this worker.
     */
    override fun tasks(): List<Single<*>> = listOf(
        sendPlanAndActivitiesSync.execute(),
        sendBodyMetricSync.execute()
    )
}
