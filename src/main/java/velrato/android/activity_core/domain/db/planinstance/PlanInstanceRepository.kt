/*
 * Reads plan instance rows through one private select, which appends the condition and orders by
 * local id. The injected mapper turns each row into a PlanInstance. findByLocalId wraps the read
 * in a Single, and the sync lists suspend on the IO dispatcher. A dirty row leaves these lists
 * once PlanInstanceDataMapper.markSynced clears its flag.
 */
package velrato.android.activity_core.domain.db.planinstance

import velrato.android.activity_core.domain.db.ActivityCoreDatabase
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable.DELETED
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable.DIRTY
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable.ID
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable.REMOTE_ID
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable.TABLE
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

/**
 * Reads plan instances. The sync lists split the changed (dirty) instances: new ones have no
 * backend id yet, updated ones have one and are not deleted, deleted ones have one and are
 * deleted.
 */
class PlanInstanceRepository @Inject constructor() {

    @Inject
    lateinit var planInstanceMapper: PlanInstanceMapper

    fun findByLocalId(localId: Long): Single<PlanInstance?> = ActivityCoreDatabase.single {
        // The id is bound as an argument, and firstOrNull gives null when no row matches.
        select("$ID = ?", listOf(localId)).firstOrNull()
    }

    suspend fun findUnsynced(): List<PlanInstance> = withContext(Dispatchers.IO) {
        select("$DIRTY = 1 AND $REMOTE_ID IS NULL AND $DELETED = 0", emptyList())
    }

    suspend fun findUpdated(): List<PlanInstance> = withContext(Dispatchers.IO) {
        select("$DIRTY = 1 AND $REMOTE_ID IS NOT NULL AND $DELETED = 0", emptyList())
    }

    suspend fun findDeleted(): List<PlanInstance> = withContext(Dispatchers.IO) {
        // A deleted instance with no backend id matches none of the three lists, so it is never
        // sent.
        select("$DIRTY = 1 AND $REMOTE_ID IS NOT NULL AND $DELETED = 1", emptyList())
    }

    /**
     * The where text must use ? for every value passed in args, and the arguments are bound in
     * order.
     */
    private fun select(where: String, args: List<Any?>): List<PlanInstance> =
        ActivityCoreDatabase.query("SELECT * FROM $TABLE WHERE $where ORDER BY $ID ASC", args) {
            planInstanceMapper.fromCursor(it)
        }
}
