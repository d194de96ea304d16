/*
 * Sync step that fetches the backend's achievement definitions and writes them over the stored
 * ones.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import velrato.android.features.achievements.domain.api.achievementdefinition.requester.AchievementDefinitionRequester
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import javax.inject.Inject

/**
 * Replaces the stored achievement definitions with the backend's.
 */
class DownloadAchievementDefinitions @Inject constructor() : SyncStep("achievement definitions downloaded") {

    @Inject
    lateinit var requester: AchievementDefinitionRequester

    @Inject
    lateinit var dataMapper: AchievementDefinitionDataMapper

    /**
     * Each await suspends until its Single emits, so the table is replaced only once the full list
     * has arrived, and run() returns only after the write.
     */
    override suspend fun run() {
        dataMapper.replaceAll(requester.getAchievementDefinitions().await()).await()
    }
}
