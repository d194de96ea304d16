/*
 * Fetches the signed-in user's booked club events through the Retrofit ClubEventApi and maps the
 * response's result array to ClubEvent models.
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
 * The club events the user booked, for the event sync.
 */
class ClubEventRequester @Inject constructor() {

    @Inject
    lateinit var fitnessApiClient: FitnessApiClient

    @Inject
    lateinit var mapper: ClubEventMapper

    /**
     * Passing null for client_user_id makes Retrofit leave that query parameter out, so the
     * request asks only for the user's own bookings.
     */
    fun getClubEvents(): Single<List<ClubEvent>> =
        fitnessApiClient.create(ClubEventApi::class.java).getClubEvents(null).toApiResponse().map { mapper.fromJson(it.getResultArray()) }
}
