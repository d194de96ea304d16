package velrato.android.virtuagym.domain.model.schedule

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * A class on a club's schedule, as the schedule API describes it, with the activity definition it
 * is of (null when the app does not know that activity). [duration] holds the length as a time
 * span from the epoch. Booking is possible between [bookingOpens] and [bookingCloses].
 */
class ScheduleEvent(
    val activityDefinition: ActivityDefinition?,
    val id: String,
    val type: String?,
    val start: Timestamp,
    val capacity: Int,
    val description: String?,
    val subtitle: String?,
    val location: String?,
    val isRecurring: Boolean,
    val bookingOpens: Timestamp,
    val bookingCloses: Timestamp,
    val isPartOfSeries: Boolean,
    val isFull: Boolean,
    val isBookable: Boolean,
    val spotsLeft: Int,
    val isUserOnWaitlist: Boolean,
    val waitlistLength: Int,
    val color: String?,
    val isOnline: Boolean,
    val isCancelled: Boolean,
    val members: Int,
    val isPrivate: Boolean,
    val isFree: Boolean,
    val isPro: Boolean,
    val duration: Timestamp,
    val sessionName: String?,
    val proTutorialId: Long,
    val maxMembers: Int,
    val instructors: List<Instructor>,
    val link: ExternalLink?,
    val isUserConnectedToEvent: Boolean,
    val covidConfirmationRequired: Boolean
) : Serializable {

    class Instructor(val id: Long, val userId: Long, val name: String?, val picture: String?) : Serializable

    class ExternalLink(val linkName: String?, val linkUrl: String?, val isLinkActive: Boolean) : Serializable

    /** The session's own name, else the name of its activity. */
    val title: String?
        get() = sessionName?.takeIf { it.isNotEmpty() } ?: activityDefinition?.name

    /** When the class ends. */
    val end: Timestamp
        get() = Timestamp.fromMillis(start.getMillis() + duration.getMillis())
}
