/*
 * Pushes every locally updated plan instance to the backend as a PUT addressed by its remote id,
 * one at a time, and marks each one synced once its request has been awaited. It runs as an Rx
 * Single source. It blocks the subscribing thread for the whole pass and then signals either
 * success or the first error to the subscriber.
 */
package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.activity_core.domain.api.planinstance.request.PlanInstanceApiRequestPut
import velrato.android.activity_core.domain.api.planinstance.requestbody.PlanInstanceJsonRequestBody
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.extensions.await
import velrato.android.common.extensions.forEachSuspending
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

/**
 * Sync updated [PlanInstance]s to the backend.
 */
class SendUpdatedPlanInstances @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject
    lateinit var repository: PlanInstanceRepository

    @Inject
    lateinit var dataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var requester: PlanInstanceRequester

    override fun call(singleSubscriber: SingleSubscriber<in Number>) {
        val onSuccessLogTime = OnSuccessLogTime<Number>(singleSubscriber, "updated plan instance synced")
        val onSyncError = OnSyncError(singleSubscriber)

        // runBlocking keeps call() from returning until every instance has been sent, so the
        // subscriber is signalled only after the whole loop ends.
        runBlocking {
            try {
                repository.findUpdated().forEachSuspending { planInstance ->
                    requester.prepare()
                    val requestBody = PlanInstanceJsonRequestBody(planInstance)
                    // An updated instance without a remote id throws here. The catch below reports
                    // that as a sync error and stops the loop.
                    val remoteId = planInstance.remoteId!!
                    requester
                        .execute(PlanInstanceApiRequestPut(requestBody, remoteId))
                        .await()

                    // Marking happens only after the PUT is awaited, so an instance whose request
                    // fails stays updated and is picked up again on the next pass.
                    dataMapper.markSynced(planInstance)
                }

                onSuccessLogTime.call()
            } catch (e: Throwable) {
                Logger.log(e)
                onSyncError.call(e)
            }
        }
    }
}
