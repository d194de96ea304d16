package velrato.android.features.achievements.domain.db

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import javax.inject.Inject

class AchievementInstanceCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var achievementInstanceDataMapper: AchievementInstanceDataMapper

    override suspend fun clean() {
        achievementInstanceDataMapper.deleteAll().toBlocking().value()
    }
}
