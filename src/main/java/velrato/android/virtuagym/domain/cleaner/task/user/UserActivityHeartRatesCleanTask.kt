/*
 * Deletes every stored activity heart rate session through its data mapper and suspends until the
 * deletion has completed.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import javax.inject.Inject

class UserActivityHeartRatesCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var dataMapper: ActivityHeartRateSessionDataMapper

    override suspend fun clean() {
        dataMapper.deleteAll().await()
    }
}
