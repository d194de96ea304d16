/*
 * Finds the club ids that activity definitions are stored under, then deletes the definitions of
 * each of those clubs in turn.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Removes the activity definitions clubs made; the platform ones stay.
 */
class ClubActivityDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    override suspend fun clean() {
        // With no club ids the loop does nothing. Each deletion is awaited before the next starts,
        // so three clubs mean three deletions in sequence.
        for (clubId in activityDefinitionRepository.findClubIds().await()) {
            activityDefinitionDataMapper.deleteForClub(clubId).await()
        }
    }
}
