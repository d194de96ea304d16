package velrato.android.coaching.domain.db.medical

import android.content.ContentValues
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.operation.DeleteMedicalInfo
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.unit.Timestamp
import rx.Single
import javax.inject.Inject

class MedicalInfoDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var medicalInfoMapper: MedicalInfoMapper

    fun insert(medicalInfos: List<MedicalInfo>): Single<Int> = InsertMedicalInfo(medicalInfos, medicalInfoMapper).execute()

    /**
     * Stores the info as a new row, or over its stored row when it has a local id.
     */
    fun save(medicalInfo: MedicalInfo): Single<Int> = insert(listOf(medicalInfo))

    fun update(medicalInfo: MedicalInfo): Single<Int> = save(medicalInfo)

    /**
     * Info the server never had is removed at once; synced info is only marked deleted, so the next
     * sync can delete it on the server too.
     */
    fun delete(medicalInfo: MedicalInfo): Single<Int> {
        val localId = medicalInfo.localId
        if (medicalInfo.remoteId == null && localId != null) {
            return DeleteMedicalInfo(localId).execute()
        }
        medicalInfo.deleted = true
        medicalInfo.dirty = true
        medicalInfo.modified = Timestamp.now()
        return save(medicalInfo)
    }

    fun deleteAll(): Single<Int> = transaction { it.delete("medical_info", null, null) }

    /**
     * Removes the row, e.g. once the backend knows about the deletion.
     */
    fun deletePermanently(medicalInfo: MedicalInfo): Single<Int> {
        val localId = medicalInfo.localId ?: return Single.just(0)
        return DeleteMedicalInfo(localId).execute()
    }

    /**
     * Stores the remote id and clears the dirty flag.
     */
    fun markAsSynced(medicalInfo: MedicalInfo): Single<Int> {
        val localId = medicalInfo.localId ?: return Single.just(0)
        medicalInfo.dirty = false
        val values = ContentValues()
        values.put("medical_info_id", medicalInfo.remoteId)
        values.put("dirty", 0)
        return update("medical_info", values, createWhereClause("_id", localId), createWhereArgs(localId))
    }

    /**
     * Replaces the member's stored info that holds no unsent change with the given info, which
     * is stored as new rows. Emits the number of rows inserted.
     */
    fun replaceForMember(memberId: Long, medicalInfos: List<MedicalInfo>): Single<Int> = transaction { db ->
        db.delete("medical_info", "member_id = ? AND dirty = 0", arrayOf(memberId.toString()))
        var count = 0
        for (medicalInfo in medicalInfos) {
            medicalInfo.localId = null
            val rowId = db.insert("medical_info", null, medicalInfoMapper.toContentValues(medicalInfo))
            if (rowId != -1L) {
                medicalInfo.localId = rowId
                count++
            }
        }
        count
    }
}
