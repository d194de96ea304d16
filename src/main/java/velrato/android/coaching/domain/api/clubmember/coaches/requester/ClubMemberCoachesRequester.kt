package velrato.android.coaching.domain.api.clubmember.coaches.requester

import retrofit2.HttpException
import retrofit2.Response
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.clubmember.coaches.ClubMemberCoachesClient
import velrato.android.coaching.domain.api.clubmember.coaches.jsonmodel.MemberCoachJsonModel
import javax.inject.Inject

/**
 * Connects a club member to coaches and reads who their coaches are. Each call throws on an error
 * answer ([HttpException]) or when the server can't be reached.
 */
class ClubMemberCoachesRequester @Inject constructor() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    private val client: ClubMemberCoachesClient
        get() = coachApiClient.retrofitFactory.create(ClubMemberCoachesClient::class.java)

    /** The member ids of the member's coaches. */
    suspend fun getCoachMemberIds(clubId: Long, memberId: Long): List<Long> =
        connections(clubId, memberId).map { it.coachId }

    suspend fun getCoachIds(clubId: Long, memberId: Long): ArrayList<Long> = ArrayList(getCoachMemberIds(clubId, memberId))

    suspend fun connectCoach(clubId: Long, memberId: Long, coachId: Long, diaryPrivacy: Long? = null) {
        bodyOf(client.connect(MemberCoachJsonModel(null, clubId, memberId, coachId, diaryPrivacy)))
    }

    /** Removes every connection of the member to that coach. */
    suspend fun disconnectCoach(clubId: Long, memberId: Long, coachId: Long) {
        connections(clubId, memberId).filter { it.coachId == coachId }.forEach { connection ->
            val response = client.disconnect(connection.id!!)
            if (!response.isSuccessful) {
                throw HttpException(response)
            }
        }
    }

    private suspend fun connections(clubId: Long, memberId: Long): List<MemberCoachJsonModel> =
        bodyOf(client.getCoaches(clubId, memberId)).result

    private fun <T> bodyOf(response: Response<T>): T {
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        return response.body()!!
    }
}
