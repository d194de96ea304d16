package velrato.android.features.achievements.domain.db

import velrato.android.common.data.db.DataMapper
import velrato.android.features.achievements.domain.db.operation.MarkAchievementViewed
import velrato.android.features.achievements.domain.model.achievement.Achievement
import rx.Single
import javax.inject.Inject

class AchievementDataMapper @Inject constructor() : DataMapper() {

    fun markViewed(achievement: Achievement): Single<Int> = MarkAchievementViewed(achievement).execute()
}
