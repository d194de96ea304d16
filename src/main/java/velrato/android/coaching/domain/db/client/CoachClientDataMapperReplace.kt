package velrato.android.coaching.domain.db.client

import velrato.android.coaching.domain.db.client.operation.ReplaceCoachClients
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import rx.Single

/**
 * Stores the client, replacing its row, without changing which client is selected.
 */
fun CoachClientDataMapper.replaceCoachClients(coachClient: CoachClient): Single<Int> =
        ReplaceCoachClients(listOf(coachClient), mapper).execute()

/**
 * Refreshes the copy of the client kept in preferences, but only when it is the selected client;
 * the database row is left to updateCoachClient.
 */
fun CoachClientDataMapper.updateLocally(coachClient: CoachClient) {
    val selectedLocalId = VelratoAppBase.prefs.getInt(CoachClientRepository.SELECTED_COACH_CLIENT_LOCAL_MEMBER_ID, 0).toLong()
    if (selectedLocalId != 0L && selectedLocalId == coachClient.localMemberId) {
        saveSelectedCoachClient(coachClient)
    }
}
