package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import rx.Single
import javax.inject.Inject

class MedicalInfoRepository @Inject constructor() : Repository<MedicalInfo>() {

    @Inject
    lateinit var mapper: MedicalInfoMapper

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    /**
     * Selects the selected client's info of one type, leaving out deleted rows. Callers may add an
     * order and a limit before building.
     */
    fun createQueryBuilder(type: MedicalInfoType): SqlQueryBuilder =
            SqlQueryBuilder()
                    .selectAll()
                    .from("medical_info")
                    .where("member_id")
                    .isEqualTo(coachClientRepository.getClientMemberId())
                    .and("type")
                    .isEqualTo(type.technicalValue)
                    .and("deleted")
                    .isEqualTo(0)

    fun selectByType(type: MedicalInfoType): SqlQueryBuilder = createQueryBuilder(type)

    fun queryByType(type: MedicalInfoType): SqlQueryBuilder = createQueryBuilder(type)

    /**
     * Runs the query when subscribed and maps every row.
     */
    fun find(query: SqlQueryBuilder.SqlQuery): Single<List<MedicalInfo>> = selectWith(query, mapper)

    fun select(query: SqlQueryBuilder.SqlQuery): Single<List<MedicalInfo>> = find(query)

    /**
     * Info marked deleted here; info the backend never had comes too, with no remote id.
     */
    fun findDeleted(): Single<List<MedicalInfo>> = find(changed().and("deleted").isEqualTo(1).build())

    /**
     * Info the backend has that was changed here and not yet sent.
     */
    fun findUpdated(): Single<List<MedicalInfo>> =
            find(changed().and("deleted").isEqualTo(0).and("medical_info_id").isNotNull().build())

    /**
     * Info added here that the backend does not have yet.
     */
    fun findUnsynced(): Single<List<MedicalInfo>> =
            find(changed().and("deleted").isEqualTo(0).and("medical_info_id").isNull().build())

    /**
     * The dirty info of every member, oldest row first.
     */
    private fun changed(): SqlQueryBuilder =
            SqlQueryBuilder()
                    .selectAll()
                    .from("medical_info")
                    .where("dirty")
                    .isEqualTo(1)
                    .orderBy("_id ASC")
}
