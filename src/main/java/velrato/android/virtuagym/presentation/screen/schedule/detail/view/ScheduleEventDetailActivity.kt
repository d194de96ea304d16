/*
 * Shows a schedule event and hands every user action to the presenter, which calls back into the
 * View methods here to fill and toggle the screen. The event id and club id come from the intent
 * extras that createIntent puts in; the presenter reads them through getEventGuid and getClubId.
 * The presenter keeps the loaded event in scheduleEvent, which several methods here read directly.
 * A confirmed health statement comes back through onActivityResult and runs the booking again.
 * After a booking or a cancellation the event is shown again and a club event sync runs; the
 * presenter's subscriptions are cleared when the activity is destroyed.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.animation2.OptionDialogClickListener
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeAndForget
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.JoinWaitinglistRequestFunction
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.LeaveWaitingListRequestFunction
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.loadEventDetails
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.showEventDetails
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DateFormat
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * One class of a club's schedule: when and where it is, who teaches it, how full it is, and the
 * buttons to book or cancel it or to join or leave its waiting list.
 */
class ScheduleEventDetailActivity : BaseActivity(), ScheduleEventDetailPresenter.View {

    @Inject
    lateinit var presenter: ScheduleEventDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_event_detail)
        // Injection must run before presenter is touched, and presenter.view is set right after,
        // so every later callback finds this activity.
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        presenter.view = this

        findViewById<Button>(R.id.book_button).setOnClickListener { presenter.bookEvent() }
        // The join and registration buttons both open the event's link in the browser; when the
        // event, its link or the URL is null, the tap does nothing.
        findViewById<Button>(R.id.join_button).setOnClickListener {
            presenter.scheduleEvent?.link?.linkUrl?.let { presenter.externalActionHandler.openUrlInBrowser(it) }
        }
        findViewById<Button>(R.id.cancel_button).setOnClickListener { showCancelReasons() }
        // The waiting list buttons wrap the presenter in a request function and let runRequest
        // carry it out.
        findViewById<Button>(R.id.waitinglist_button).setOnClickListener { presenter.runRequest(JoinWaitinglistRequestFunction(presenter)) }
        findViewById<Button>(R.id.leave_button).setOnClickListener { presenter.runRequest(LeaveWaitingListRequestFunction(presenter)) }
        findViewById<Button>(R.id.registration_button).setOnClickListener {
            presenter.scheduleEvent?.link?.linkUrl?.let { presenter.externalActionHandler.openUrlInBrowser(it) }
        }

        // This starts the first load; the rest of the screen is filled through the View callbacks
        // below.
        presenter.loadEventDetails()
    }

    override fun onDestroy() {
        // Clears the presenter's subscriptions, including the sync added in showEventFlow, before
        // the activity is torn down.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Android only uses the exit animation when it is set right after finish, so each call to
        // finish slides the screen out to the right.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 33 is the covid confirmation the presenter opens before a booking.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            // The flag is set before bookEvent runs again, so that second call sees the statement
            // as given.
            presenter.covidConfirmed = true
            presenter.bookEvent()
        }
    }

    /** The reasons to choose from; the chosen one goes with the cancellation (see [OptionDialogClickListener]). */
    private fun showCancelReasons() {
        // The same list backs both the shown items and the click listener, so a tapped position
        // and the list line up.
        val reasons = resources.getStringArray(R.array.schedule_cancel_reasons).toList()
        AlertDialog.Builder(this)
            .setTitle(R.string.schedule_cancel_title)
            .setItems(reasons.toTypedArray(), OptionDialogClickListener(this, reasons))
            .show()
    }

    /**
     * A missing extra gives an empty string, not null.
     */
    override fun getEventGuid(): String = intent.getStringExtra(EXTRA_EVENT_ID).orEmpty()

    override fun getEvent(): ScheduleEvent? = presenter.scheduleEvent

    /**
     * Without the extra, the club id is 0.
     */
    override fun getClubId(): Long = intent.getLongExtra(EXTRA_CLUB_ID, 0L)

    override fun setTitle(title: String?) {
        // The title goes both to the action bar, when there is one, and to the title text in the
        // content.
        supportActionBar?.title = title
        findViewById<TextView>(R.id.event_title).text = title
    }

    override fun showLocation(location: String) {
        findViewById<TextView>(R.id.event_location).let {
            it.text = location
            it.visible()
        }
    }

    override fun showDescription(description: String) {
        findViewById<TextView>(R.id.event_description).let {
            it.text = description
            it.visible()
        }
    }

    override fun hideDescription() {
        findViewById<View>(R.id.event_description).gone()
    }

    override fun showTitleLoader() {
        findViewById<ProgressBar>(R.id.title_loader).visible()
    }

    override fun hideTitleLoader() {
        findViewById<ProgressBar>(R.id.title_loader).gone()
    }

    /** The presenter reloads the event after a request: the whole event is read again. */
    override fun hideContent() {
        findViewById<View>(R.id.event_content).gone()
        presenter.loadEventDetails()
    }

    override fun showContent() {
        findViewById<View>(R.id.event_content).visible()
    }

    override fun showEventActions(event: ScheduleEvent) {
        // The three main buttons start hidden; showBookButton, showJoinButton and showCancelButton
        // turn on the ones that apply.
        findViewById<View>(R.id.event_actions).visible()
        listOf(R.id.book_button, R.id.join_button, R.id.cancel_button).forEach { findViewById<View>(it).gone() }
    }

    override fun showInstructorName(name: String) {
        findViewById<TextView>(R.id.event_instructors).let {
            it.text = name
            it.visible()
        }
    }

    override fun showInstructors(instructors: List<ScheduleEvent.Instructor>) {
        findViewById<TextView>(R.id.event_instructors).let {
            // Instructors without a name are dropped: names A, null and B give "A, B". An empty
            // list leaves the view shown with no text.
            it.text = instructors.mapNotNull { instructor -> instructor.name }.joinToString(", ")
            it.visible()
        }
    }

    override fun hideInstructors() {
        findViewById<View>(R.id.event_instructors).gone()
    }

    override fun showEventDate(event: ScheduleEvent) {
        // Uses the full date style in the device's default locale.
        findViewById<TextView>(R.id.event_date).text = DateFormat.getDateInstance(DateFormat.FULL).format(event.start.toDate())
    }

    override fun showTime(startTimestamp: Timestamp, duration: Duration) {
        // The end is the start plus the duration: a start of 18:00 with a duration of 2,700
        // seconds adds 2,700,000 ms and gives 18:45. The 1000L keeps the product a Long.
        val end = Timestamp.fromMillis(startTimestamp.getMillis() + duration.totalSeconds * 1000L)
        findViewById<TextView>(R.id.event_time).text = startTimestamp.getTimeString() + " - " + end.getTimeString()
    }

    override fun showSubtitle(subtitle: String?) {
        findViewById<TextView>(R.id.event_subtitle).let {
            it.text = subtitle
            // A null or empty subtitle hides the view instead of leaving an empty line.
            if (subtitle.isNullOrEmpty()) it.gone() else it.visible()
        }
    }

    override fun hideActions() {
        findViewById<View>(R.id.event_actions).gone()
    }

    override fun showJoinButton() {
        findViewById<View>(R.id.join_button).visible()
    }

    /** After a booking or a cancellation: says so and shows the event as it is now. */
    override fun showEventFlow(flow: Flow, scheduleEvent: ScheduleEvent) {
        // Any flow other than EVENT_BOOKED is reported as a cancellation.
        val message = if (flow == Flow.EVENT_BOOKED) R.string.schedule_event_booked else R.string.schedule_event_cancelled
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        // The event handed back by the request is shown again before the content is made visible.
        presenter.showEventDetails(scheduleEvent)
        showContent()
        // The stored bookings (the diary's classes and their reminders) follow the change.
        presenter.subscriptions.add(presenter.clubEventSyncTask.execute().applySchedulers().subscribeAndForget())
    }

    override fun showRegistration(registrationType: Int, message: String?) {
        findViewById<Button>(R.id.registration_button).let {
            // Without a message, the button falls back to the standard register text.
            it.text = message ?: getString(R.string.schedule_register)
            it.visible()
        }
    }

    override fun showCapacity() {
        findViewById<View>(R.id.event_capacity).visible()
    }

    override fun showSpotsLeft(participants: Int) {
        // The count both picks the plural form and fills it: 1 gives the singular form, and 3
        // gives the plural form with 3.
        findViewById<TextView>(R.id.event_spots_left).text = resources.getQuantityString(R.plurals.schedule_spots_left, participants, participants)
    }

    override fun showParticipants(participants: Int, maxParticipants: Int) {
        // Participants and the maximum fill the two placeholders in that order; for example 12 and
        // 20.
        findViewById<TextView>(R.id.event_participants).text = getString(R.string.schedule_participants, participants, maxParticipants)
    }

    override fun showBookButton() {
        findViewById<View>(R.id.book_button).visible()
    }

    override fun showLoader() {
        findViewById<View>(R.id.loader).visible()
    }

    override fun hideLoader() {
        findViewById<View>(R.id.loader).gone()
    }

    override fun showWarning(message: String) {
        findViewById<TextView>(R.id.event_warning).let {
            // showWarning, showWaitinglistStatus and showCancelledMessage share the event_warning
            // view, so whichever runs last is what the user sees.
            it.text = getString(R.string.schedule_not_bookable, message)
            it.visible()
        }
    }

    override fun showErrorMessage(message: String?) {
        // Without a message, a generic error text is shown.
        Toast.makeText(this, message ?: getString(R.string.training_summary_error), Toast.LENGTH_LONG).show()
    }

    override fun showWaitinglistButton() {
        findViewById<View>(R.id.waitinglist_button).visible()
    }

    override fun showWaitinglistStatus() {
        findViewById<TextView>(R.id.event_warning).let {
            it.setText(R.string.schedule_on_waitinglist)
            it.visible()
        }
    }

    override fun hideWaitinglistButton() {
        findViewById<View>(R.id.waitinglist_button).gone()
    }

    override fun showCancelButton() {
        findViewById<View>(R.id.cancel_button).visible()
    }

    override fun hideLeaveButton() {
        findViewById<View>(R.id.leave_button).gone()
    }

    override fun showLeaveButton() {
        findViewById<View>(R.id.leave_button).visible()
    }

    /**
     * Reads the cancel_reason field; empty or blank text gives null.
     */
    override fun getCancelReason(): String? = findViewById<EditText>(R.id.cancel_reason).text?.toString()?.takeIf { it.isNotBlank() }

    /** The calories of the class: its activity's MET value for the user's weight, over the class's length. */
    override fun showCalorieInfo() {
        // Without a loaded event or an activity definition, nothing is shown and the view keeps
        // its previous state.
        val event = presenter.scheduleEvent ?: return
        val definition = event.activityDefinition ?: return
        // Converts milliseconds to hours as a float: 2,700,000 ms gives 0.75.
        val hours = event.duration.getMillis() / 3_600_000f
        // MET times the weight value times the hours, rounded: MET 8, weight 70 and 0.75 hours
        // give 420.
        val kcal = (definition.met * presenter.userDetails.userWeight.value * hours).roundToInt()
        findViewById<TextView>(R.id.event_calories).let {
            it.text = getString(R.string.schedule_calories, kcal)
            it.visible()
        }
    }

    override fun showDifficulty(difficulty: Difficulty) {
        findViewById<TextView>(R.id.event_difficulty).setText(difficulty.titleResId)
    }

    override fun showEventStatus(scheduleEvent: ScheduleEvent) {
        findViewById<TextView>(R.id.event_status).setText(
            when {
                scheduleEvent.isCancelled -> R.string.schedule_status_cancelled
                scheduleEvent.isUserConnectedToEvent -> R.string.schedule_status_booked
                scheduleEvent.isFull -> R.string.schedule_status_full
                else -> R.string.schedule_status_open
            }
        )
    }

    override fun showPriceInfo() {
        findViewById<View>(R.id.event_price_info).visible()
    }

    override fun showCancelledMessage(message: String) {
        findViewById<TextView>(R.id.event_warning).let {
            it.text = getString(R.string.schedule_event_was_cancelled, message)
            it.visible()
        }
    }

    companion object {
        const val EXTRA_EVENT_ID = "extra_event_id"
        const val EXTRA_CLUB_ID = "extra_club_id"

        /**
         * Puts in the two extras that getEventGuid and getClubId read back.
         */
        fun createIntent(context: Context, eventId: String, clubId: Long): Intent =
            Intent(context, ScheduleEventDetailActivity::class.java)
                .putExtra(EXTRA_EVENT_ID, eventId)
                .putExtra(EXTRA_CLUB_ID, clubId)
    }
}
