/*
 * Shows one client's PRO membership and lets the coach edit it through
 * ClubMemberProDetailPresenter, which drives this activity through its View methods. onCreate
 * wires the date fields, the switch and the save button, hands itself to the presenter and raises
 * the progress overlay before asking for the data. Date pickers report the picked day back to the
 * presenter, which then decides which text and rows to show.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.view

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter.ClubMemberProDetailPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import x7.ClubMemberProClickListener
import x7.ClubMemberProFocusListener
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * A client's PRO membership: on or off, and from when until when. Opened for the client in the
 * "extra_coach_client_id" extra (a local id), else for the selected client.
 */
class ClubMemberProDetailActivity : BaseActivity(), ClubMemberProDetailPresenter.View {

    @Inject lateinit var presenter: ClubMemberProDetailPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var coachClientRepository: CoachClientRepository

    /**
     * Built once in the device locale's medium style; both date fields use it, and a null date
     * becomes empty text.
     */
    private val dateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_member_pro_detail)
        // Must run before presenter, imageLoader or coachClientRepository is used below.
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.client_info_pro)
        displayCancel(toolbar)

        val startDate = findViewById<EditText>(R.id.pro_start_date)
        startDate.setOnClickListener(ClubMemberProClickListener(this, 0))
        startDate.onFocusChangeListener = ClubMemberProFocusListener(this, 0)
        val endDate = findViewById<EditText>(R.id.pro_end_date)
        endDate.setOnClickListener(ClubMemberProClickListener(this, 3))
        endDate.onFocusChangeListener = ClubMemberProFocusListener(this, 1)
        findViewById<View>(R.id.pro_switch_row).setOnClickListener(ClubMemberProClickListener(this, 1))
        // Setting isChecked from showProDetails or hideProDetails also fires this listener
        // whenever the value changes, so the presenter hears about its own updates too.
        findViewById<BrandAwareSwitch>(R.id.pro_switch).setOnCheckedChangeListener { _, checked -> presenter.onProSwitchChanged(checked) }
        findViewById<View>(R.id.pro_save).setOnClickListener(ClubMemberProClickListener(this, 2))

        presenter.view = this
        // The overlay stays up until the presenter calls hideProgress, hideProgressOverlay or
        // showPicture.
        showProgress()
        presenter.loadProData(this)
    }

    /**
     * Read on each call, so the presenter may ask for it at any time after onCreate.
     */
    override fun getCoachClientId(): Long = intent.getLongExtra("extra_coach_client_id", coachClientRepository.localMemberId)

    override fun setProStartDateText(date: Date?) {
        findViewById<EditText>(R.id.pro_start_date).setText(date?.let { dateFormat.format(it) } ?: "")
    }

    override fun setProEndDateText(date: Date?) {
        findViewById<EditText>(R.id.pro_end_date).setText(date?.let { dateFormat.format(it) } ?: "")
    }

    override fun showStartDatePickerDialog(date: Calendar, minDate: Timestamp, maxDate: Timestamp?) {
        // The dialog opens on the given day; Calendar.MONTH and the picker's month are both
        // zero-based, so March arrives as 2 and goes back unchanged to set(), which leaves the
        // current time of day in the fresh Calendar.
        val dialog = DatePickerDialog(this, { _, year, month, day ->
            presenter.setProStartDate(Calendar.getInstance().apply { set(year, month, day) })
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        // The lower bound is always applied, the upper one only when the presenter supplies it; a
        // null keeps the picker's default.
        dialog.datePicker.minDate = minDate.getMillis()
        maxDate?.let { dialog.datePicker.maxDate = it.getMillis() }
        dialog.show()
    }

    override fun showEndDatePickerDialog(date: Calendar, minDate: Timestamp) {
        val dialog = DatePickerDialog(this, { _, year, month, day ->
            presenter.setProEndDate(Calendar.getInstance().apply { set(year, month, day) })
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        // The end date picker gets a lower bound only.
        dialog.datePicker.minDate = minDate.getMillis()
        dialog.show()
    }

    override fun showPicture(picture: String) {
        // A failed image load shows the neutral placeholder drawable; the overlay is hidden right
        // away, not when the image arrives.
        imageLoader.loadImage(picture).centerCrop().errorResource(R.drawable.ic_gender_neutral).intoView(findViewById<ImageView>(R.id.client_picture))
        hideProgress()
    }

    override fun showPicturePlaceholder() {
        findViewById<ImageView>(R.id.client_picture).setImageResource(R.drawable.ic_gender_neutral)
    }

    override fun hideEndDate() {
        // Writes the no-end-date string into the end date field in place of a date.
        findViewById<EditText>(R.id.pro_end_date).setText(R.string.club_member_pro_no_end_date)
    }

    override fun showEndDate() {
        findViewById<View>(R.id.pro_end_date).setVisible()
    }

    override fun showProgress() {
        findViewById<View>(R.id.progress_overlay).setVisible()
    }

    override fun hideProgress() {
        findViewById<View>(R.id.progress_overlay).setGone()
    }

    /**
     * Both this and showSaveProgress use the single overlay, so saving and loading look the same.
     */
    override fun hideProgressOverlay() {
        hideProgress()
    }

    override fun showSaveProgress() {
        showProgress()
    }

    override fun closeScreen() {
        finish()
    }

    override fun showProDetailsError() {
        Toast.makeText(this, R.string.club_member_pro_load_error, Toast.LENGTH_LONG).show()
    }

    override fun showProDetails() {
        // Only moves the switch; which rows are visible is left to the row methods below.
        findViewById<BrandAwareSwitch>(R.id.pro_switch).isChecked = true
    }

    override fun hideProDetails() {
        findViewById<BrandAwareSwitch>(R.id.pro_switch).isChecked = false
    }

    override fun showDatePickerRows() {
        // Only the start date field is toggled here; the end date field has its own pair of
        // methods.
        findViewById<View>(R.id.pro_start_date).setVisible()
    }

    override fun hideDatePickers() {
        findViewById<View>(R.id.pro_start_date).setGone()
    }

    override fun showEndDateRow() {
        findViewById<View>(R.id.pro_end_date).setVisible()
    }

    override fun hideEndDateRow() {
        findViewById<View>(R.id.pro_end_date).setGone()
    }

    override fun showSaveError() {
        Toast.makeText(this, R.string.club_member_pro_save_error, Toast.LENGTH_LONG).show()
    }
}
