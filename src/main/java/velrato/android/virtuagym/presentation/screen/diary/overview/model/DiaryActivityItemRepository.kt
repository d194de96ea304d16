/*
 * Reads the active user's non-deleted activities from the local database and shapes them for the
 * diary. getActivityGroups runs one joined query over a day range, copies each row into a Row,
 * drops repeated rows of the same activity, groups the rest by day and plan instance, and builds
 * each group in toGroup. getDefinitionIds gives, per plan instance, the days that have activities,
 * and mapDateRange reads the two ends of a range query. The queries run on Dispatchers.IO, close
 * their cursors through use, and need userDetails injected first.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Reads the user's activities (actinst, timestamps in milliseconds) for the diary and groups them
 * per day and workout.
 */
class DiaryActivityItemRepository @Inject constructor() {

    /**
     * The active user's id filters every query here; being lateinit, reading it before injection
     * throws.
     */
    @Inject
    lateinit var userDetails: UserDetails

    /** The column of the activity table as the diary queries name it. */
    fun getColumn(column: String): String = "${ActivityTable.TABLE}.$column"

    /**
     * Maps the row of the diary's date range query (columns start and end) to the first and the
     * last day; a missing value gives 0.
     */
    fun mapDateRange(cursor: Cursor): List<Timestamp> = cursor.use {
        // Only the first row is read, and use closes the cursor whichever branch returns.
        if (it.moveToFirst()) {
            listOf(Timestamp.fromMillis(CursorHelper.getLong(it, "start")), Timestamp.fromMillis(CursorHelper.getLong(it, "end")))
        } else {
            listOf(Timestamp.fromMillis(0L), Timestamp.fromMillis(0L))
        }
    }

    /**
     * The bounds are widened to whole days and both ends are inclusive: an end at 09:00 still
     * includes an activity logged at 23:00 that day. Rows come ordered by timestamp, then the
     * order column, and groupBy keeps keys in the order they first appear, so groups are returned
     * by their earliest activity.
     */
    suspend fun getActivityGroups(start: Timestamp, end: Timestamp): List<DiaryDayActivityGroup> = withContext(Dispatchers.IO) {
        // The LEFT JOINs keep activities that have no definition, plan or session, and leave those
        // columns null. When several training_session_activity rows point to one activity, the
        // join yields that activity more than once. Sessions with a non-zero deletion time are
        // left out of the join.
        val rows = DatabaseHolder.database.rawQuery(
            "SELECT a.${ActivityTable.ID} AS local_id, a.${ActivityTable.TIMESTAMP} AS timestamp, a.${ActivityTable.DONE} AS done, " +
                "a.${ActivityTable.PLAN_INSTANCE_ID} AS plan_instance_id, a.${ActivityTable.DAY} AS plan_day, a.${ActivityTable.REPS} AS reps, " +
                "a.${ActivityTable.EXTERNAL_ORIGIN} AS external_origin, a.${ActivityTable.EXTERNAL_DATA_TYPE} AS external_data_type, " +
                "a.${ActivityTable.EXTERNAL_ID} AS external_id, d.${ActivityDefinitionTable.NAME} AS definition_name, " +
                "d.${ActivityDefinitionTable.THUMBNAIL_URL} AS definition_thumb, p.${ElraLorTable.NAME} AS plan_name, " +
                "p.${ElraLorTable.THUMBNAIL} AS plan_thumb, p.${ElraLorTable.DURATION} AS plan_duration, " +
                "p.${ElraLorTable.DESCRIPTION} AS plan_description, ts.guid AS session_guid, ts.timestamp_completed AS session_completed " +
                "FROM ${ActivityTable.TABLE} a " +
                "LEFT JOIN ${ActivityDefinitionTable.TABLE} d ON d.${ActivityDefinitionTable.ID} = a.${ActivityTable.DEFINITION_ID} " +
                "LEFT JOIN ${PlanInstanceTable.TABLE} pi ON pi.${PlanInstanceTable.ID} = a.${ActivityTable.PLAN_INSTANCE_ID} " +
                "LEFT JOIN ${ElraLorTable.TABLE} p ON p.${ElraLorTable.ID} = pi.${PlanInstanceTable.LOCAL_PLAN_DEFINITION_ID} " +
                "LEFT JOIN training_session_activity tsa ON tsa.local_id = a.${ActivityTable.ID} " +
                "LEFT JOIN training_session ts ON ts.guid = tsa.training_session_guid AND (ts.timestamp_deleted IS NULL OR ts.timestamp_deleted = 0) " +
                "WHERE a.${ActivityTable.USER_ID} = ? AND a.${ActivityTable.DELETED} = 0 " +
                "AND a.${ActivityTable.TIMESTAMP} >= ? AND a.${ActivityTable.TIMESTAMP} <= ? " +
                "ORDER BY a.${ActivityTable.TIMESTAMP} ASC, a.${ActivityTable.ORDER} ASC",
            arrayOf(userDetails.activeUserId.toString(), start.startOfDay().getMillis().toString(), end.endOfDay().getMillis().toString())
        ).use { cursor ->
            val list = mutableListOf<Row>()
            // Row reads its columns by alias, so each Row must be built while the cursor sits on
            // that row.
            while (cursor.moveToNext()) {
                list.add(Row(cursor))
            }
            list
        }
        // distinctBy keeps the first row of each local id in query order. Activities with the same
        // plan instance id on the same day share a group: plan 7 at 08:00 and 19:00 plus one
        // activity of another plan that day give two groups.
        rows.distinctBy { it.localId }
            .groupBy { Pair(Timestamp.fromMillis(it.timestamp).startOfDay().getMillis(), it.planInstanceId) }
            .map { (key, groupRows) -> toGroup(Timestamp.fromMillis(key.first), key.second, groupRows) }
    }

