/*
 * Empties four tables through their data mappers, one after another. Each deletion is awaited
 * before the next one starts.
 */
package velrato.android.virtuagym.domain.cleaner.task.coach

import velrato.android.coaching.domain.db.client.deleteAll
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import javax.inject.Inject

/**
 * Removes the coach's clients and the plan instances, body metrics and events synced for them.
 */
class CoachClientsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var clubEventDataMapper: ClubEventDataMapper

    override suspend fun clean() {
        // If CoachClientDataMapper has no member deleteAll, this call resolves to the extension
        // imported from the client package; a member of that name would take precedence.
        coachClientDataMapper.deleteAll().await()
        // No client filter is passed, so the user's own plan instances, body metrics and events go
        // as well. If one call throws, the later calls do not run.
        planInstanceDataMapper.deleteAll().await()
        bodyMetricDataMapper.deleteAll().await()
        clubEventDataMapper.deleteAll().await()
    }
}
