/*
 * Reads instruction steps, either by the definition's backend id directly or by activity local ids
 * through a join from activities to their definition. Both activity paths go through
 * findForActivities, which first drops null ids. fromCursor turns each row into an
 * ActivityInstruction and adds the activity's local id only on the join path. Rx callers get a
 * Single, and the suspend variants run the same query on the IO dispatcher.
 */
package velrato.android.activity_core.domain.db.activityinstruction

import android.database.Cursor
import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable.DEFINITION_ID
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable.ID
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable.IMAGE_URL
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable.ORDER
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable.TABLE
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable.TEXT
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.data.db.CursorHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

/**
 * Reads the instruction steps of activity definitions, in step order.
 */
class ActivityInstructionRepository @Inject constructor() {

    /**
     * The definition column is matched against the definition's backend id, and the results carry
     * no activity local id.
     */
    fun findByDefinitionRemoteId(definitionRemoteId: Long): Single<List<ActivityInstruction>> = ActivityCoreDatabase.single {
        ActivityCoreDatabase.query(
            "SELECT * FROM $TABLE WHERE $DEFINITION_ID = ? ORDER BY $ORDER ASC",
            listOf(definitionRemoteId)
        ) { fromCursor(it, null) }
    }

    /** An activity without a local id (not stored) has no instructions here. */
    fun findByActivityLocalId(activityLocalId: Long?): Single<List<ActivityInstruction>> =
        ActivityCoreDatabase.single { findForActivities(listOfNotNull(activityLocalId)) }

    /**
     * Same lookup as findByActivityLocalId, but it suspends on the IO dispatcher instead of
     * returning a Single.
     */
    suspend fun findByActivityLocalIdAsync(activityLocalId: Long?): List<ActivityInstruction> = withContext(Dispatchers.IO) {
        findForActivities(listOfNotNull(activityLocalId))
    }

    /** The instructions of the definitions of these activities, each with its activity's local id. */
    suspend fun findByLocalIdsAsync(activityLocalIds: List<Long?>): List<ActivityInstruction> = withContext(Dispatchers.IO) {
        // Null ids are dropped, so a list of only nulls gives an empty result without a query.
        findForActivities(activityLocalIds.filterNotNull())
    }

    private fun findForActivities(activityLocalIds: List<Long>): List<ActivityInstruction> {
        // With no ids there is nothing to match, so the query is skipped.
        if (activityLocalIds.isEmpty()) {
            return emptyList()
        }
        // One placeholder per id, so three ids give "?,?,?", bound in the order of
        // activityLocalIds.
        val placeholders = activityLocalIds.joinToString(",") { "?" }
        // The alias puts the activity's id into a column named activity_local_id. Two listed
        // activities of the same definition each get their own copy of every step. Rows are sorted
        // by step only, so the steps of different activities interleave.
        return ActivityCoreDatabase.query(
            "SELECT i.*, a.${ActivityTable.ID} AS $ACTIVITY_LOCAL_ID FROM $TABLE i" +
                " JOIN ${ActivityTable.TABLE} a ON a.${ActivityTable.DEFINITION_ID} = i.$DEFINITION_ID" +
                " WHERE a.${ActivityTable.ID} IN ($placeholders) ORDER BY i.$ORDER ASC",
            activityLocalIds
        ) { fromCursor(it, CursorHelper.getLongOrNull(it, ACTIVITY_LOCAL_ID)) }
    }

    /**
     * Missing text becomes an empty string, while the row id and the image URL stay nullable.
     */
    private fun fromCursor(cursor: Cursor, activityLocalId: Long?) = ActivityInstruction(
        CursorHelper.getLongOrNull(cursor, ID),
        CursorHelper.getLong(cursor, DEFINITION_ID),
        CursorHelper.getInt(cursor, ORDER),
        CursorHelper.getString(cursor, TEXT) ?: "",
        CursorHelper.getString(cursor, IMAGE_URL),
        activityLocalId
    )

    companion object {
        // This is the alias of the joined activity id column, not a column of the instruction
        // table.
        private const val ACTIVITY_LOCAL_ID = "activity_local_id"
    }
}
