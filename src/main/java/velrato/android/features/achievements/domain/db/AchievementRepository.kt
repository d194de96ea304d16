package velrato.android.features.achievements.domain.db

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.domain.model.achievement.AchievementMapper
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionTable
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class AchievementRepository @Inject constructor() {

    @Inject
    lateinit var achievementMapper: AchievementMapper

    /**
     * Every achievement with the logged-in user's progress: unlocked ones first, newest unlock
     * first, then the rest in definition order.
     */
    suspend fun getAll(): List<Achievement> = withContext(Dispatchers.IO) {
        val query = baseQuery()
                .orderBy("i.timestamp_unlocked IS NULL")
                .orderBy("i.timestamp_unlocked DESC")
                .orderBy("d.ord")
                .build()
        MapCursorToEntitiesFunction.mapAll<Achievement>(query.execute(), achievementMapper)
    }

    /**
     * Achievements the user has made progress on but not unlocked yet, closest to the goal first.
     */
    suspend fun getInProgress(): List<Achievement> = withContext(Dispatchers.IO) {
        val query = baseQuery()
                .where("i.timestamp_unlocked IS NULL AND i.progress")
                .greaterThan(0)
                .orderBy("CAST(i.progress AS REAL) / MAX(d.goal, 1) DESC")
                .orderBy("d.ord")
                .build()
        MapCursorToEntitiesFunction.mapAll<Achievement>(query.execute(), achievementMapper)
    }

    private fun baseQuery(): SqlQueryBuilder =
            SqlQueryBuilder()
                    .select("d.*", "i._id AS instance_id", "i.progress AS instance_progress",
                            "i.timestamp_unlocked AS instance_timestamp_unlocked", "i.viewed AS instance_viewed")
                    .from("${AchievementDefinitionTable.TABLE} d")
                    .append(" LEFT JOIN ${AchievementInstanceTable.TABLE} i ON i.definition_id = d._id AND i.user_id")
                    .isEqualTo(VelratoAppBase.prefs.userId)
}
