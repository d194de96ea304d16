package velrato.android.activity_core.domain.db.activity

import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activity.ActivityTable.DEFINITION_ID
import velrato.android.activity_core.domain.db.activity.ActivityTable.DELETED
import velrato.android.activity_core.domain.db.activity.ActivityTable.DIRTY
import velrato.android.activity_core.domain.db.activity.ActivityTable.DONE
import velrato.android.activity_core.domain.db.activity.ActivityTable.EXTERNAL_ORIGIN
import velrato.android.activity_core.domain.db.activity.ActivityTable.ID
import velrato.android.activity_core.domain.db.activity.ActivityTable.LAST_MODIFIED
import velrato.android.activity_core.domain.db.activity.ActivityTable.ORDER
import velrato.android.activity_core.domain.db.activity.ActivityTable.REMOTE_ID
import velrato.android.activity_core.domain.db.activity.ActivityTable.TABLE
import velrato.android.activity_core.domain.db.activity.ActivityTable.TIMESTAMP
import velrato.android.activity_core.domain.db.activity.ActivityTable.USER_ID
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

/**
 * Reads activities. Queries for a user's day leave out deleted activities and plan templates
 * (which have no day). User ids are taken as any number, since callers hold them as Int or Long.
 */
class ActivityRepository @Inject constructor() {

    @Inject
    lateinit var activityMapper: ActivityMapper

    fun findByLocalId(localId: Long): Single<Activity?> =
        ActivityCoreDatabase.single { findByLocalIdNow(localId) }

    suspend fun findByLocalIdAsync(localId: Long): Activity? = withContext(Dispatchers.IO) {
        findByLocalIdNow(localId)
    }

    /** Activities in the order of the given ids; unknown ids are left out. */
    suspend fun findByLocalIdsAsync(localIds: List<Long>): List<Activity> = withContext(Dispatchers.IO) {
        if (localIds.isEmpty()) {
            return@withContext emptyList<Activity>()
        }
        val placeholders = localIds.joinToString(",") { "?" }
        val activities = select("$ID IN ($placeholders)", localIds)
        localIds.mapNotNull { id -> activities.firstOrNull { it.localId == id } }
    }

    fun findLatestForDefinitionRx(userId: Number, definitionLocalId: Long): Single<Activity?> =
        ActivityCoreDatabase.single { findLatestForDefinitionNow(userId, definitionLocalId) }

    /** Definitions are stored under their backend id, so this is [findLatestForDefinitionRx]. */
    fun findByDefinitionRemoteId(userId: Number, definitionRemoteId: Long): Single<Activity?> =
        findLatestForDefinitionRx(userId, definitionRemoteId)

    suspend fun findLatestForDefinition(userId: Number, definitionLocalId: Long): Activity? = withContext(Dispatchers.IO) {
        findLatestForDefinitionNow(userId, definitionLocalId)
    }

    suspend fun countForDay(userId: Number, day: Timestamp): Int = withContext(Dispatchers.IO) {
        countForDayNow(userId, day)
    }

    fun countForDayRx(userId: Number, day: Timestamp): Single<Int> =
        ActivityCoreDatabase.single { countForDayNow(userId, day) }

    suspend fun getActivityCount(userId: Number, day: Timestamp): Int = countForDay(userId, day)

    /** The order a new activity gets at the end of the user's day: the highest order plus one. */
    fun getNextOrder(userId: Number, day: Timestamp): Single<Int?> = ActivityCoreDatabase.single {
        if (countForDayNow(userId, day) == 0) {
            0
        } else {
            ActivityCoreDatabase.queryLong(
                "SELECT MAX($ORDER) FROM $TABLE WHERE $USER_ID = ? AND $TIMESTAMP >= ? AND $TIMESTAMP <= ? AND $DELETED = 0",
                listOf(userId.toLong(), startOf(day), endOf(day))
            ).toInt() + 1
        }
    }

    fun getActivitiesForDay(userId: Number, day: Timestamp): Single<List<Activity>> = ActivityCoreDatabase.single {
        selectForDay(userId, day, null, "$ORDER ASC")
    }

    /**
     * The activity of a definition from an outside source at the given day and order; emits null
     * when there is none.
     */
    @Suppress("UNCHECKED_CAST")
    fun findActivity(definitionLocalId: Long, externalOrigin: String, day: Timestamp, order: Int): Single<Activity> =
        ActivityCoreDatabase.single {
            select(
                "$DEFINITION_ID = ? AND LOWER($EXTERNAL_ORIGIN) = LOWER(?) AND $TIMESTAMP >= ? AND $TIMESTAMP <= ? AND $ORDER = ? AND $DELETED = 0",
                listOf(definitionLocalId, externalOrigin, startOf(day), endOf(day), order)
            ).firstOrNull()
        } as Single<Activity>

    fun findExternalActivityForDay(definitionLocalId: Long, externalOrigin: String, day: Timestamp, userId: Number): Single<Activity?> =
        ActivityCoreDatabase.single {
            selectForDay(userId, day, Pair(definitionLocalId, externalOrigin), "$LAST_MODIFIED DESC").firstOrNull()
        }

