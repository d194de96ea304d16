package velrato.android.coaching.domain.db.client

import android.database.sqlite.SQLiteDatabase
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import rx.Single

/**
 * Removes every stored client.
 */
fun CoachClientDataMapper.deleteAll(): Single<Int> = object : AsyncDatabaseTransaction() {
    override fun perform(): Int = database.delete("coach_client", null, null)
}.execute()

/**
 * Stores the downloaded clients over the stored rows with the same remote member id, keeping
 * those rows' local ids (notes refer to them). Stored clients the download no longer holds are
 * removed, unless they hold unsent changes or are not known to the club yet. The copy of the
 * selected client in preferences is refreshed. Emits the number of clients written.
 */
fun CoachClientDataMapper.replaceCoachClients(coachClients: List<CoachClient>): Single<Int> = object : AsyncDatabaseTransaction() {
    override fun perform(): Int {
        val memberIds = coachClients.mapNotNull { it.memberId }.toSet()
        val storedIds = HashMap<Long, Long>()
        database.rawQuery("SELECT _id, member_id FROM coach_client WHERE member_id IS NOT NULL AND dirty = ?", arrayOf("0")).use { cursor ->
            while (cursor.moveToNext()) {
                storedIds[cursor.getLong(1)] = cursor.getLong(0)
            }
        }
        for ((memberId, localId) in storedIds) {
            if (memberId !in memberIds) {
                database.delete("coach_client", "_id = ?", arrayOf(localId.toString()))
            }
        }
        var count = 0
        for (coachClient in coachClients) {
            val memberId = coachClient.memberId
            coachClient.localMemberId = if (memberId == null) null else storedIds[memberId] ?: findLocalId(memberId)
            val rowId = database.insertWithOnConflict("coach_client", null, mapper.toContentValues(coachClient), SQLiteDatabase.CONFLICT_REPLACE)
            if (rowId != -1L) {
                coachClient.localMemberId = rowId
                updateLocally(coachClient)
                count++
            }
        }
        return count
    }

    private fun findLocalId(memberId: Long): Long? =
            database.rawQuery("SELECT _id FROM coach_client WHERE member_id = ?", arrayOf(memberId.toString())).use { cursor ->
                if (cursor.moveToFirst()) cursor.getLong(0) else null
            }
}.execute()
