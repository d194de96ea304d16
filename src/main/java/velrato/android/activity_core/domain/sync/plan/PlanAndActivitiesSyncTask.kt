/*
 * Chains five whole sync tasks, each sending and downloading its own data, into one ordered run,
 * with plan definitions first and training sessions last. Permission checks live inside the tasks
 * that make them, such as ElraLorSyncTask and PlanInstanceSyncTask.
 */
package velrato.android.activity_core.domain.sync.plan

import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activityheartratesession.ActivityHeartRateSessionSyncTask
import velrato.android.activity_core.domain.sync.elralor.ElraLorSyncTask
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Syncs plans and what hangs off them in the order they refer to each other: plan
 * definitions, plan instances, activities, heart rate sessions, training sessions.
 */
class PlanAndActivitiesSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var elraLorSync: ElraLorSyncTask

    @Inject
    lateinit var planInstanceSync: PlanInstanceSyncTask

    @Inject
    lateinit var activitySync: ActivitySyncTask

    @Inject
    lateinit var activityHeartRateSessionSync: ActivityHeartRateSessionSyncTask

    @Inject
    lateinit var trainingSessionSync: TrainingSessionSyncTask

    /**
     * All five execute calls are made as soon as this method runs; the two tasks built on
     * Single.defer still decide on permission and club only when subscribed.
     */
    override fun execute(): Single<Number> = inOrder(
        elraLorSync.execute(),
        planInstanceSync.execute(),
        activitySync.execute(),
        activityHeartRateSessionSync.execute(),
        trainingSessionSync.execute()
    )
}
