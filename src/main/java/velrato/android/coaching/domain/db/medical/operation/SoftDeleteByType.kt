package velrato.android.coaching.domain.db.medical.operation

import android.content.ContentValues
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp

/**
 * Marks all of a member's info of one type deleted and dirty, so the next sync deletes it on the
 * server; returns the number of rows marked.
 */
class SoftDeleteByType(val memberId: Long, val clubId: Long, val type: MedicalInfoType) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        val values = ContentValues()
        values.put("deleted", 1)
        values.put("dirty", 1)
        values.put("timestamp_edit", Timestamp.now().getMillis())
        return database.update(
                "medical_info",
                values,
                "member_id = ? AND club_id = ? AND type = ? AND deleted = 0",
                whereArgs(memberId, clubId, type.technicalValue))
    }
}
