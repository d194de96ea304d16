/*
 * Shows one club member credit and lets the coach change it. ClubMemberCreditDetailPresenter holds
 * the credit, the pending change (creditDelta and selectedDate) and the coroutine scope. The
 * credit travels in the intent as plain extras written by constructIntent and read back by
 * getCredit. onCreate sets the presenter's view and credit, shows the summary and starts
 * LoadCreditHistory, and the save button starts SaveCreditModifications. The presenter then drives
 * the screen through the View methods for hints, amounts, colours and dialogs.
 */
package velrato.android.virtuagym.presentation.screen.coach.credit.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import credit.CreditDetailClickListener
import kotlinx.coroutines.launch
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.credit.presenter.ClubMemberCreditDetailPresenter
import velrato.android.virtuagym.presentation.screen.coach.credit.presenter.LoadCreditHistory
import velrato.android.virtuagym.presentation.screen.coach.credit.presenter.SaveCreditModifications
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * One kind of a club member's credit: its balance and history of the last year. The coach adds or
 * removes credit with a description and an optional expiration date, then saves.
 */
class ClubMemberCreditDetailActivity : BaseActivity(), ClubMemberCreditDetailPresenter.View {

    companion object {
        private const val EXTRA_CLUB_ID = "extra_club_id"
        private const val EXTRA_MEMBER_ID = "extra_member_id"
        private const val EXTRA_CREDIT_TYPE = "extra_credit_type"
        private const val EXTRA_NAME = "extra_name"
        private const val EXTRA_AMOUNT = "extra_amount"
        private const val EXTRA_EXPIRATION = "extra_expiration_millis"

        /**
         * Flattens the credit into primitive and string extras; a credit without an expiration
         * date is sent as -1.
         */
        fun constructIntent(context: Context, credit: ClubMemberCredit): Intent =
            Intent(context, ClubMemberCreditDetailActivity::class.java)
                .putExtra(EXTRA_CLUB_ID, credit.clubId)
                .putExtra(EXTRA_MEMBER_ID, credit.memberId)
                .putExtra(EXTRA_CREDIT_TYPE, credit.creditType)
                .putExtra(EXTRA_NAME, credit.name)
                .putExtra(EXTRA_AMOUNT, credit.amount)
                .putExtra(EXTRA_EXPIRATION, credit.expirationDate?.getMillis() ?: -1L)
    }

