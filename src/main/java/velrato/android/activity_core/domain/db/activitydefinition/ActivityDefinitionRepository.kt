package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.ACTIVITY_LOCAL_ID
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.CLUB_ID
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.ID
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.TABLE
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