    /**
     * For each workout (plan instance) of the user, the days on which it has activities, in
     * ascending order.
     */
    suspend fun getDefinitionIds(): Map<Long, Set<Long>> = withContext(Dispatchers.IO) {
        // A TreeSet keeps each plan's days sorted and drops repeats, so three activities of one
        // plan on one day add a single day.
        val days = mutableMapOf<Long, java.util.TreeSet<Long>>()
        // Only rows with a plan instance above 0 and a timestamp are read, so every key is a real
        // plan instance.
        DatabaseHolder.database.rawQuery(
            "SELECT ${ActivityTable.PLAN_INSTANCE_ID}, ${ActivityTable.TIMESTAMP} FROM ${ActivityTable.TABLE} " +
                "WHERE ${ActivityTable.USER_ID} = ? AND ${ActivityTable.DELETED} = 0 AND ${ActivityTable.PLAN_INSTANCE_ID} > 0 " +
                "AND ${ActivityTable.TIMESTAMP} IS NOT NULL",
            arrayOf(userDetails.activeUserId.toString())
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Column 0 is the plan instance and column 1 the timestamp, in SELECT order; the
                // timestamp is cut to the start of its day.
                val day = Timestamp.fromMillis(cursor.getLong(1)).startOfDay().getMillis()
                days.getOrPut(cursor.getLong(0)) { java.util.TreeSet() }.add(day)
            }
        }
        // The mutable map is returned under the read-only Map type.
        days
    }

    /**
     * groupBy only makes non-empty lists, so rows.first() has a row to return. Rows are sorted
     * into video, steps, external and own lists, and each list feeds its own fields of the group.
     */
    private fun toGroup(day: Timestamp, planInstanceId: Long, rows: List<Row>): DiaryDayActivityGroup {
        val videos = rows.filter { it.isVideoWorkout }
        val steps = rows.filter { it.externalDataType == STEPS }
        val external = rows.filter { it.externalOrigin != null && !it.isVideoWorkout && it.externalDataType != STEPS }
        val own = rows.filter { it.externalOrigin == null && !it.isVideoWorkout }
        // Workout name, thumbnail, duration, description and plan day come from the group's
        // earliest row; every row of the group has the same plan instance.
        val first = rows.first()
        // The first row joined to a non-deleted session supplies the session guid and completion
        // time.
        val session = rows.firstOrNull { it.sessionGuid != null }

        // Sums the reps of the steps rows whose origin string parses to the given origin: two
        // Google Fit rows of 3000 and 2500 give 5500.
        fun stepsOf(origin: ExternalOrigin): Int =
            steps.filter { ExternalOrigin.fromString(it.externalOrigin) == origin }.sumOf { it.reps }

        // amountOfWorkoutActivities counts own activities only for plan groups and is 0 otherwise;
        // the session counts as completed only when its completion time is above 0.
        return DiaryDayActivityGroup(
            timestamp = day,
            workoutId = planInstanceId,
            workoutName = first.planName,
            workoutThumb = first.planThumb,
            workoutDuration = first.planDuration,
            workoutDescription = first.planDescription,
            workoutEndReasons = emptyList(),
            workoutEndReasonIndex = first.planDay,
            amountOfWorkoutActivities = if (planInstanceId > 0L) own.size else 0,
            amountOfActivities = own.size,
            amountOfDoneActivities = own.count { it.done },
            amountOfExternalActivities = external.size,
            thumbs = own.mapNotNull { it.definitionThumb },
            activityName = own.firstOrNull()?.definitionName,
            externalThumbs = external.mapNotNull { it.definitionThumb },
            externalActivityName = external.firstOrNull()?.definitionName,
            externalOrigin = external.firstOrNull()?.externalOrigin,
            trainingSessionGuid = session?.sessionGuid,
            trainingSessionCompleted = (session?.sessionCompleted ?: 0L) > 0L,
            zallaFenWatchSteps = stepsOf(ExternalOrigin.NEO_HEALTH_WATCH),
            zallaFenGoSteps = stepsOf(ExternalOrigin.NEO_HEALTH_GO),
            zallaFenOneSteps = stepsOf(ExternalOrigin.NEO_HEALTH_ONE),
            googleFitSteps = stepsOf(ExternalOrigin.GOOGLE_FIT),
            appleHealthKitSteps = stepsOf(ExternalOrigin.APPLE_HEALTH_KIT),
            videoWorkouts = videos.map {
                // A missing or non-numeric external id becomes video id 0.
                DiaryDayActivityGroup.VideoWorkoutEntry(it.localId, it.externalId?.toLongOrNull() ?: 0L, it.externalDataType!!, it.done)
            }
        )
    }

    /**
     * Copies every column it needs at construction, so the values stay usable after the cursor is
     * closed.
     */
    private class Row(cursor: Cursor) {
        val localId = CursorHelper.getLong(cursor, "local_id")
        val timestamp = CursorHelper.getLong(cursor, "timestamp")
        val done = CursorHelper.getBoolean(cursor, "done")
        val planInstanceId = CursorHelper.getLong(cursor, "plan_instance_id")
        val planDay = CursorHelper.getInt(cursor, "plan_day")
        val reps = CursorHelper.getInt(cursor, "reps")
        val externalOrigin = CursorHelper.getString(cursor, "external_origin")
        val externalDataType = CursorHelper.getString(cursor, "external_data_type")
        val externalId = CursorHelper.getString(cursor, "external_id")
        val definitionName = CursorHelper.getString(cursor, "definition_name")
        val definitionThumb = CursorHelper.getString(cursor, "definition_thumb")
        val planName = CursorHelper.getString(cursor, "plan_name")
        val planThumb = CursorHelper.getString(cursor, "plan_thumb")
        val planDuration = CursorHelper.getInt(cursor, "plan_duration")
        val planDescription = CursorHelper.getString(cursor, "plan_description")
        val sessionGuid = CursorHelper.getString(cursor, "session_guid")
        /**
         * Null when no session row was joined, which toGroup treats as not completed.
         */
        val sessionCompleted = CursorHelper.getLongOrNull(cursor, "session_completed")

        /**
         * Computed on every read from the external data type.
         */
        val isVideoWorkout: Boolean
            get() = externalDataType == VOD_VIDEO || externalDataType == CLUB_VIDEO
    }

    /**
     * The data type constants are compared with the external_data_type column;
     * DiaryVideoWorkoutItemInteractor reuses VOD_VIDEO to pick a content type.
     */
    companion object {
        /**
         * Rows of this data type carry a step count in reps.
         */
        const val STEPS = "steps"

        /** External data types of activities that record a followed on-demand or club video. */
        const val VOD_VIDEO = "vod_video"
        const val CLUB_VIDEO = "club_video"
    }
}
