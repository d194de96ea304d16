/*
 * Drives the event detail screen by loading a schedule event through the interactor and handing it
 * to the view, and by running booking, cancel and waiting-list requests. Each request is a
 * function from the event guid to a Single. runRequest reloads the event on success, while
 * runRequestWithFlow fetches the event again and passes it to the view with a Flow. Failures
 * reload the event and show the error message. Every subscription goes into one
 * CompositeSubscription, and view must be assigned before any method runs, since each one reads
 * the guid or club id from it.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.requester.ClubRequester
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity

import javax.inject.Inject

import rx.Single
import rx.subscriptions.CompositeSubscription

class ScheduleEventDetailPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager
    @Inject
    lateinit var clubRepository: ClubRepository
    @Inject
    lateinit var clubRequester: ClubRequester
    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject
    lateinit var scheduleEventRetrieveInteractor: ScheduleEventRetrieveInteractor
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var clubEventSyncTask: ClubEventSyncTask
    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    /**
     * Must be set before any method below is called; reading it first throws because it is
     * lateinit.
     */
    lateinit var view: View

    /**
     * bookEvent does nothing while this is null, and buildAnalyticsParameters throws.
     */
    var scheduleEvent: ScheduleEvent? = null

    lateinit var eventState: ScheduleEventState

    /**
     * Lets bookEvent skip the confirmation screen once; it is reset as soon as a booking request
     * starts, so the next booking asks again.
     */
    var covidConfirmed = false

    /**
     * Collects the subscriptions started by loadEvent and both request runners.
     */
    val subscriptions = CompositeSubscription()

    // Reloads the event and shows the error message of the failed request
    fun showError(throwable: Throwable) {
        // loadEvent hides the content until its reload succeeds, and a failed reload shows a
        // second error message.
        loadEvent()

        view.showErrorMessage(throwable.message)
    }

    fun showEvent(scheduleEvent: ScheduleEvent) {
        view.setTitle(scheduleEvent.title)

        // A missing activity definition counts as having no calorie info.
        if (scheduleEvent.activityDefinition?.hasCalorieInfo() == true) {
            view.showCalorieInfo()
        }

        if (scheduleEvent.description.isNullOrEmpty().not()) {
            // The !! holds because this branch runs only when the description is neither null nor
            // empty.
            view.showDescription(scheduleEvent.description!!)
        } else {
            view.hideDescription()
        }
    }

    fun bookEvent() {
        // Without a loaded event there is nothing to book.
        val event = scheduleEvent ?: return

        // The booking waits until the covid confirmation screen has been passed
        if (event.covidConfirmationRequired && !covidConfirmed) {
            // Only opens the confirmation screen; no booking request is sent in this branch.
            navigator.startActivityForResultWithTransition(
                CovidConfirmationActivity.getIntent(navigator.activity),
                33,
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        } else {
            // Cleared before booking so that a later booking asks for confirmation again.
            covidConfirmed = false

            // On success the view receives the re-fetched event together with Flow.EVENT_BOOKED.
            runRequestWithFlow(Flow.EVENT_BOOKED,
                { scheduleEventRetrieveInteractor.joinEvent(it, view.getClubId()) }
            )
        }
    }

    /**
     * Sends the request, ignores its ApiResponse, then chains getEvent for the same guid and club
     * so the view gets the updated event with movement; an error in either step goes to showError.
     */
    fun runRequestWithFlow(movement: Flow, requestFunction: (String) -> Single<ApiResponse>) {
        // Content is shown before the request starts, unlike loadEvent, which hides it.
        view.showContent()

        val subscription = requestFunction(view.getEventGuid())
                .flatMap { scheduleEventRetrieveInteractor.getEvent(view.getEventGuid(), view.getClubId()) }
                .applySchedulers()
                .subscribe({ view.showEventFlow(movement, it) }, { showError(it) })

        subscriptions.add(subscription)
    }

    /**
     * Unlike runRequestWithFlow, success only reloads the event through loadEvent, so the view
     * receives no Flow.
     */
    fun runRequest(requestFunction: (String) -> Single<ApiResponse>) {
        view.showContent()

        val subscription = requestFunction(view.getEventGuid())
                .applySchedulers()
                .subscribe({ loadEvent() },
                        { throwable -> showError(throwable) }
                )
        subscriptions.add(subscription)
    }

    /**
     * Requires scheduleEvent to be set, since each !! throws when it is null. A missing title is
     * sent as "undefined". Only the first instructor's id is added, as a string, and the key is
     * left out when there are none; for instructors with ids 7 and 9, INSTRUCTOR_ID is "7".
     */
    fun buildAnalyticsParameters(): AnalyticsParameterBuilder {
        val analyticsParameters = AnalyticsParameterBuilder()
        analyticsParameters.add(AnalyticsParameterEvent.CONTENT_NAME, scheduleEvent!!.title ?: "undefined")
        analyticsParameters.add(AnalyticsParameterEvent.CONTENT_ID, scheduleEvent!!.id)

        if (scheduleEvent!!.instructors.isNotEmpty()) {
            analyticsParameters.add(AnalyticsParameterEvent.INSTRUCTOR_ID, "${scheduleEvent!!.instructors.first().id}")
        }

        return analyticsParameters
    }

    /**
     * Hides the content while loading and passes the fetched event to showEvent; a failure only
     * shows the message and does not reload, so showError's reload cannot repeat itself.
     */
    fun loadEvent() {
        view.hideContent()

        val subscription = scheduleEventRetrieveInteractor.getEvent(view.getEventGuid(), view.getClubId())
                .applySchedulers()
                .subscribe({ showEvent(it) },
                    { view.showErrorMessage(it.message) }
                )
        subscriptions.add(subscription)
    }

    /**
     * Implemented by the screen; the presenter reads the event guid and club id from it for every
     * request.
     */
    interface View {
        fun getEventGuid(): String
        fun getEvent(): ScheduleEvent?
        fun getClubId(): Long
        fun setTitle(title: String?)
        fun showLocation(location: String)
        fun showDescription(description: String)
        fun hideDescription()
        fun showTitleLoader()
        fun hideTitleLoader()
        fun hideContent()
        fun showContent()
        fun showEventActions(event: ScheduleEvent)
        fun showInstructorName(name: String)
        fun showInstructors(instructors: List<ScheduleEvent.Instructor>)
        fun hideInstructors()
        fun showEventDate(event: ScheduleEvent)
        fun showTime(startTimestamp: Timestamp, duration: Duration)
        fun showSubtitle(subtitle: String?)
        fun hideActions()
        fun showJoinButton()
        fun showEventFlow(flow: Flow, scheduleEvent: ScheduleEvent)
        fun showRegistration(registrationType: Int, message: String?)
        fun showCapacity()
        fun showSpotsLeft(participants: Int)
        fun showParticipants(participants: Int, maxParticipants: Int)
        fun showBookButton()
        fun showLoader()
        fun hideLoader()
        fun showWarning(message: String)
        /**
         * Takes a nullable message because Throwable.message may be null.
         */
        fun showErrorMessage(message: String?)
        fun showWaitinglistButton()
        fun showWaitinglistStatus()
        fun hideWaitinglistButton()
        fun showCancelButton()
        fun hideLeaveButton()
        fun showLeaveButton()
        fun getCancelReason() : String?
        fun showCalorieInfo()
        fun showDifficulty(difficulty: Difficulty)
        fun showEventStatus(scheduleEvent: ScheduleEvent)
        fun showPriceInfo()
        fun showCancelledMessage(message: String)
    }
}
