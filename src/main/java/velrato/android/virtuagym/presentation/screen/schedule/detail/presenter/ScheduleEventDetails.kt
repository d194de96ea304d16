/*
 * Presenter extensions that load a schedule event and render it. showEventDetails stores the event
 * and its ScheduleEventState on the presenter before rendering, because showActions chooses
 * buttons from that stored state rather than from the event. The location comes from the event, or
 * from the club repository when the event has none.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.applySchedulers
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import java.util.concurrent.TimeUnit

/**
 * Loads the event and shows all of it: what [ScheduleEventDetailPresenter.showEvent] shows, and
 * its time, place, instructors, capacity and the actions the user's state allows.
 */
fun ScheduleEventDetailPresenter.loadEventDetails() {
    view.showTitleLoader()
    subscriptions.add(
        scheduleEventRetrieveInteractor.getEvent(view.getEventGuid(), view.getClubId())
            .applySchedulers()
            .subscribe({ event ->
                view.hideTitleLoader()
                showEventDetails(event)
                view.showContent()
            }, { throwable ->
                view.hideTitleLoader()
                // The throwable's message may be null.
                view.showErrorMessage(throwable.message)
            })
    )
}

fun ScheduleEventDetailPresenter.showEventDetails(event: ScheduleEvent) {
    scheduleEvent = event
    // Must be set before showActions reads it at the end.
    eventState = ScheduleEventState.of(event)
    showEvent(event)

    view.showSubtitle(event.subtitle)
    view.showEventDate(event)
    view.showTime(event.start, Duration(event.duration.getMillis(), TimeUnit.MILLISECONDS))
    event.activityDefinition?.let { view.showDifficulty(it.difficulty) }
    view.showEventStatus(event)
    if (!event.isFree) {
        view.showPriceInfo()
    }

    // An event without a place of its own takes place at the club.
    val location = event.location
    if (location.isNullOrEmpty()) {
        val showClubName = LoadClubNameAsLocationSubscription2(this)
        // A failed club lookup is ignored, so no location is shown.
        subscriptions.add(clubRepository.findById(view.getClubId()).applySchedulers().subscribe({ club -> showClubName(club) }, { }))
    } else {
        LoadClubNameAsLocationSubscription1(this).invoke(location)
    }

    when {
        event.instructors.isEmpty() -> view.hideInstructors()
        // A single instructor is shown by name, or an empty name if it is null.
        event.instructors.size == 1 -> view.showInstructorName(event.instructors.first().name.orEmpty())
        else -> view.showInstructors(event.instructors)
    }

    // Capacity, participants and spots left appear only when maxMembers is above 0.
    if (event.maxMembers > 0) {
        view.showCapacity()
        view.showParticipants(event.members, event.maxMembers)
        view.showSpotsLeft(event.spotsLeft)
    }

    showActions(event)
}

/** The buttons that fit where the user stands with the event. */
private fun ScheduleEventDetailPresenter.showActions(event: ScheduleEvent) {
    // Only show calls follow, so both buttons are hidden first. Otherwise a leave button from an
    // earlier waiting-list render would stay after rendering again in another state.
    view.hideWaitinglistButton()
    view.hideLeaveButton()
    when (eventState) {
        ScheduleEventState.CANCELLED -> {
            view.hideActions()
            view.showCancelledMessage(event.title.orEmpty())
        }
        ScheduleEventState.JOINED -> {
            view.showEventActions(event)
            view.showCancelButton()
            // A booked online class is joined through its link.
            if (event.isOnline && event.link?.isLinkActive == true) {
                view.showJoinButton()
            }
        }
        ScheduleEventState.ON_WAITLIST -> {
            view.showEventActions(event)
            view.showWaitinglistStatus()
            view.showLeaveButton()
        }
        ScheduleEventState.FULL -> {
            view.showEventActions(event)
            view.showWaitinglistButton()
        }
        ScheduleEventState.BOOKABLE -> {
            view.showEventActions(event)
            view.showBookButton()
        }
        ScheduleEventState.NOT_BOOKABLE -> {
            view.hideActions()
            // With an active link, the registration entry shows the link's name. With no link or
            // an inactive one, the warning shows instead.
            event.link?.takeIf { it.isLinkActive }?.let { view.showRegistration(REGISTRATION_LINK, it.linkName) }
                ?: view.showWarning(event.title.orEmpty())
        }
    }
}

/** [ScheduleEventDetailPresenter.View.showRegistration] type: the class is booked through its own link. */
const val REGISTRATION_LINK = 1
