package velrato.android.coaching.domain.db.client

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder

/**
 * The selected client, or null when none is selected or its row is gone.
 */
suspend fun CoachClientRepository.findSelectedCoachClientAsync(): CoachClient? = findSelectedAsync()

suspend fun CoachClientRepository.getSelectedClient(): CoachClient? = findSelectedAsync()

/**
 * The selected client's remote member id; 0 when none is selected.
 */
fun CoachClientRepository.getClientMemberId(): Long = remoteMemberId

/**
 * The club of the selected client, read from its row on the calling thread; 0 when none is
 * selected or its row is gone.
 */
fun CoachClientRepository.getClientClubId(): Long {
    val query = SqlQueryBuilder()
            .select("club_id")
            .from("coach_client")
            .where("_id")
            .isEqualTo(localMemberId)
            .build()
    query.execute().use { cursor ->
        return if (cursor.moveToFirst()) CursorHelper.getLong(cursor, "club_id") else 0L
    }
}