    @Inject
    lateinit var presenter: ClubMemberCreditDetailPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Looked up on each read; the !! fails at once if the layout has no toolbar.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)!!

    /**
     * Shorthand for TextViews that must exist in the layout.
     */
    private fun text(id: Int): TextView = findViewById(id)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_member_credit_detail)
        Injector.getActivityComponent(this).inject(this)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        // The three change controls go through CreditDetailClickListener with this activity; edit
        // and add both open the edit panel, and delete closes it.
        findViewById<View>(R.id.increase_credit)!!.setOnClickListener(CreditDetailClickListener(this, 0))
        findViewById<View>(R.id.decrease_credit)!!.setOnClickListener(CreditDetailClickListener(this, 1))
        findViewById<View>(R.id.expiration_date)!!.setOnClickListener(CreditDetailClickListener(this, 2))
        findViewById<View>(R.id.edit_button)!!.setOnClickListener { startEditing() }
        findViewById<View>(R.id.add_button)!!.setOnClickListener { startEditing() }
        findViewById<View>(R.id.delete_button)!!.setOnClickListener { stopEditing() }
        findViewById<View>(R.id.save_button)!!.setOnClickListener {
            // Saving runs in the presenter's scope, so its lifetime follows the presenter, not
            // this click.
            presenter.scope.launch { SaveCreditModifications(presenter).saveModifications() }
        }

        // view must be set before refreshCreditSummary, which answers through it, and credit
        // before the title and summary read it.
        presenter.view = this
        presenter.credit = getCredit()
        showTitle(presenter.credit.name)
        presenter.refreshCreditSummary()
        // Starts in the not-editing state, with the history hint saying loading until
        // LoadCreditHistory answers.
        showEditButton()
        showLoadingHint()
        presenter.scope.launch { LoadCreditHistory(presenter).loadHistory() }
    }

    /** Shows the controls that change the credit. */
    private fun startEditing() {
        findViewById<View>(R.id.edit_panel)!!.setVisible()
        hideEditButton()
        showDeleteButton()
    }

    /** Drops the pending change and hides the controls again. */
    private fun stopEditing() {
        // Both pending values go back to none before the summary refresh at the end, so the
        // summary shows no change.
        presenter.creditDelta = 0
        presenter.selectedDate = null
        // The field is reset by hand because it only shows what showDatePicker wrote into it.
        text(R.id.expiration_date).setText(R.string.credit_detail_no_expiration)
        findViewById<EditText>(R.id.description)!!.text.clear()
        findViewById<View>(R.id.edit_panel)!!.setGone()
        hideDeleteButton()
        showEditButton()
        presenter.refreshCreditSummary()
    }

    /** The screen's title, which the toolbar shows: one set on the toolbar alone gives way to it. */
    override fun showTitle(title: String?) {
        this.title = title
    }

    override fun showLoadingHint() {
        text(R.id.history_hint).apply {
            setText(R.string.credit_detail_loading_history)
            setVisible()
        }
    }

    override fun showHistory(history: List<ClubMemberCreditHistoryItem>) {
        findViewById<View>(R.id.history_hint)!!.setGone()
        val list = findViewById<LinearLayout>(R.id.history_list)!!
        // Rows from an earlier call are removed first, so a second load doesn't duplicate them.
        list.removeAllViews()
        val dateFormat = getDateFormat()
        for (item in history) {
            val row = LayoutInflater.from(this).inflate(R.layout.view_holder_credit_history_item, list, false)
            row.findViewById<TextView>(R.id.history_date)!!.text = dateFormat.format(item.date.toDate())
            row.findViewById<TextView>(R.id.history_amount)!!.text = signed(item.amount)
            // A missing description leaves the row's text blank.
            row.findViewById<TextView>(R.id.history_description)!!.text = item.description ?: ""
            list.addView(row)
        }
    }

    /**
     * Only positive amounts get a sign added: 5 becomes "+5", -3 stays "-3" and 0 stays "0".
     */
    private fun signed(amount: Int): String = if (amount > 0) "+$amount" else amount.toString()

    override fun showTotalCredit(total: Int) {
        text(R.id.total_credit).text = total.toString()
    }

    override fun showEditButton() = findViewById<View>(R.id.edit_button)!!.setVisible()

    override fun hideEditButton() = findViewById<View>(R.id.edit_button)!!.setGone()

    override fun showSaveButton() = findViewById<View>(R.id.save_button)!!.setVisible()

    override fun hideDeleteButton() = findViewById<View>(R.id.delete_button)!!.setGone()

    override fun showDeleteButton() = findViewById<View>(R.id.delete_button)!!.setVisible()

    override fun hideAddButton() = findViewById<View>(R.id.add_button)!!.setGone()

    private fun showHint(textRes: Int) {
        text(R.id.change_hint).apply {
            setText(textRes)
            setVisible()
        }
    }

    override fun showAddedHint() = showHint(R.string.credit_detail_added_hint)

    override fun showRemovedHint() = showHint(R.string.credit_detail_removed_hint)

    override fun showNoChangeHint() = showHint(R.string.credit_detail_no_change_hint)

    override fun showCreditTotalHint() = findViewById<View>(R.id.total_hint)!!.setVisible()

    override fun hideCreditTotalHint() = findViewById<View>(R.id.total_hint)!!.setGone()

    override fun showSaveError() {
        dialogFactory.createErrorDialog(R.string.credit_detail_save_error).show()
    }

    override fun showEmptyHistory() {
        text(R.id.history_hint).apply {
            setText(R.string.credit_detail_no_history)
            setVisible()
        }
    }

    override fun showError(errorMessage: String) {
        dialogFactory.createErrorDialog(errorMessage).show()
    }

    override fun getCredit(): ClubMemberCredit {
        // -1 is the no-expiration marker from constructIntent; any value of 0 or more, even 0,
        // becomes a Timestamp.
        val expiration = intent.getLongExtra(EXTRA_EXPIRATION, -1L)
        // Missing extras give ids of 0, empty strings and an amount of 0 rather than failing.
        return ClubMemberCredit(
            intent.getLongExtra(EXTRA_CLUB_ID, 0L),
            intent.getLongExtra(EXTRA_MEMBER_ID, 0L),
            intent.getStringExtra(EXTRA_CREDIT_TYPE) ?: "",
            intent.getStringExtra(EXTRA_NAME) ?: "",
            intent.getIntExtra(EXTRA_AMOUNT, 0),
            if (expiration >= 0) Timestamp.fromMillis(expiration) else null
        )
    }

    override fun hideProgress() = findViewById<View>(R.id.loader)!!.setGone()

    override fun showProgress() = findViewById<View>(R.id.loader)!!.setVisible()

    override fun showDatePicker(date: Calendar) {
        val dialog = dialogFactory.createDatePickerDialog()
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // The picked Calendar becomes the presenter's pending expiration date and is shown
                // in the field before the dialog closes.
                val datePickerDialog = dialog as DatePickerDialog
                val picked = datePickerDialog.getCalendar()
                presenter.selectedDate = picked
                text(R.id.expiration_date).text = getDateFormat().format(picked.time)
                datePickerDialog.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                // Cancel keeps any date picked earlier.
                dialog?.cancel()
            }
        }
        dialog.setDate(date)
        // Days before now can't be picked.
        dialog.minimumDate = Timestamp.now()
        dialog.show()
    }

    /**
     * Trimmed, so a description of only spaces reads as empty.
     */
    override fun getDescription(): String = findViewById<EditText>(R.id.description)!!.text.toString().trim()

    override fun showMessage(message: String) {
        dialogFactory.createMessageDialog(message).show()
    }

    /**
     * A new medium-style format in the device locale on each call; history rows and the picked
     * date share this style.
     */
    override fun getDateFormat(): DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    override fun showCreditChanged() = findViewById<View>(R.id.change_row)!!.setVisible()

    override fun showAddedAmount(amount: Int) {
        text(R.id.change_amount).text = signed(amount)
    }

    override fun showRemovedAmount(amount: Int) {
        // Shows the removal with a minus: an amount of 4 appears as "-4".
        text(R.id.change_amount).text = signed(-amount)
    }

    override fun showPositiveAdjustment() {
        // The change amount has three colours: credit_added here, credit_neutral from
        // showNeutralState and credit_removed set by hideSummary.
        text(R.id.change_amount).setTextColor(ContextCompat.getColor(this, R.color.credit_added))
    }

    override fun showNoChange() {
        text(R.id.change_amount).text = "0"
    }

    override fun showChangeLabel() = findViewById<View>(R.id.change_label)!!.setVisible()

    override fun showNeutralState() {
        text(R.id.change_amount).setTextColor(ContextCompat.getColor(this, R.color.credit_neutral))
        findViewById<View>(R.id.change_label)!!.setGone()
    }

    override fun hideSummary() {
        findViewById<View>(R.id.change_row)!!.setGone()
        findViewById<View>(R.id.change_hint)!!.setGone()
        findViewById<View>(R.id.total_hint)!!.setGone()
        findViewById<View>(R.id.save_button)!!.setGone()
        // Resetting the colour here means a later change shown without showPositiveAdjustment
        // appears in the removed colour.
        text(R.id.change_amount).setTextColor(ContextCompat.getColor(this, R.color.credit_removed))
    }
}
