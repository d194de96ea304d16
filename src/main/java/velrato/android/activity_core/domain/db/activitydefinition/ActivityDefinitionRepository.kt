package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.ACTIVITY_LOCAL_ID
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.CLUB_ID
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.ID
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.TABLE
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.DELETED
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.DIFFICULTY
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.ENABLED
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.EQUIPMENT
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.NAME
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.PRIMARY_MUSCLE_GROUP_IDS
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.PRIMARY_MUSCLE_GROUPS
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.SECONDARY_MUSCLE_GROUPS
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.SECONDARY_MUSCLE_GROUP_IDS
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.TYPE
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

/**
 * Reads activity definitions. Their local id is the backend id, so lookups by either id are the
 * same query. Lookups by activity return the definition with the activity's local id set.
 */
class ActivityDefinitionRepository @Inject constructor() {

    @Inject
    lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    fun findByLocalIdRx(localId: Long): Single<ActivityDefinition?> = ActivityCoreDatabase.single { findNow(localId) }

    fun findById(id: Long): Single<ActivityDefinition?> = findByLocalIdRx(id)

    fun findByRemoteId(remoteId: Long): Single<ActivityDefinition?> = findByLocalIdRx(remoteId)

    /** Throws when no definition has this id. */
    suspend fun findByLocalId(localId: Long): ActivityDefinition = withContext(Dispatchers.IO) {
        findNow(localId) ?: throw NoSuchElementException("No activity definition with id $localId")
    }

    suspend fun getActivityDefinition(id: Long): ActivityDefinition = findByLocalId(id)

    /** An activity without a local id (not stored) has no definition here: null. */
    fun findByActivityLocalId(activityLocalId: Long?): Single<ActivityDefinition?> =
        ActivityCoreDatabase.single { findForActivities(listOfNotNull(activityLocalId)).firstOrNull() }

    suspend fun findByActivityLocalIdAsync(activityLocalId: Long?): ActivityDefinition? = withContext(Dispatchers.IO) {
        findForActivities(listOfNotNull(activityLocalId)).firstOrNull()
    }

    /** One definition per found activity (a definition used twice comes twice), each with its activity's local id. */
    suspend fun findByLocalIdsAsync(activityLocalIds: List<Long?>): List<ActivityDefinition> = withContext(Dispatchers.IO) {
        findForActivities(activityLocalIds.filterNotNull())
    }

    /** The clubs that made stored definitions; platform definitions have no club. */
    fun findClubIds(): Single<List<Long>> = ActivityCoreDatabase.single {
        ActivityCoreDatabase.query("SELECT DISTINCT $CLUB_ID FROM $TABLE WHERE $CLUB_ID > ?", listOf(0)) { it.getLong(0) }
    }

    /**
     * One page of the enabled definitions whose name contains [query], ordered by name. A null
     * [type], an empty [difficultyIds], a null [equipmentKey] and a null [muscleGroupId] leave that
     * filter out; a muscle group matches as primary or secondary muscle.
     */
    suspend fun search(
        query: String?,
        type: Type?,
        difficultyIds: List<Int>,
        equipmentKey: String?,
        muscleGroupId: String?,
        limit: Int,
        offset: Int
    ): List<ActivityDefinition> = withContext(Dispatchers.IO) {
        val where = StringBuilder("$ENABLED = 1 AND $DELETED = 0")
        val args = ArrayList<Any?>()
        if (!query.isNullOrBlank()) {
            where.append(" AND $NAME LIKE ?")
            args.add("%" + query.trim() + "%")
        }
        if (type != null) {
            where.append(" AND $TYPE = ?")
            args.add(type.id)
        }
        if (difficultyIds.isNotEmpty()) {
            where.append(" AND $DIFFICULTY IN (" + difficultyIds.joinToString(",") { "?" } + ")")
            args.addAll(difficultyIds)
        }
        if (equipmentKey != null) {
            where.append(" AND (',' || REPLACE($EQUIPMENT, ' ', '') || ',') LIKE ?")
            args.add("%," + equipmentKey + ",%")
        }
        if (muscleGroupId != null) {
            where.append(" AND ((',' || $PRIMARY_MUSCLE_GROUP_IDS || ',') LIKE ? OR (',' || $SECONDARY_MUSCLE_GROUP_IDS || ',') LIKE ?)")
            args.add("%," + muscleGroupId + ",%")
            args.add("%," + muscleGroupId + ",%")
        }
        args.add(limit)
        args.add(offset)
        ActivityCoreDatabase.query("SELECT * FROM $TABLE WHERE $where ORDER BY $NAME COLLATE NOCASE LIMIT ? OFFSET ?", args) {
            activityDefinitionMapper.fromCursor(it)
        }
    }

    /** The keys of all equipment the enabled definitions use, sorted. */
    suspend fun findEquipmentKeys(): List<String> = withContext(Dispatchers.IO) {
        ActivityCoreDatabase.query("SELECT DISTINCT $EQUIPMENT FROM $TABLE WHERE $ENABLED = 1 AND $DELETED = 0 AND $EQUIPMENT IS NOT NULL", emptyList()) {
            it.getString(0)
        }.flatMap { it.split(",") }.map { it.trim() }.filter { it.isNotEmpty() }.distinct().sorted()
    }

    /**
     * Every muscle group the enabled definitions name, id to name, sorted by name. A definition
     * lists its muscle group names and ids comma separated, paired by position.
     */
    suspend fun findMuscleGroups(): List<Pair<String, String>> = withContext(Dispatchers.IO) {
        val groups = LinkedHashMap<String, String>()
        ActivityCoreDatabase.query(
            "SELECT $PRIMARY_MUSCLE_GROUPS, $PRIMARY_MUSCLE_GROUP_IDS, $SECONDARY_MUSCLE_GROUPS, $SECONDARY_MUSCLE_GROUP_IDS" +
                " FROM $TABLE WHERE $ENABLED = 1 AND $DELETED = 0",
            emptyList()
        ) { listOf(Pair(it.getString(0), it.getString(1)), Pair(it.getString(2), it.getString(3))) }
            .flatten()
            .forEach { (names, ids) ->
                if (names != null && ids != null) {
                    names.split(",").map { it.trim() }.zip(ids.split(",").map { it.trim() })
                        .filter { it.first.isNotEmpty() && it.second.isNotEmpty() }
                        .forEach { (name, id) -> groups.putIfAbsent(id, name) }
                }
            }
        groups.map { Pair(it.key, it.value) }.sortedBy { it.second }
    }

    private fun findNow(id: Long): ActivityDefinition? =
        ActivityCoreDatabase.queryFirst("SELECT * FROM $TABLE WHERE $ID = ?", listOf(id)) {
            activityDefinitionMapper.fromCursor(it)
        }

    private fun findForActivities(activityLocalIds: List<Long>): List<ActivityDefinition> {
        if (activityLocalIds.isEmpty()) {
            return emptyList()
        }
        val placeholders = activityLocalIds.joinToString(",") { "?" }
        return ActivityCoreDatabase.query(
            "SELECT d.*, a.${ActivityTable.ID} AS $ACTIVITY_LOCAL_ID FROM $TABLE d" +
                " JOIN ${ActivityTable.TABLE} a ON a.${ActivityTable.DEFINITION_ID} = d.$ID" +
                " WHERE a.${ActivityTable.ID} IN ($placeholders)",
            activityLocalIds
        ) { activityDefinitionMapper.fromCursor(it) }
    }
}
