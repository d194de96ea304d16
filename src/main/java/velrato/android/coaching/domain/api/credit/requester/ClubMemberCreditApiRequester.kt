package velrato.android.coaching.domain.api.credit.requester

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.credit.ClubMemberCreditClient
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.data.api.toJsonRequestBody
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * A club member's credits on the API, as a coach of the club sees them.
 */
class ClubMemberCreditApiRequester @Inject constructor() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var mapper: ClubMemberCreditMapper

    private val client: ClubMemberCreditClient
        get() = coachApiClient.retrofitFactory.create(ClubMemberCreditClient::class.java)

    /** The answer as it came; its result is the array of the member's credits. */
    suspend fun requestCredits(clubId: Long, memberId: Long): Response<ResponseBody> =
        client.getCredits(clubId, memberId)

    /** The changes to one credit type since [from], as the API lists them; throws on an error answer. */
    suspend fun getHistory(clubId: Long, memberId: Long, creditType: String, from: Timestamp): List<ClubMemberCreditHistoryItem> {
        val body = client.getHistory(clubId, memberId, creditType, from.getSeconds()).bodyOrThrow().use { it.string() }
        return mapper.historyFromJson(JSONObject(body).getJSONArray("result"))
    }

    /**
     * Adds [amount] of the credit (removes it when negative), with the coach's [description] and,
     * when given, a new expiration date.
     */
    suspend fun adjustCredit(credit: ClubMemberCredit, amount: Int, description: String, expirationDate: Timestamp?): Response<ResponseBody> {
        val body = JSONObject()
            .put("club_id", credit.clubId)
            .put("member_id", credit.memberId)
            .put("credit_type", credit.creditType)
            .put("amount", amount)
            .put("description", description)
            .putOpt("expiration_date", expirationDate?.getSeconds())
        return client.adjust(body.toJsonRequestBody())
    }
}
