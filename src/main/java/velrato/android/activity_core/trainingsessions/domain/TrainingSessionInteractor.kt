package velrato.android.activity_core.trainingsessions.domain

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.common.data.unit.Timestamp
import java.util.Date
import java.util.UUID

/**
 * Creates and completes training sessions. Every change marks the session dirty so the sync
 * sends it.
 */
object TrainingSessionInteractor {

    /**
     * Stores a completed session for the user with these activities, on the day of the first
     * activity (today when it has none). Returns the stored session.
     */
    suspend fun create(userId: Int, activities: List<Activity>): TrainingSession? {
        val now = Timestamp.now()
        val guid = UUID.randomUUID().toString()
        val session = TrainingSession(
            guid,
            userId,
            Date((activities.firstNotNullOfOrNull { it.day } ?: now).getMillis()),
            dirty = true,
            timestampCreated = now,
            timestampUpdated = now,
            timestampCompleted = now,
            activities = activities.map { TrainingSessionActivity(guid, it.localId, it.remoteId) }
        )
        TrainingSessionDataMapper.save(session)
        return session
    }

    suspend fun markTrainingSessionCompletedByGuid(guid: String) {
        val session = TrainingSessionRepository.findOneByLocalIdDeep(guid, false)
        val now = Timestamp.now()
        session.timestampCompleted = now
        session.timestampUpdated = now
        session.dirty = true
        TrainingSessionDataMapper.save(session)
    }
}