    suspend fun findByExternalOrigin(externalOrigin: String, day: Timestamp, userId: Number): List<Activity> = withContext(Dispatchers.IO) {
        select(
            "LOWER($EXTERNAL_ORIGIN) = LOWER(?) AND $USER_ID = ? AND $TIMESTAMP >= ? AND $TIMESTAMP <= ? AND $DELETED = 0",
            listOf(externalOrigin, userId.toLong(), startOf(day), endOf(day))
        )
    }

    /**
     * The sync lists split the changed (dirty) activities with a day: new ones have no backend id
     * yet, updated ones have one. Plan templates (no day) go with their plan definition instead.
     */
    suspend fun findUnsynced(): List<Activity> = withContext(Dispatchers.IO) {
        select("$DIRTY = 1 AND $REMOTE_ID IS NULL AND $DELETED = 0 AND $TIMESTAMP IS NOT NULL", emptyList(), "$ID ASC")
    }

    suspend fun findUpdated(): List<Activity> = withContext(Dispatchers.IO) {
        select("$DIRTY = 1 AND $REMOTE_ID IS NOT NULL AND $DELETED = 0 AND $TIMESTAMP IS NOT NULL", emptyList(), "$ID ASC")
    }

    /** Every activity marked deleted, with or without a backend id. */
    suspend fun findDeleted(): List<Activity> = withContext(Dispatchers.IO) {
        select("$DELETED = 1", emptyList(), "$ID ASC")
    }

    /** The done activities of the user made from the definition, oldest first. */
    suspend fun findDoneForDefinition(userId: Number, definitionId: Long): List<Activity> = withContext(Dispatchers.IO) {
        select(
            "$USER_ID = ? AND $DEFINITION_ID = ? AND $DONE = 1 AND $DELETED = 0 AND $TIMESTAMP IS NOT NULL",
            listOf(userId.toLong(), definitionId),
            "$TIMESTAMP ASC"
        )
    }

    /** The template activities of a plan definition (those of no plan instance), by workout day and order. */
    fun findTemplatesOfPlan(elraLorLocalId: Long): Single<List<Activity>> = ActivityCoreDatabase.single {
        select(
            "${ActivityTable.PLAN_DEFINITION_ID} = ? AND ${ActivityTable.PLAN_INSTANCE_ID} IS NULL AND $DELETED = 0",
            listOf(elraLorLocalId),
            "${ActivityTable.DAY} ASC, $ORDER ASC"
        )
    }

    fun findByRemoteId(remoteId: Long): Single<Activity?> = ActivityCoreDatabase.single {
        select("$REMOTE_ID = ?", listOf(remoteId)).firstOrNull()
    }

    /** All stored activities of the user, those marked deleted but not yet synced included. */
    fun findForUser(userId: Number): Single<List<Activity>> = ActivityCoreDatabase.single {
        select("$USER_ID = ?", listOf(userId.toLong()), "$ID ASC")
    }

    /** Runs a query over [ActivityTable] that selects whole rows. */
    fun queryActivities(query: SqlQueryBuilder.SqlQuery): Single<List<Activity>> = ActivityCoreDatabase.single {
        query.execute().use { cursor ->
            val result = ArrayList<Activity>(cursor.count)
            while (cursor.moveToNext()) {
                result.add(activityMapper.fromCursor(cursor))
            }
            result
        }
    }

    private fun findByLocalIdNow(localId: Long): Activity? = select("$ID = ?", listOf(localId)).firstOrNull()

    private fun findLatestForDefinitionNow(userId: Number, definitionLocalId: Long): Activity? =
        select(
            "$USER_ID = ? AND $DEFINITION_ID = ? AND $DELETED = 0 AND $TIMESTAMP IS NOT NULL",
            listOf(userId.toLong(), definitionLocalId),
            "$TIMESTAMP DESC, $LAST_MODIFIED DESC"
        ).firstOrNull()

    private fun countForDayNow(userId: Number, day: Timestamp): Int =
        ActivityCoreDatabase.queryLong(
            "SELECT COUNT(*) FROM $TABLE WHERE $USER_ID = ? AND $TIMESTAMP >= ? AND $TIMESTAMP <= ? AND $DELETED = 0",
            listOf(userId.toLong(), startOf(day), endOf(day))
        ).toInt()

    private fun selectForDay(userId: Number, day: Timestamp, external: Pair<Long, String>?, orderBy: String): List<Activity> {
        var where = "$USER_ID = ? AND $TIMESTAMP >= ? AND $TIMESTAMP <= ? AND $DELETED = 0"
        val args = mutableListOf<Any?>(userId.toLong(), startOf(day), endOf(day))
        if (external != null) {
            where += " AND $DEFINITION_ID = ? AND LOWER($EXTERNAL_ORIGIN) = LOWER(?)"
            args.add(external.first)
            args.add(external.second)
        }
        return select(where, args, orderBy)
    }

    private fun select(where: String, args: List<Any?>, orderBy: String? = null): List<Activity> =
        ActivityCoreDatabase.query(
            "SELECT * FROM $TABLE WHERE $where" + (orderBy?.let { " ORDER BY $it" } ?: ""),
            args
        ) { activityMapper.fromCursor(it) }

    private fun startOf(day: Timestamp) = day.startOfDay().getMillis()

    private fun endOf(day: Timestamp) = day.endOfDay().getMillis()
}
