package velrato.android.coaching.domain.db.medical.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Inserts each info, replacing the row with the same local id; info without a local id gets the
 * new row id.
 */
class InsertMedicalInfo(medicalInfos: List<MedicalInfo>, val mapper: MedicalInfoMapper) : AsyncDatabaseListTransaction(medicalInfos) {

    override fun insertItem(item: Any): Int {
        val medicalInfo = item as MedicalInfo
        val rowId = database.insertWithOnConflict("medical_info", null, mapper.toContentValues(medicalInfo), SQLiteDatabase.CONFLICT_REPLACE)
        if (rowId == -1L) {
            return 0
        }
        medicalInfo.localId = rowId
        return 1
    }
}
