package velrato.android.virtuagym.domain.sync.task.coach.event

import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.api.clubevent.requester.CoachClientClubEventRequester
import velrato.android.virtuagym.domain.sync.task.clubevent.DownloadClubEvents
import javax.inject.Inject

/**
 * Downloads the selected client's data with the coach requester.
 */
class CoachClientDownloadClubEvents @Inject constructor() : DownloadClubEvents() {

    @Inject
    lateinit var coachRequester: CoachClientClubEventRequester

    /** The user id of the selected client; set by the task. */
    var clientUserId: Long? = null

    override suspend fun run() {
        val userId = clientUserId ?: return
        dataMapper.replace(coachRequester.getClubEvents(userId).await()).await()
    }
}
