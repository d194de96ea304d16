package velrato.android.activity_core.trainingsessions.sync

import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Sends the training sessions changed here, then downloads the ones changed on the backend since
 * the last sync of the same user. A failing request ends the sync with that error.
 */
class TrainingSessionsSync @Inject constructor() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    private val api: TrainingSessionApi by lazy {
        retrofitApiClient.microservicesRetrofitFactory.create(TrainingSessionApi::class.java)
    }

    suspend fun sync() {
        val userId = userDetails.activeUserId
        for (session in TrainingSessionRepository.findDirty()) {
            api.putTrainingSession(session.guid, TrainingSessionMapper.toPutRequestBody(session))
            TrainingSessionDataMapper.markSynced(session.guid)
        }

        // Another user's sync state does not count: download everything for this one.
        val since = if (TrainingSessionRepository.lastSyncUserId == userId) TrainingSessionRepository.lastSyncMillis else 0L
        val syncStart = Timestamp.now().getMillis()
        val downloaded = TrainingSessionMapper.fromJsonModels(api.getTrainingSessions(userId, since))
        TrainingSessionDataMapper.saveAll(downloaded)
        TrainingSessionRepository.reset(syncStart, userId)
    }
}
