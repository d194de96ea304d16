/*
 * Fetches the booked events of one coach client, using the same ClubEventApi and mapper as the
 * requester for the user's own events.
 */
package velrato.android.virtuagym.domain.api.clubevent.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.toApiResponse
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.clubevent.ClubEventApi
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper

/**
 * The club events a coach's client booked.
 */
class CoachClientClubEventRequester @Inject constructor() {

    @Inject
    lateinit var fitnessApiClient: FitnessApiClient

    @Inject
    lateinit var mapper: ClubEventMapper

    /**
     * userId becomes client_user_id, so client 15 is requested as event?client_user_id=15. The
     * service is created from the factory on every call.
     */
    fun getClubEvents(userId: Long): Single<List<ClubEvent>> =
        fitnessApiClient.create(ClubEventApi::class.java).getClubEvents(userId).toApiResponse().map { mapper.fromJson(it.getResultArray()) }
}
