/*
 * Holds one coach-side edit of a member's credit: the loaded credit, a signed pending change and
 * an optional chosen date, turned into calls on a passive View. The injected requester and edit
 * interactor are read directly by LoadCreditHistory and SaveCreditModifications, which take this
 * presenter and also use its credit, view, creditDelta and selectedDate. So credit and view must
 * be assigned before any method here or either helper runs, or the lateinit access throws.
 */
package velrato.android.virtuagym.presentation.screen.coach.credit.presenter

import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.credit.model.ClubMemberCreditEditInteractor

import java.text.DateFormat
import java.util.Calendar

import javax.inject.Inject

import kotlin.math.abs

class ClubMemberCreditDetailPresenter @Inject constructor() :
    ScreenPresenter() {

    @Inject
    lateinit var clubCreditRequester: ClubMemberCreditApiRequester
    @Inject
    lateinit var editInteractor: ClubMemberCreditEditInteractor
    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Not set by injection; the screen must assign both before use.
     */
    lateinit var credit: ClubMemberCredit
    lateinit var view: View

    /**
     * Signed pending change that is not yet saved: positive adds credit, negative removes it, zero
     * means no change; SaveCreditModifications sends it as is.
     */
    var creditDelta = 0
    /**
     * Null means no date was picked, and the save then sends no expiration date.
     */
    var selectedDate: Calendar? = null

    /**
     * Opens the picker on the chosen date, or on the current time when none has been picked yet.
     */
    fun showSelectedDate() {
        val timestamp = Timestamp.now()
        var dateToShow = timestamp.toCalendar(timestamp)
        selectedDate?.let {
            dateToShow = it
        }

        view.showDatePicker(dateToShow)
    }

    fun refreshCreditSummary() {
        // The summary is hidden first, and then the branch below redraws it for the current delta.
        view.hideSummary()

        // This is only a preview and credit itself is left unchanged; for example, amount 10 with
        // delta -3 shows 7.
        val total = credit.amount + creditDelta
        view.showTotalCredit(total)

        // The branch is chosen by the sign of the delta alone, so repeated calls with the same
        // delta give the same view state.
        if (creditDelta > 0) {
            // We are adding credit
            view.showChangeLabel()
            view.showAddedAmount(creditDelta)
            view.showPositiveAdjustment()
            view.hideAddButton()
            view.showCreditChanged()
            view.showSaveButton()
        } else if (creditDelta < 0) {
            // We are removing credit
            view.showChangeLabel()
            // abs makes the shown removal positive: a delta of -3 is displayed as 3.
            view.showRemovedAmount(abs(creditDelta))
            view.showAddedHint()
            view.showRemovedHint()
            view.showCreditChanged()
            view.showCreditTotalHint()
        } else {
            // We have a neutral credit change
            view.showNoChange()
            view.showNeutralState()
            view.showAddedHint()
            view.hideAddButton()
            view.showNoChangeHint()
            view.showCreditTotalHint()
        }
    }

    /**
     * Screen contract: the presenter and its helper classes only call into it and never read its
     * state, apart from getCredit, getDescription and getDateFormat.
     */
    interface View {
        fun showTitle(title: String?)
        fun showLoadingHint()
        fun showHistory(history: List<ClubMemberCreditHistoryItem>)
        fun showTotalCredit(total: Int)
        fun showEditButton()
        fun showSaveButton()
        fun hideDeleteButton()
        fun showDeleteButton()
        fun showAddedHint()
        fun showRemovedHint()
        fun hideEditButton()
        fun showCreditTotalHint()
        fun hideCreditTotalHint()
        fun showSaveError()

        // Errors
        fun showEmptyHistory()
        fun showError(errorMessage: String)

        fun getCredit(): ClubMemberCredit

        fun hideProgress()
        fun showProgress()

        fun showDatePicker(date: Calendar)

        fun getDescription(): String
        fun showMessage(message: String)

        fun finish()

        fun getDateFormat(): DateFormat?

        fun showCreditChanged()
        fun showAddedAmount(amount: Int)
        fun showRemovedAmount(amount: Int)
        fun showPositiveAdjustment()
        fun showNoChangeHint()
        fun showNoChange()
        fun showChangeLabel()
        fun showNeutralState()
        fun hideSummary()
        fun hideAddButton()
    }
}
