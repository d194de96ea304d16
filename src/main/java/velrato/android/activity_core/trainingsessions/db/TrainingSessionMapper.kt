/*
 * Converts training sessions between three forms: backend JSON models, database rows and PUT
 * request bodies. Perform dates are always written and read as yyyy-MM-dd strings. All other
 * timestamps travel as epoch milliseconds. In the database, a missing deleted or completed time is
 * stored as NULL, and on read a 0 also counts as missing. In the PUT body, a missing time is sent
 * as 0.
 */
package velrato.android.activity_core.trainingsessions.db

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel
import velrato.android.common.domain.api.trainingsession.requestbody.TrainingSessionPutRequestBody
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectMapper
import java.text.SimpleDateFormat
import java.util.Date

object TrainingSessionMapper : Mapper(), Mapper.ContentValuesMapper<TrainingSession>, Mapper.CursorMapper, SyncableObjectMapper<TrainingSession> {

    /**
     * Sessions built from JSON are marked not dirty. Their activities carry only remote ids, for
     * example activity_instances [7, 9] becomes two activities with remoteId 7 and 9, both under
     * the session guid and with no local id.
     */
    fun fromJsonModels(jsonModels: List<TrainingSessionJsonModel>): List<TrainingSession> =
        mutableListOf<TrainingSession>().also { trainingSessions ->
            jsonModels.forEach { jsonModel ->
                trainingSessions.add(
                    TrainingSession(
                        jsonModel.guid,
                        jsonModel.user_id,
                        performDate = SimpleDateFormat("yyyy-MM-dd").parse(jsonModel.perform_date)!!,
                        dirty = false,
                        timestampCreated = Timestamp.fromMillis(jsonModel.timestamp_created),
                        timestampUpdated = Timestamp.fromMillis(jsonModel.timestamp_updated),
                        timestampDeleted = jsonModel.timestamp_deleted?.let { Timestamp.fromMillis(it) },
                        timestampCompleted = jsonModel.timestamp_completed?.let { Timestamp.fromMillis(it) },
                        activities = jsonModel.activity_instances.map { remoteId ->
                            TrainingSessionActivity(
                                jsonModel.guid,
                                localId = null,
                                remoteId = remoteId,
                            )
                        },
                    ),
                )
            }
        }

    /**
     * Only the session columns are read here. The result is built without any activities.
     */
    override fun fromCursor(cursor: Cursor): Any {
        val performDate = CursorHelper.getString(cursor, "perform_date")
        // SimpleDateFormat parses in the default time zone, so the stored day becomes midnight
        // local time before it is wrapped in a new Date.
        val performDateTimestamp = SimpleDateFormat("yyyy-MM-dd").parse(performDate!!)!!.time
        // The takeIf checks below turn 0 into null, so a stored 0 reads back the same as no
        // timestamp at all.
        val timestampDeleted = CursorHelper.getLong(cursor, "timestamp_deleted")
        val timestampCompleted = CursorHelper.getLong(cursor, "timestamp_completed")

        return TrainingSession(
            CursorHelper.getString(cursor, "guid")!!,
            CursorHelper.getInt(cursor, "user_id"),
            Date(performDateTimestamp),
            CursorHelper.getBoolean(cursor, "dirty"),
            Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_created")),
            Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_updated")),
            timestampDeleted.takeIf { it != 0L }?.let { Timestamp.fromMillis(timestampDeleted) },
            timestampCompleted.takeIf { it != 0L }?.let { Timestamp.fromMillis(timestampCompleted) },
        )
    }

    override fun toContentValues(entity: TrainingSession): ContentValues {
        val performDate = SimpleDateFormat("yyyy-MM-dd").format(entity.performDate)

        return ContentValues().apply {
            put("guid", entity.guid)
            put("user_id", entity.userId)
            put("perform_date", performDate)
            // Dirty is stored as 1 or 0 and read back with getBoolean in fromCursor.
            put("dirty", if (entity.dirty) 1 else 0)
            put("timestamp_created", entity.timestampCreated.getMillis())
            put("timestamp_updated", entity.timestampUpdated.getMillis())
            // A null deleted or completed timestamp is put as a null value, so the column holds
            // NULL rather than 0.
            put("timestamp_deleted", entity.timestampDeleted?.getMillis())
            put("timestamp_completed", entity.timestampCompleted?.getMillis())
        }
    }

    /**
     * Builds the PUT body. A missing completed or deleted time is sent as 0, and the perform date
     * uses the same yyyy-MM-dd format as the database.
     */
    fun toPutRequestBody(trainingSession: TrainingSession) =
        TrainingSessionPutRequestBody(
            guid = trainingSession.guid,
            perform_date = SimpleDateFormat("yyyy-MM-dd").format(trainingSession.performDate),
            timestamp_created = trainingSession.timestampCreated.getMillis(),
            timestamp_updated = trainingSession.timestampUpdated.getMillis(),
            timestamp_completed = trainingSession.timestampCompleted?.getMillis() ?: 0,
            timestamp_deleted = trainingSession.timestampDeleted?.getMillis() ?: 0,
            activity_instances = mutableListOf<Long>().also { remoteIds ->
                trainingSession.activities?.forEach {
                    // return@forEach skips only the current activity. Remote ids [5, null, 8]
                    // become [5, 8], and null activities give an empty list.
                    remoteIds.add(it.remoteId ?: return@forEach)
                }
            },
        )
}
