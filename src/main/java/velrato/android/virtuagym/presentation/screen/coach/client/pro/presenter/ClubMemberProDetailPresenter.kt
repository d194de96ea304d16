package velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.pro.model.CoachClientUpdateProInteractor
import kotlinx.coroutines.launch
import rx.Single
import velrato.android.common.extensions.applySchedulers
import rx.subscriptions.CompositeSubscription
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class ClubMemberProDetailPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun setProStartDateText(date: Date?)

        fun setProEndDateText(date: Date?)

        fun showStartDatePickerDialog(date: Calendar, minDate: Timestamp, maxDate: Timestamp?)

        fun showEndDatePickerDialog(date: Calendar, minDate: Timestamp)

        fun showPicture(picture: String)

        fun showPicturePlaceholder()

        fun hideEndDate()

        fun showEndDate()

        fun showProgress()

        fun hideProgress()

        fun hideProgressOverlay()

        fun showSaveProgress()

        fun closeScreen()

        fun getCoachClientId(): Long

        fun showProDetailsError()

        fun showProDetails()

        fun hideProDetails()

        fun showDatePickerRows()

        fun hideDatePickers()

        fun showEndDateRow()

        fun hideEndDateRow()

        fun showSaveError()
    }

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachClientUpdateProInteractor: CoachClientUpdateProInteractor

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: ClubMemberProDetailPresenter.View
    val subscriptions = CompositeSubscription()

    var isPro: Boolean = false

    var proStartDate: Calendar = Calendar.getInstance()
    var proEndDate: Calendar? = null

    lateinit var coachClient: CoachClient

    fun getMinimumProEndDate(): Timestamp {
        // Ends must fall at least one day after whichever is later, the start date or now.
        // Example: a start ten days ahead gives a minimum of eleven days ahead.
        if (proStartDate.after(Calendar.getInstance())) {
            // Start date in the future, return one day after start date.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = proStartDate.timeInMillis
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            return Timestamp.Factory.fromMillis(calendar.timeInMillis)
        } else {
            // Start date not in the future. Return one day from now.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            return Timestamp.Factory.fromMillis(calendar.timeInMillis)
        }
    }

    fun showDatePickers() {
        val minimumStartDate = Timestamp.Factory.now()
        var maximumStartDate: Calendar? = null

        // Only set a maximum start date if an end date is set
        if (proEndDate != null) {
            maximumStartDate = Calendar.getInstance()
            maximumStartDate.timeInMillis = proEndDate!!.timeInMillis
            maximumStartDate.add(Calendar.DAY_OF_YEAR, -1)
        }

        // The earliest selectable start is now, so a start already in the past cannot be picked
        // again.
        view.showStartDatePickerDialog(proStartDate, minimumStartDate, maximumStartDate?.let { Timestamp.Factory.fromMillis(it.timeInMillis) })
    }

    fun showEndDatePicker() {
        if (proEndDate != null) {
            view.showEndDatePickerDialog(proEndDate!!, getMinimumProEndDate())
        } else {
            // With no end date yet, the picker opens on the earliest allowed end date instead of
            // today.
            val minimumDate = getMinimumProEndDate()
            val currentEndDate = Calendar.getInstance()
            currentEndDate.timeInMillis = minimumDate.getMillis()
            view.showEndDatePickerDialog(currentEndDate, minimumDate)
        }
    }

    @JvmName("applyProStartDate")
    fun setProStartDate(date: Calendar) {
        this.proStartDate = date
        view.setProStartDateText(date.time)
    }

    /**
     * Passing null means the PRO status has no end date, and the end date field is hidden.
     */
    @JvmName("applyProEndDate")
    fun setProEndDate(date: Calendar?) {
        this.proEndDate = date
        view.setProEndDateText(date?.time)
        if (date == null) {
            view.hideEndDate()
        } else {
            view.showEndDate()
        }
    }

    fun loadProData(view: ClubMemberProDetailPresenter.View) {
        // Runs in a coroutine; when no client matches the id, nothing is shown or changed, and
        // coachClient stays uninitialised.
        presenterScope.launch {
            val coachClient: CoachClient? = coachClientRepository.findByLocalMemberId(view.getCoachClientId())

            if (coachClient != null) {
                this@ClubMemberProDetailPresenter.coachClient = coachClient
                this@ClubMemberProDetailPresenter.view.showPicture(VelratoAppBase.prefs.getString("selected_coach_client.picture", ""))

                // A client whose PRO start is still in the future counts as PRO here, so a
                // scheduled PRO period stays editable.
                isPro = coachClient.isPro || (coachClient.proStart?.isInFuture() == true)

                if (isPro) {
                    // Coach Client is PRO, show details, end date, and date picker rows
                    this@ClubMemberProDetailPresenter.view.showProDetails()
                    this@ClubMemberProDetailPresenter.view.showEndDateRow()
                    this@ClubMemberProDetailPresenter.view.showDatePickerRows()
                    // A PRO client without a start date gets today as its start.
                    setProStartDate(coachClient.proStart?.toCalendar() ?: Calendar.getInstance())

                    // Set end date; either set it as it was, or leave as null if no end date
                    setProEndDate(coachClient.proEnd?.toCalendar())
                } else {
                    // Coach Client is not PRO, hide details, end date, and date picker rows
                    this@ClubMemberProDetailPresenter.view.hideProDetails()
                    this@ClubMemberProDetailPresenter.view.hideEndDateRow()
                    this@ClubMemberProDetailPresenter.view.hideDatePickers()

                    // Set start date to today, but leave end date as null
                    setProStartDate(Calendar.getInstance())
                    setProEndDate(null)
                }
            }
        }
    }

    /** The start date field was chosen: pick the PRO start. */
    fun onFirstFieldSelected() {
        showDatePickers()
    }

    /** The end date field was chosen: pick the PRO end. */
    fun onSecondFieldSelected() {
        showEndDatePicker()
    }

    /** The PRO switch: a PRO client gets dates to pick; switching off ends PRO when saved. */
    fun onProSwitchChanged(checked: Boolean) {
        isPro = checked
        if (checked) {
            view.showProDetails()
            view.showEndDateRow()
            view.showDatePickerRows()
        } else {
            view.hideProDetails()
            view.hideEndDateRow()
            view.hideDatePickers()
        }
    }

    /**
     * Saves the PRO status: sent to the club first, then stored here. A start in the future makes
     * the client PRO from that day; switching PRO off ends it now.
     */
    fun onActionClicked(item: Any?) {
        view.showSaveProgress()
        val send: Single<CoachClient> = if (isPro) {
            val now = Calendar.getInstance()
            coachClient.isPro = !proStartDate.after(now)
            coachClient.proStart = Timestamp.Factory.fromMillis(proStartDate.timeInMillis)
            coachClient.proEnd = proEndDate?.let { Timestamp.Factory.fromMillis(it.timeInMillis) }
            coachClient.modified = Timestamp.Factory.now()
            coachClientUpdateProInteractor.sendProStatusUpdate(coachClient).map { coachClient }
        } else {
            coachClientUpdateProInteractor.updateProStatus(coachClient)
        }
        val onSuccess = SaveUpdatedProStatusOnSuccess(this)
        val onError = SaveUpdatedProStatusOnError(this)
        subscriptions.add(send.flatMap { coachClientUpdateProInteractor.saveProStatus(it) }
                .applySchedulers()
                .subscribe({ onSuccess(it) }, { onError(it) }))
    }
}
