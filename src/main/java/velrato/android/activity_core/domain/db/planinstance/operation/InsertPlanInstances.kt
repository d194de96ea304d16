/*
 * Writes a batch of plan instances through a list transaction base class that receives the whole
 * list. For each item, insertItem converts the instance with PlanInstanceMapper and reports one
 * for a stored row or zero for a rejected one.
 */
package velrato.android.activity_core.domain.db.planinstance.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Inserts plan instances (a clash replaces the row) and sets each new row id on its instance.
 */
class InsertPlanInstances(planInstances: List<PlanInstance>) : AsyncDatabaseListTransaction(planInstances) {

    private val mapper = PlanInstanceMapper()

    override fun insertItem(item: Any): Int {
        val planInstance = item as PlanInstance
        val id = database.insertWithOnConflict(
            PlanInstanceTable.TABLE, null, mapper.toContentValues(planInstance), SQLiteDatabase.CONFLICT_REPLACE
        )
        // insertWithOnConflict returns -1 when the insert fails, so the instance keeps its
        // previous local id and counts as zero.
        if (id <= 0) {
            return 0
        }
        planInstance.localId = id
        return 1
    }
}
