/*
 * Chains only the sending parts of the plan definition, plan instance and activity syncs, plus the
 * whole heart rate session and training session tasks, into one ordered run. Unlike
 * PlanInstanceSyncTask and ElraLorSyncTask, it calls the send steps directly, so it makes no
 * canSyncFitnessData check and runs no plan definition or plan instance download.
 */
package velrato.android.activity_core.domain.sync.plan

import velrato.android.activity_core.domain.sync.activity.SendDeletedActivities
import velrato.android.activity_core.domain.sync.activity.SendUnSyncedActivities
import velrato.android.activity_core.domain.sync.activity.SendUpdatedActivities
import velrato.android.activity_core.domain.sync.activityheartratesession.ActivityHeartRateSessionSyncTask
import velrato.android.activity_core.domain.sync.elralor.send.SendAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.planinstance.SendDeletedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUnsyncedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUpdatedPlanInstances
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.common.domain.sync.SyncTask
import rx.Single
import javax.inject.Inject

/**
 * Sends the local changes to plans, plan instances, activities, heart rate sessions and
 * training sessions, in the order they refer to each other; nothing is downloaded.
 */
class SendPlanAndActivitiesSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendAllUserPlanDefinitions: SendAllUserPlanDefinitions

    @Inject
    lateinit var activityHeartRateSessionSync: ActivityHeartRateSessionSyncTask

    @Inject
    lateinit var sendUnsyncedPlanInstances: SendUnsyncedPlanInstances

    @Inject
    lateinit var sendDeletedPlanInstances: SendDeletedPlanInstances

    @Inject
    lateinit var sendUpdatedPlanInstances: SendUpdatedPlanInstances

    @Inject
    lateinit var sendDeletedActivities: SendDeletedActivities

    @Inject
    lateinit var sendUnSyncedActivities: SendUnSyncedActivities

    @Inject
    lateinit var sendUpdatedActivities: SendUpdatedActivities

    @Inject
    lateinit var trainingSessionSync: TrainingSessionSyncTask

    /**
     * Plan instances go before activities because SendUnsyncedPlanInstances writes each new
     * instance's backend id onto its activities, so activities sent afterwards can carry it.
     * Within each kind, deletions come before new and changed items, as in PlanInstanceSyncTask.
     * The plan instance steps are SyncSteps wrapped by step, while the others supply their own
     * execute.
     */
    override fun execute(): Single<Number> = inOrder(
        sendAllUserPlanDefinitions.execute(),
        step(sendDeletedPlanInstances),
        step(sendUnsyncedPlanInstances),
        step(sendUpdatedPlanInstances),
        sendDeletedActivities.execute(),
        sendUnSyncedActivities.execute(),
        sendUpdatedActivities.execute(),
        activityHeartRateSessionSync.execute(),
        trainingSessionSync.execute()
    )
}
