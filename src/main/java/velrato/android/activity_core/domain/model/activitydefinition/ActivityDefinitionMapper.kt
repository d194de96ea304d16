/*
 * fromCursor builds an ActivityDefinition from one row, and toContentValues flattens one back.
 * List fields are stored as comma-joined text, which fromCursor parses again through intList. The
 * row has a single id column: remoteId is written to it, and the value read back fills both
 * localId and remoteId. When the cursor carries an ACTIVITY_LOCAL_ID column, that column also
 * fills activityLocalId.
 */
package velrato.android.activity_core.domain.model.activitydefinition

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Maps activity definitions to and from rows of [ActivityDefinitionTable].
 */
class ActivityDefinitionMapper @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    fun fromCursor(cursor: Cursor): ActivityDefinition = with(ActivityDefinitionTable) {
        // Because both ids come from this one value, a definition whose localId differs from its
        // remoteId keeps only remoteId after a write and read.
        val id = CursorHelper.getLong(cursor, ID)
        // Arguments are positional and must follow the ActivityDefinition constructor. A null NAME
        // or TECHNICAL_NAME becomes an empty string. Type.fromId throws
        // UnknownActivityDefinitionType for any TYPE other than 1 or 2, which aborts the read,
        // while an unknown SET_TYPE quietly becomes REPS.
        val definition = ActivityDefinition(
            id,
            id,
            CursorHelper.getString(cursor, NAME) ?: "",
            CursorHelper.getString(cursor, TECHNICAL_NAME) ?: "",
            Type.fromId(CursorHelper.getInt(cursor, TYPE)),
            SetType.fromId(CursorHelper.getInt(cursor, SET_TYPE)),
            CursorHelper.getFloat(cursor, MET),
            CursorHelper.getInt(cursor, DURATION_PER_REP),
            CursorHelper.getInt(cursor, DEFAULT_SETS),
            CursorHelper.getInt(cursor, DEFAULT_DURATION),
            intList(CursorHelper.getString(cursor, REPS_PER_SET)),
            intList(CursorHelper.getString(cursor, SECONDS_PER_SET)),
            intList(CursorHelper.getString(cursor, REST_PERIODS)),
            Difficulty.fromId(CursorHelper.getInt(cursor, DIFFICULTY)),
            CursorHelper.getString(cursor, EQUIPMENT),
            intList(CursorHelper.getString(cursor, EQUIPMENT_GROUP_IDS)),
            CursorHelper.getString(cursor, PRIMARY_MUSCLE_GROUPS),
            CursorHelper.getString(cursor, SECONDARY_MUSCLE_GROUPS),
            intList(CursorHelper.getString(cursor, PRIMARY_MUSCLE_GROUP_IDS)),
            intList(CursorHelper.getString(cursor, SECONDARY_MUSCLE_GROUP_IDS)),
            CursorHelper.getBoolean(cursor, USES_WEIGHTS),
            CursorHelper.getBoolean(cursor, USES_DISTANCE),
            CursorHelper.getBoolean(cursor, RESISTANCE_EXERCISE),
            CursorHelper.getBoolean(cursor, PRO_ONLY),
            CursorHelper.getBoolean(cursor, ENABLED),
            CursorHelper.getBoolean(cursor, DELETED),
            CursorHelper.getString(cursor, VIDEO_URL),
            CursorHelper.getString(cursor, THUMBNAIL_URL),
            CursorHelper.getString(cursor, DESCRIPTION),
            CursorHelper.getLong(cursor, CLUB_ID),
            CursorHelper.getLong(cursor, USER_ID)
        )
        // getColumnIndex returns -1 when the cursor has no such column, and then activityLocalId
        // stays null.
        if (cursor.getColumnIndex(ACTIVITY_LOCAL_ID) >= 0) {
            definition.activityLocalId = CursorHelper.getLongOrNull(cursor, ACTIVITY_LOCAL_ID)
        }
        definition
    }

    fun toContentValues(definition: ActivityDefinition): ContentValues = with(ActivityDefinitionTable) {
        ContentValues().apply {
            // Only remoteId is stored, since the table has no separate local id column.
            put(ID, definition.remoteId)
            put(NAME, definition.name)
            put(TECHNICAL_NAME, definition.technicalName)
            put(TYPE, definition.type.id)
            put(SET_TYPE, definition.setType.id)
            put(MET, definition.met)
            put(DURATION_PER_REP, definition.durationPerRep)
            put(DEFAULT_SETS, definition.defaultSetCount)
            put(DEFAULT_DURATION, definition.defaultDurationSeconds)
            // A list such as [12, 10, 8] is stored as "12,10,8" and a null list as null. An empty
            // list stores "", which intList reads back as null rather than as an empty list.
            put(REPS_PER_SET, definition.repsPerSet?.joinToString(","))
            // Null entries are dropped, so positions shift: [30, null, 45] is stored as "30,45"
            // and read back as [30, 45].
            put(SECONDS_PER_SET, definition.secondsPerSet?.filterNotNull()?.joinToString(","))
            put(REST_PERIODS, definition.restPeriods?.joinToString(","))
            put(DIFFICULTY, definition.difficulty.id)
            put(EQUIPMENT, definition.equipment)
            put(EQUIPMENT_GROUP_IDS, definition.equipmentGroupIds?.joinToString(","))
            put(PRIMARY_MUSCLE_GROUPS, definition.primaryMuscleGroups)
            put(SECONDARY_MUSCLE_GROUPS, definition.secondaryMuscleGroups)
            put(PRIMARY_MUSCLE_GROUP_IDS, definition.primaryMuscleGroupIds?.joinToString(","))
            put(SECONDARY_MUSCLE_GROUP_IDS, definition.secondaryMuscleGroupIds?.joinToString(","))
            // Booleans are stored as 1 or 0, here and in the five flags that follow.
            put(USES_WEIGHTS, if (definition.usesWeights) 1 else 0)
            put(USES_DISTANCE, if (definition.usesDistance) 1 else 0)
            put(RESISTANCE_EXERCISE, if (definition.isResistanceExercise) 1 else 0)
            put(PRO_ONLY, if (definition.proOnly) 1 else 0)
            put(ENABLED, if (definition.isEnabled) 1 else 0)
            put(DELETED, if (definition.isDeleted) 1 else 0)
            put(VIDEO_URL, definition.videoUrl)
            put(THUMBNAIL_URL, definition.thumbnailUrl)
            put(DESCRIPTION, definition.description)
            put(CLUB_ID, definition.clubId)
            put(USER_ID, definition.userId)
        }
    }

    /** "12,10,8" gives [12, 10, 8]; null or blank gives null. */
    private fun intList(value: String?): List<Int>? =
        value?.takeIf { it.isNotBlank() }?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
}
