/*
 * Builds the explore tab's upcoming classes from the events API. It requests the window from now
 * to daysAhead days ahead and maps the JSON result array to ScheduleEvent objects. It then
 * filters, sorts and trims the list on the device.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.model

import rx.Single
import velrato.android.common.data.api.toApiResponse
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJsonModel
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import javax.inject.Inject

/** Upcoming classes of a club for the explore tab. */
class EventExploreInteractor @Inject constructor() {

    @Inject lateinit var fitnessApiClient: FitnessApiClient
    @Inject lateinit var scheduleEventMapper: ScheduleEventMapper

    /**
     * Up to [maxItems] classes starting within the next [daysAhead] days, earliest first; cancelled
     * classes and classes that already started are left out.
     */
    fun getUpcomingEvents(clubId: Long, maxItems: Int, daysAhead: Int = DAYS_AHEAD): Single<List<ScheduleEvent>> {
        val nowMillis = System.currentTimeMillis()
        // daysAhead is widened to Long by DAY_MILLIS, so 7 days adds 604,800,000 ms without Int
        // overflow.
        val endMillis = nowMillis + daysAhead * DAY_MILLIS
        // The division by 1000 truncates to whole seconds. The list is then filtered against the
        // same nowMillis, so a class that has already started is dropped even if the API returns
        // it. For example, 10 events with 2 cancelled and 1 already started leave 7, sorted by
        // start, and take(6) keeps the earliest 6.
        return fitnessApiClient.create(EventExploreApi::class.java)
            .getEvents(clubId, nowMillis / 1000, endMillis / 1000)
            .toApiResponse()
            .flatMap { response -> scheduleEventMapper.fromJsonModels(ScheduleEventJsonModel.fromJson(response.getResultArray())) }
            .map { events ->
                events.filter { !it.isCancelled && it.start.getMillis() >= nowMillis }
                    .sortedBy { it.start.getMillis() }
                    .take(maxItems)
            }
    }

    companion object {
        const val DAYS_AHEAD = 7
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000
    }
}
