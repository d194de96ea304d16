/*
 * Empties the body_metric table, rows of every user included, as one asynchronous database
 * transaction.
 */
package velrato.android.common.domain.db.bodymetric.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository

class DeleteAllBodyMetrics : AsyncDatabaseTransaction() {

    /**
     * Null where clause and arguments select every row.
     */
    override fun perform(): Int = database.delete(BodyMetricRepository.TABLE, null, null)
}
