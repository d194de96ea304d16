/*
 * Writes the user's achievement instances to the local achievement_instance table.
 * AchievementInstanceMapper turns each instance into a ContentValues row, and the ReplaceAll or
 * DeleteAll transaction writes them. Each method returns that transaction's Single, whose value is
 * a row count.
 */
package velrato.android.features.achievements.domain.db.achievementinstance

import velrato.android.common.data.db.DataMapper
import velrato.android.features.achievements.domain.db.operation.DeleteAll
import velrato.android.features.achievements.domain.db.operation.ReplaceAll
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceTable
import rx.Single
import javax.inject.Inject

class AchievementInstanceDataMapper @Inject constructor() : DataMapper() {

    private val mapper = AchievementInstanceMapper()

    /**
     * The downloaded instances are all of the user's progress, so they replace every stored one.
     */
    fun replaceAll(instances: List<AchievementInstance>): Single<Int> =
            ReplaceAll(AchievementInstanceTable.TABLE, instances.map { mapper.toContentValues(it) }).execute()

    /**
     * Removes every progress row whatever its user_id, since DeleteAll has no where clause; the
     * count is of deleted rows.
     */
    fun deleteAll(): Single<Int> = DeleteAll(AchievementInstanceTable.TABLE).execute()
}
