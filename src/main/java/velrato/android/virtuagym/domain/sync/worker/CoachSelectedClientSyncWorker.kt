/*
 * Builds the coach's sync as one ordered list of Singles. The client list comes first, then the
 * sending of local plan, activity and body metric changes, then a download of each kind of data
 * for the selected client, with training sessions last. The plan instance and note downloads look
 * up the selected client themselves, so they read whatever client list the first task leaves.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsSync
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.bodymetric.SendBodyMetricSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientActivitySyncTask
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientBodyMetricSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientFoodPlanSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.medical.CoachClientMedicalInfoSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.note.CoachClientMemberNoteSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSyncTask
import kotlinx.coroutines.runBlocking
import rx.Single
import javax.inject.Inject

/**
 * For a coach: sends what the coach changed for clients here, then downloads the data of the
 * selected client.
 */
class CoachSelectedClientSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var activitySync: CoachClientActivitySyncTask

    @Inject
    lateinit var bodyMetricSync: CoachClientBodyMetricSyncTask

    @Inject
    lateinit var foodPlanSync: CoachClientFoodPlanSyncTask

    @Inject
    lateinit var planInstanceSync: CoachClientPlanInstanceSyncTask

    @Inject
    lateinit var medicalInfoSync: CoachClientMedicalInfoSyncTask

    @Inject
    lateinit var memberNoteSync: CoachClientMemberNoteSyncTask

    @Inject
    lateinit var clubEventSync: CoachClientClubEventSyncTask

    @Inject
    lateinit var coachClientSync: CoachClientSyncTask

    @Inject
    lateinit var sendPlanAndActivitiesSync: SendPlanAndActivitiesSyncTask

    @Inject
    lateinit var sendBodyMetricSync: SendBodyMetricSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var trainingSessionsSync: TrainingSessionsSync

    override fun inject() {
        // Member injection must run before tasks(), since every task comes from a lateinit field.
        Injector.getApplicationComponent().injectCoachSelectedClientSyncWorker(this)
    }

    /**
     * The send tasks are listed ahead of the client downloads. The plan instance download writes
     * through replaceSynced, and the note task sends its own unsynced notes before downloading.
     */
    override fun tasks(): List<Single<*>> = listOf(
        coachClientSync.execute(),
        sendPlanAndActivitiesSync.execute(),
        sendBodyMetricSync.execute(),
        planInstanceSync.execute(),
        activitySync.execute(),
        bodyMetricSync.execute(),
        foodPlanSync.execute(),
        medicalInfoSync.execute(),
        memberNoteSync.execute(),
        clubEventSync.execute(),
        Single.fromCallable { runBlocking { trainingSessionsSync.sync() } }
    )
}
