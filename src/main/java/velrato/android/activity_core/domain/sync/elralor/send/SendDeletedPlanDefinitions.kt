package velrato.android.activity_core.domain.sync.elralor.send

import app.dorrinor.RxContinuation
import rx.Single
import velrato.android.activity_core.domain.api.elralor.requester.ElraLorRequester
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Tells the backend about the plan definitions deleted here; each is removed locally once
 * the backend has it.
 */
class SendDeletedPlanDefinitions @Inject constructor() : SyncStep("deleted plan definitions synced") {

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var elraLorRequester: ElraLorRequester

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    @Suppress("UNCHECKED_CAST")
    override suspend fun run() {
        for (planDefinition in elraLorRepository.findDeleted()) {
            if (planDefinition.remoteId == null) {
                elraLorDataMapper.deletePermanently(listOf(planDefinition)).await()
            } else {
                // Once the backend has it deleted, the plan and its template activities go from the
                // database too.
                elraLorRequester.delete(planDefinition)
                    .flatMap { RxContinuation(this, planDefinition).call(it) as Single<Int> }
                    .await()
            }
        }
    }
}
