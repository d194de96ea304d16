/*
 * Sync step that fetches the user's achievement instances from the backend and writes them over
 * the stored ones.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import velrato.android.features.achievements.domain.api.achievementinstance.requester.AchievementInstanceRequester
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import javax.inject.Inject

/**
 * Replaces the stored achievements the user earned with the backend's.
 */
class DownloadAchievementInstances @Inject constructor() : SyncStep("achievement instances downloaded") {

    @Inject
    lateinit var requester: AchievementInstanceRequester

    @Inject
    lateinit var dataMapper: AchievementInstanceDataMapper

    /**
     * The first await suspends until the request's list arrives; only then does replaceAll run,
     * and the second await holds run() until the table is rewritten.
     */
    override suspend fun run() {
        dataMapper.replaceAll(requester.getAchievementInstances().await()).await()
    }
}
