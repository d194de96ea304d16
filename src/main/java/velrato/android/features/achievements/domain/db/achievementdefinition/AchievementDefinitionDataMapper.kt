/*
 * Writes the backend's achievement definitions to the local achievement_definition table.
 * AchievementDefinitionMapper turns each definition into a ContentValues row, and the ReplaceAll
 * or DeleteAll transaction does the write. Both methods return that transaction's Single, whose
 * value is a row count.
 */
package velrato.android.features.achievements.domain.db.achievementdefinition

import velrato.android.common.data.db.DataMapper
import velrato.android.features.achievements.domain.db.operation.DeleteAll
import velrato.android.features.achievements.domain.db.operation.ReplaceAll
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionTable
import rx.Single
import javax.inject.Inject

class AchievementDefinitionDataMapper @Inject constructor() : DataMapper() {

    private val mapper = AchievementDefinitionMapper()

    /**
     * The downloaded definitions are the full list, so they replace every stored one.
     */
    fun replaceAll(definitions: List<AchievementDefinition>): Single<Int> =
            ReplaceAll(AchievementDefinitionTable.TABLE, definitions.map { mapper.toContentValues(it) }).execute()

    /**
     * Empties achievement_definition; the count is the number of rows deleted.
     */
    fun deleteAll(): Single<Int> = DeleteAll(AchievementDefinitionTable.TABLE).execute()
}
