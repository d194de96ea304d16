/*
 * Runs one send-only task that uploads local plan and activity changes and downloads nothing else.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.data.injection.Injector
import rx.Single
import javax.inject.Inject

/**
 * Sends the plan and activity changes made here, e.g. right after a workout was edited.
 */
class FitnessActivityDirtySyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var sendPlanAndActivitiesSync: SendPlanAndActivitiesSyncTask

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var userDetails: UserDetails

    override fun inject() {
        // Fills the @Inject fields through the application component; reading them before this
        // call throws.
        Injector.getApplicationComponent().injectFitnessActivityDirtySyncWorker(this)
    }

    /**
     * The same send task also appears in the challenge and coach workers; here it is the only
     * entry.
     */
    override fun tasks(): List<Single<*>> = listOf(
        sendPlanAndActivitiesSync.execute()
    )
}
