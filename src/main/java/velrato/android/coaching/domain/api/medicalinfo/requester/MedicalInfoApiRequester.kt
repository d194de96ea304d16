/*
 * Moves medical info between the app and the API: it builds JSON with
 * MedicalInfoApiResponseParser, sends it through a MedicalInfoClient from CoachApiClient, and
 * parses the answer back. Each call asks for a new client, and the club comes from the stored
 * preferences.
 */
package velrato.android.coaching.domain.api.medicalinfo.requester

import rx.Single
import javax.inject.Inject
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.medicalinfo.response.MedicalInfoApiResponseParser
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.toApiResponse
import velrato.android.common.data.api.toJsonRequestBody

/**
 * A coach's clients' medical info on the API, for the medical-info sync.
 */
class MedicalInfoApiRequester @Inject constructor() {

    /**
     * Each call goes through getMedicalInfoClient, which builds a new service from the factory.
     */
    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var mapper: MedicalInfoMapper

    /** The info on club member [memberId] in the user's club. */
    fun getMedicalInfo(memberId: Long): Single<List<MedicalInfo>> =
        coachApiClient.getMedicalInfoClient().get(VelratoAppBase.prefs.clubId, memberId).toApiResponse()
            .map { MedicalInfoApiResponseParser.parseList(it) }

    /** Emits the stored info, which carries its remote id. */
    fun post(medicalInfo: MedicalInfo): Single<MedicalInfo> =
        coachApiClient.getMedicalInfoClient().post(MedicalInfoApiResponseParser.toJson(medicalInfo).toJsonRequestBody()).toApiResponse()
            .map { MedicalInfoApiResponseParser.parse(it.getResultObject()) }

    /**
     * remoteId must be set, or the !! throws NullPointerException before any request is made. The
     * emitted item is built by parse, so it has no local id and comes back marked as synced.
     */
    fun put(medicalInfo: MedicalInfo): Single<MedicalInfo> =
        coachApiClient.getMedicalInfoClient()
            .put(medicalInfo.remoteId!!, MedicalInfoApiResponseParser.toJson(medicalInfo).toJsonRequestBody()).toApiResponse()
            .map { MedicalInfoApiResponseParser.parse(it.getResultObject()) }

    /**
     * remoteId must be set, for the same reason as in put. The emitted Boolean is the isSuccessful
     * of the answer.
     */
    fun delete(medicalInfo: MedicalInfo): Single<Boolean> =
        coachApiClient.getMedicalInfoClient().delete(medicalInfo.remoteId!!).toApiResponse().map { it.isSuccessful() }
}
