package velrato.android.activity_core.trainingsessions.db

import android.database.Cursor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.common.data.db.DatabaseHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads training sessions, and keeps the sync state: the time of the last download and the user
 * it was for.
 */
object TrainingSessionRepository {

    val instance: TrainingSessionRepository
        get() = this

    var lastSyncMillis: Long = 0L
        private set

    var lastSyncUserId: Int? = null
        private set

    /** Sets the sync state; (0, null) makes the next sync download everything. */
    fun reset(lastSyncMillis: Long, lastSyncUserId: Int?) {
        this.lastSyncMillis = lastSyncMillis
        this.lastSyncUserId = lastSyncUserId
    }

    /**
     * The session with this guid; with [deep] its activities are loaded too. Throws when there is
     * no such session.
     */
    suspend fun findOneByLocalIdDeep(guid: String, deep: Boolean): TrainingSession = withContext(Dispatchers.IO) {
        val session = select("guid = ?", arrayOf(guid)).firstOrNull()
            ?: throw NoSuchElementException("No training session $guid")
        if (deep) {
            session.activities = findActivities(guid)
        }
        session
    }

    /** Sessions changed here and not yet sent, with their activities. */
    suspend fun findDirty(): List<TrainingSession> = withContext(Dispatchers.IO) {
        select("dirty = 1", emptyArray()).onEach { it.activities = findActivities(it.guid) }
    }

    private fun findActivities(guid: String): List<TrainingSessionActivity> =
        DatabaseHolder.database.rawQuery(
            "SELECT * FROM ${TrainingSessionDataMapper.ACTIVITY_TABLE} WHERE training_session_guid = ? ORDER BY _id ASC",
            arrayOf(guid)
        ).use { cursor -> mapAll(cursor) { TrainingSessionActivityMapper.fromCursor(it) as TrainingSessionActivity } }

    private fun select(where: String, args: Array<String>): List<TrainingSession> =
        DatabaseHolder.database.rawQuery("SELECT * FROM ${TrainingSessionDataMapper.TABLE} WHERE $where", args)
            .use { cursor -> mapAll(cursor) { TrainingSessionMapper.fromCursor(it) as TrainingSession } }

    private fun <T> mapAll(cursor: Cursor, map: (Cursor) -> T): List<T> {
        val result = ArrayList<T>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(map(cursor))
        }
        return result
    }
}
