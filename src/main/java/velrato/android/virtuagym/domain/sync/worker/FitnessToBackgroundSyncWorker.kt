/*
 * Builds the job run when the app moves to the background: inject fills the fields from the
 * application component, and tasks returns three Singles that send plans with their activities,
 * send body metrics, and register the device. The device registration task also appears in the
 * login job's list. inject must run before tasks, because every field is lateinit.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.bodymetric.SendBodyMetricSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import rx.Single
import javax.inject.Inject

/**
 * Runs when the app goes to the background: sends what changed here, so it is safe on the backend
 * before the app may be ended; nothing is downloaded.
 */
class FitnessToBackgroundSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var sendPlanAndActivitiesSync: SendPlanAndActivitiesSyncTask

    @Inject
    lateinit var sendBodyMetricSync: SendBodyMetricSyncTask

    @Inject
    lateinit var deviceRegistrationSync: DeviceRegistrationSyncTask

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    override fun inject() {
        Injector.getApplicationComponent().injectFitnessToBackgroundSyncWorker(this)
    }

    override fun tasks(): List<Single<*>> = listOf(
        sendPlanAndActivitiesSync.execute(),
        sendBodyMetricSync.execute(),
        deviceRegistrationSync.execute()
    )
}
