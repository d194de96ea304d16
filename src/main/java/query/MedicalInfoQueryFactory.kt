package query

import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.SqlQueryBuilder

/**
 * Queries for the selected client's medical info of one type, newest edit first.
 */
object MedicalInfoQueryFactory {

    /** At most [limit] rows; with 1 the query finds the latest info of the type. */
    fun createQuery(repository: MedicalInfoRepository, type: MedicalInfoType, limit: Int): SqlQueryBuilder.SqlQuery =
        repository.createQueryBuilder(type)
            .orderBy("timestamp_edit DESC")
            .limit(limit)
            .build()
}
