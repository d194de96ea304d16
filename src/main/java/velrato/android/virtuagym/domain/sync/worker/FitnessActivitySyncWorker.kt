/*
 * Lists the Google Fit task ahead of the plan and activity sync, so sessions stored as activities
 * already exist when activities are synced.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import rx.Single
import javax.inject.Inject

/**
 * Syncs plans and activities, with the Google Fit sessions stored first.
 */
class FitnessActivitySyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var googleFitSync: GoogleFitSyncTask

    @Inject
    lateinit var planAndActivitiesSync: PlanAndActivitiesSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    override fun inject() {
        // Fills the @Inject fields through the application component before tasks() reads them.
        Injector.getApplicationComponent().injectFitnessActivitySyncWorker(this)
    }

    /**
     * GoogleFitSyncTask returns without storing anything when Google Fit is not connected, so on
     * such a device only the plan sync does work.
     */
    override fun tasks(): List<Single<*>> = listOf(
        googleFitSync.execute(),
        planAndActivitiesSync.execute()
    )
}
