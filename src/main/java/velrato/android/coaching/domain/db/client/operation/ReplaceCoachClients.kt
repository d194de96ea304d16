package velrato.android.coaching.domain.db.client.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Inserts each client, replacing a stored row with the same local id. A client without a local
 * id gets the new row id, and [onReplaced] is told about every client that was written.
 */
class ReplaceCoachClients(
        val coachClients: List<CoachClient>,
        val mapper: CoachClientMapper,
        val onReplaced: (CoachClient) -> Unit = {}
) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        var count = 0
        for (coachClient in coachClients) {
            val rowId = database.insertWithOnConflict("coach_client", null, mapper.toContentValues(coachClient), SQLiteDatabase.CONFLICT_REPLACE)
            if (rowId != -1L) {
                coachClient.localMemberId = rowId
                onReplaced(coachClient)
                count++
            }
        }
        return count
    }
}
