package velrato.android.virtuagym.domain.model.schedule

/**
 * Where the user stands with a [ScheduleEvent], which decides the actions the event screen offers.
 */
enum class ScheduleEventState {
    CANCELLED,
    JOINED,
    ON_WAITLIST,
    FULL,
    BOOKABLE,
    NOT_BOOKABLE;

    companion object {
        /**
         * A cancelled class is cancelled whatever else holds; a full class can still be joined
         * through the waiting list.
         */
        fun of(event: ScheduleEvent): ScheduleEventState = when {
            event.isCancelled -> CANCELLED
            event.isUserConnectedToEvent -> JOINED
            event.isUserOnWaitlist -> ON_WAITLIST
            event.isFull -> FULL
            event.isBookable -> BOOKABLE
            else -> NOT_BOOKABLE
        }
    }
}
