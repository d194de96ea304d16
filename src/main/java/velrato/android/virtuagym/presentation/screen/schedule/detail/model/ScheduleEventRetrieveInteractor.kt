/*
 * Wraps ScheduleEventApi: each call builds the Retrofit service from fitnessApiClient and converts
 * the Call into a Single of ApiResponse. getEvent then parses the result object and runs it
 * through the list-based mapper as a one-item list. If the mapper returns an empty list, first()
 * throws and the Single fails.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import rx.Single
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.api.toApiResponse
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJsonModel
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import javax.inject.Inject

/** Reads one class of a club's schedule from the API and books, cancels or waits for it. */
class ScheduleEventRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var fitnessApiClient: FitnessApiClient

    @Inject
    lateinit var scheduleEventMapper: ScheduleEventMapper

    /**
     * A new service is built per call, so none is held between requests.
     */
    private fun api(): ScheduleEventApi = fitnessApiClient.create(ScheduleEventApi::class.java)

    /** The class with its activity definition; fails when the API does not know it. */
    fun getEvent(eventGuid: String, clubId: Long): Single<ScheduleEvent> =
        api().getEvent(clubId, eventGuid).toApiResponse()
            .flatMap { response -> scheduleEventMapper.fromJsonModels(listOf(ScheduleEventJsonModel.fromJson(response.getResultObject()))) }
            .map { it.first() }

    /**
     * These methods take the event guid before the club id, the opposite of ScheduleEventApi, and
     * swap the order when calling it.
     */
    fun joinEvent(eventGuid: String, clubId: Long): Single<ApiResponse> =
        api().joinEvent(clubId, eventGuid).toApiResponse()

    fun cancelEvent(eventGuid: String, reason: String, clubId: Long): Single<ApiResponse> =
        api().cancelEvent(clubId, eventGuid, reason).toApiResponse()

    fun joinWaitinglist(eventGuid: String, clubId: Long): Single<ApiResponse> =
        api().joinWaitinglist(clubId, eventGuid).toApiResponse()

    fun leaveWaitinglist(eventGuid: String, clubId: Long): Single<ApiResponse> =
        api().leaveWaitinglist(clubId, eventGuid).toApiResponse()
}
