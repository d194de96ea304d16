package velrato.android.coaching.domain.db.client.operation

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Writes every field of the client over its stored row, found by local id; returns 0 when the
 * client has no local id or no row matches.
 */
class UpdateCoachClient(val coachClient: CoachClient, val mapper: CoachClientMapper) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        val localId = coachClient.localMemberId ?: return 0
        return database.update("coach_client", mapper.toContentValues(coachClient), whereClause("_id", localId), whereArgs(localId))
    }
}
