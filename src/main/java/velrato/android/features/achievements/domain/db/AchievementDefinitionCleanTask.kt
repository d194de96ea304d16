package velrato.android.features.achievements.domain.db

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import javax.inject.Inject

class AchievementDefinitionCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var achievementDefinitionDataMapper: AchievementDefinitionDataMapper

    override suspend fun clean() {
        achievementDefinitionDataMapper.deleteAll().toBlocking().value()
    }
}
