package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import javax.inject.Inject

/**
 * Maps booked club events to diary rows; an event without a title gets an empty name.
 */
class DiaryEventItemMapper @Inject constructor() {

    fun map(event: ClubEvent): DiaryEventItem = DiaryEventItem(
        eventId = event.eventId.toString(),
        clubId = event.clubId,
        activityDefinitionId = event.activityId,
        name = event.title ?: "",
        timestamp = event.start.startOfDay(),
        startTimestamp = event.start,
        endTimestamp = event.end,
        instructor = event.instructor,
        location = event.location
    )
}
