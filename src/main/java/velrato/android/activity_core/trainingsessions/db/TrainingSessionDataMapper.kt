/*
 * Saves, marks and clears training sessions and their activities in the shared DatabaseHolder
 * database, running each call on the IO dispatcher. save is a one-item saveAll, and saveAll writes
 * its whole list in one transaction.
 */
package velrato.android.activity_core.trainingsessions.db

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.db.DatabaseHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes training sessions and their activities. A session replaces the stored one with the same
 * guid; when its activities are loaded they replace the stored list.
 */
object TrainingSessionDataMapper {

    const val TABLE = "training_session"
    const val ACTIVITY_TABLE = "training_session_activity"

    suspend fun save(trainingSession: TrainingSession) = withContext(Dispatchers.IO) {
        saveAll(listOf(trainingSession))
    }

    /**
     * If anything throws, setTransactionSuccessful is never reached and endTransaction rolls the
     * whole batch back. Activities of null keep the stored ones, and an empty list removes them
     * all; e.g. a session stored with 3 activities and saved with 2 ends up with those 2.
     */
    suspend fun saveAll(trainingSessions: List<TrainingSession>) = withContext(Dispatchers.IO) {
        val db = DatabaseHolder.database
        db.beginTransaction()
        try {
            trainingSessions.forEach { trainingSession ->
                db.insertWithOnConflict(TABLE, null, TrainingSessionMapper.toContentValues(trainingSession), SQLiteDatabase.CONFLICT_REPLACE)
                trainingSession.activities?.let { activities ->
                    db.delete(ACTIVITY_TABLE, "training_session_guid = ?", arrayOf(trainingSession.guid))
                    // Plain insert returns -1 for a failed row instead of throwing, so such a row
                    // does not roll the batch back.
                    activities.forEach { db.insert(ACTIVITY_TABLE, null, TrainingSessionActivityMapper.toContentValues(it)) }
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Clears the dirty flag of a session the backend has received. */
    suspend fun markSynced(guid: String) = withContext(Dispatchers.IO) {
        val values = android.content.ContentValues().apply { put("dirty", 0) }
        DatabaseHolder.database.update(TABLE, values, "guid = ?", arrayOf(guid))
    }

    /**
     * Activities are deleted before sessions and outside a transaction, so a failure between the
     * two deletes leaves sessions without activities.
     */
    suspend fun deleteAll() = withContext(Dispatchers.IO) {
        val db = DatabaseHolder.database
        db.delete(ACTIVITY_TABLE, null, null)
        db.delete(TABLE, null, null)
    }
}
