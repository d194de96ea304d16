package velrato.android.virtuagym.domain.model.clubevent

import velrato.android.common.data.unit.Timestamp

/**
 * A scheduled class of a club that the user (or a coach's client) booked or can book. [eventId]
 * is the server's id; [activityId] the activity definition the class is of.
 */
class ClubEvent(
    val eventId: Long,
    val clubId: Long,
    val activityId: Long,
    val title: String?,
    val start: Timestamp,
    val end: Timestamp,
    val instructor: String?,
    val location: String?,
    val isJoined: Boolean,
    val attendees: Int,
    val maxAttendees: Int,
    val isDeleted: Boolean
)
