/*
 * Empties the training session table, then resets the session repository with zero and null.
 */
package velrato.android.activity_core.trainingsessions.db

import velrato.android.common.domain.cleaner.task.RepoCleanTask

/**
 * Clean the entire session table.
 */
object TrainingSessionCleanTask : RepoCleanTask() {
    override suspend fun clean() {
        TrainingSessionDataMapper.deleteAll()

        TrainingSessionRepository.reset(0L, null)
    }
}
