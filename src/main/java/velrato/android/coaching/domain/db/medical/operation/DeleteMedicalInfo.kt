/*
 * Removes one medical_info row by local id and emits the number of rows deleted, which is 0 when
 * none matches.
 */
package velrato.android.coaching.domain.db.medical.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteMedicalInfo(val localId: Long) : AsyncDatabaseTransaction() {

    override fun perform(): Int = database.delete("medical_info", whereClause("_id", localId), whereArgs(localId))
}
