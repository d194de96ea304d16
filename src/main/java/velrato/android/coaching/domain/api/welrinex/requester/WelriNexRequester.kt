package velrato.android.coaching.domain.api.welrinex.requester

import retrofit2.Response
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.welrinex.WelriNexClient
import velrato.android.coaching.domain.api.welrinex.jsonmodel.WelriNexResponse
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.coaching.domain.model.welrinex.WelriNexMapper
import velrato.android.common.data.api.bodyOrThrow
import javax.inject.Inject

/**
 * Coaches' professional profiles. The calls throw on an error answer or when the server can't be
 * reached.
 */
class WelriNexRequester @Inject constructor() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var mapper: WelriNexMapper

    private val client: WelriNexClient
        get() = coachApiClient.retrofitFactory.create(WelriNexClient::class.java)

    /** The published profiles of the club's coaches. */
    suspend fun getProfiles(clubId: Long): List<WelriNex> =
        mapper.fromJsonModels(client.getProfiles(clubId).bodyOrThrow().result)

    /**
     * The answer as it came, so the caller can tell a missing profile (no result) from an error;
     * [isPublic] false also finds a profile that is not published.
     */
    suspend fun getWelriNex(brandId: Long, userId: Int, isPublic: Boolean): Response<WelriNexResponse.Single> =
        client.getProfile(userId.toLong(), brandId, if (isPublic) 1 else 0)

    /** Stores a new profile; the answer is the stored profile, with its id. */
    suspend fun createWelriNex(brandId: Long, profile: WelriNex): WelriNex =
        saved(client.create(brandId, profile))

    suspend fun updateWelriNex(brandId: Long, profile: WelriNex): WelriNex =
        saved(client.update(profile.id, brandId, profile))

    private fun saved(response: Response<WelriNexResponse.Single>): WelriNex {
        val profile = response.bodyOrThrow().result ?: throw IllegalStateException("The API answered without the profile")
        return mapper.fromJsonModel(profile)
    }
}
