/*
 * Fills the club detail screen for its presenter. onCreate either passes the intent's
 * ClubDetailItem to LoadItemsSubscription or, with no item, fetches the user's own club through
 * the API, maps it to an item and passes that on. The presenter then calls the show and hide
 * methods here section by section. The action button switches to a club the user is in, or adds
 * one they are not in through a dispatcher built from this activity.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.click2.DispatchingClickListener
import velrato.android.common.data.api.ApiClient
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.common.domain.api.club.request.ClubApiRequestGet
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.ClubDetailPresenter
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.LoadItemsSubscription
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.SyncAndSwitchToClub
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubNameHeader
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DateFormatSymbols
import javax.inject.Inject

/**
 * A club's details: name and logo, contact, opening hours, location and services. Opened with an
 * item (from the club finder or switcher) or without one, for the user's own club, which is then
 * loaded. A club the user is not in can be added; one they are in can be switched to.
 */
class ClubDetailActivity : BaseActivity(), ClubDetailPresenter.View {

    @Inject
    lateinit var presenter: ClubDetailPresenter

    @Inject
    lateinit var apiClient: ApiClient

    private lateinit var progressBar: ProgressBar
    private lateinit var actionButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_club_detail)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        progressBar = findViewById(R.id.progress_bar)
        actionButton = findViewById(R.id.club_detail_action)
        // The view is set before either load path starts, because both report back through it.
        presenter.view = this

        val item = getClubDetailItem()
        if (item != null) {
            LoadItemsSubscription(presenter).invoke(item)
        } else {
            loadOwnClub()
        }
    }

    override fun onDestroy() {
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    /**
     * Requests the club with the user's clubId and reads the response as a ClubV1JsonModel, which
     * the presenter's mapper turns into a ClubDetailItem. On success the progress bar is hidden
     * and loading continues as if the item had come in the intent. A failure goes to
     * presenter.showError with the error's message or a default text.
     */
    private fun loadOwnClub() {
        showProgress()
        presenter.subscriptions.add(
            apiClient.execute(ClubApiRequestGet(presenter.userDetails.clubId))
                .map { presenter.clubDetailItemMapper.toClubDetailItem(it.resultAs(ClubV1JsonModel::class.java)) }
                .applyDefaultSchedulers()
                .subscribe({
                    hideProgress()
                    LoadItemsSubscription(presenter).invoke(it)
                }, { presenter.showError(it.message ?: getString(R.string.club_detail_load_error)) })
        )
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    override fun showErrorMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showContactHeader(clubContact: ClubContactItem) {
        supportActionBar?.title = clubContact.clubName
        findViewById<ClubNameHeader>(R.id.club_name_header).setData(clubContact)
    }

    override fun showContactDetails(clubContact: ClubContactItem) {
        findViewById<ClubContactCard>(R.id.club_contact_card).setData(clubContact)
    }

    override fun showOpeningHoursContainer() {
        findViewById<View>(R.id.club_opening_hours_section).visibility = View.VISIBLE
    }

    /** One line per period; the club counts days from Monday (1) to Sunday (7). */
    override fun showOpeningHours(clubOpeninghours: ClubOpeninghoursItem) {
        // weekdays is indexed by Calendar day constants: 1 is Sunday, 2 is Monday and so on up to
        // 7 for Saturday, and index 0 is empty. Names follow the default locale.
        val dayNames = DateFormatSymbols.getInstance().weekdays
        // day % 7 + 1 converts the club's numbering: Monday 1 gives 2, Wednesday 3 gives 4, and
        // Sunday 7 gives 1. An index outside the array gives a blank day name, and missing times
        // print as blanks.
        val lines = clubOpeninghours.periods.map { period ->
            val day = dayNames.getOrNull(period.day % 7 + 1) ?: ""
            "$day  ${period.start ?: ""} - ${period.end ?: ""}"
        }.toMutableList()
        // Non-empty notes go on a final line of their own.
        clubOpeninghours.notes?.takeIf { it.isNotEmpty() }?.let { lines.add(it) }
        findViewById<TextView>(R.id.club_opening_hours).text = lines.joinToString("\n")
    }

    override fun showLocationSection() {
        findViewById<View>(R.id.club_location_section).visibility = View.VISIBLE
    }

    override fun showLocation(clubLocation: ClubLocationItem) {
        // Without an address, the club's name is shown instead.
        findViewById<TextView>(R.id.club_location).text = clubLocation.address ?: clubLocation.clubName
    }

    override fun showServicesSection() {
        findViewById<View>(R.id.club_services_section).visibility = View.VISIBLE
    }

    override fun showServices(clubServices: ClubServicesItem) {
        val card = findViewById<ClubServicesCard>(R.id.club_services_card)
        card.setData(clubServices)
    }

    override fun hideOpeningHours() {
        findViewById<View>(R.id.club_opening_hours_section).visibility = View.GONE
    }

    override fun hideLocation() {
        findViewById<View>(R.id.club_location_section).visibility = View.GONE
    }

    override fun hideServices() {
        findViewById<View>(R.id.club_services_section).visibility = View.GONE
    }

    /**
     * Null when the extra is absent; an extra of any other type makes the cast throw
     * ClassCastException.
     */
    override fun getClubDetailItem(): ClubDetailItem? = intent.getSerializableExtra(EXTRA_CLUB_ITEM) as ClubDetailItem?

    override fun setSwitchButtonVisible(visible: Boolean) {
        actionButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The user is in this club: the button switches to it. */
    override fun showActiveClubState() {
        hideProgress()
        // The club counts as current when the presenter's item has the user's own clubId. In that
        // case the button reads as current and is disabled. Otherwise it offers a switch that
        // shows progress and runs SyncAndSwitchToClub.
        val isCurrent = presenter.currentItem?.clubId == presenter.userDetails.clubId
        actionButton.setText(if (isCurrent) R.string.club_detail_current else R.string.club_detail_switch)
        actionButton.isEnabled = !isCurrent
        actionButton.setOnClickListener {
            showProgress()
            SyncAndSwitchToClub(presenter).invoke()
        }
    }

    /** The user is not in this club: the button adds it. */
    override fun showInactiveClubState() {
        // Unlike the active state, a click here goes to a dispatcher built from this activity.
        actionButton.setText(R.string.club_detail_add)
        actionButton.isEnabled = true
        actionButton.setOnClickListener(DispatchingClickListener(this))
    }

    /**
     * True only when the screen is opened with an item and not from the club switcher. An item
     * from the switcher gives false, as does loading the user's own club.
     */
    override fun isPrideRelMode(): Boolean = !intent.getBooleanExtra(EXTRA_IS_FROM_CLUB_SWITCHER, false) && getClubDetailItem() != null

    companion object {
        /**
         * Public keys read by getClubDetailItem and isPrideRelMode.
         */
        const val EXTRA_CLUB_ITEM = "extra_club_id"
        const val EXTRA_IS_FROM_CLUB_SWITCHER = "extra_is_from_club_switcher"
    }
}
