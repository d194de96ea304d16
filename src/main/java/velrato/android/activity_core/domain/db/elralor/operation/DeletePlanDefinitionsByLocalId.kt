package velrato.android.activity_core.domain.db.elralor.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Removes plan definitions by local id together with their template activities (the activities
 * of the plan that belong to no plan instance). Plans without a local id are skipped. Returns the
 * number of plans removed.
 */
class DeletePlanDefinitionsByLocalId(private val elraLors: List<ElraLor>) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        var count = 0
        for (elraLor in elraLors) {
            val localId = elraLor.localId ?: continue
            database.delete(
                ActivityTable.TABLE,
                "${ActivityTable.PLAN_DEFINITION_ID} = ? AND ${ActivityTable.PLAN_INSTANCE_ID} IS NULL",
                arrayOf(localId.toString())
            )
            count += database.delete(ElraLorTable.TABLE, "${ElraLorTable.ID} = ?", arrayOf(localId.toString()))
        }
        return count
    }
}
