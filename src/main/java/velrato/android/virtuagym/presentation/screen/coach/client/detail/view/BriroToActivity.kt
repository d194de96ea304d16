/*
 * Runs the coach's detail screen for one client: a header with picture, name, age, gender, goal
 * and pro badge, five tabs in a ViewPager, a floating navigation menu, a contact menu item and the
 * invitation and activation dialogs. BriroToPresenter owns the screen's state (selected tab, FAB
 * open state, message options, subscriptions) and calls back through its View interface, which
 * this activity implements. ActivateCoachClientPresenter drives the activation dialogs through the
 * second View interface. onCreate wires views and sets both presenters' views, onResume loads the
 * client and subscribes, and onPause clears those subscriptions so each resume subscribes afresh.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.animation2.OptionDialogClickListener
import com.google.android.material.tabs.TabLayout
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.applyNavigationBarInsets
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.tab.Tab
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MessageOption
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.ActivateCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.BriroToPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.presentation.widget.weekschedule.model.GalleLioBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_coach_client_detail.*
import javax.inject.Inject

class BriroToActivity : BaseActivity(),
    BriroToPresenter.View,
    ActivateCoachClientPresenter.View {

    companion object {
        /**
         * Indexed by page position in onPageSelected, so its order must match the fragments passed
         * to setTabs and the icon list; with five tabs the valid positions are 0 to 4.
         */
        val tabTitles = listOf(
            R.string.plan,
            R.string.performance,
            R.string.coach_client_tab_notes,
            R.string.note_type_coaching,
            R.string.account
        )
    }

    @Inject
    lateinit var presenter: BriroToPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var activateClientCoachClientPresenter: ActivateCoachClientPresenter

    lateinit var tabAdapter: TabPagerAdapter
    /**
     * Holds the dialog most recently opened by showLoader, or null before the first call; the
     * dismiss methods close only this one.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Its isInitialized check in showClientInvitation acts as the flag that the invitation
     * fragment was already added for this activity instance.
     */
    lateinit var clientInvitationDialog: CoachClientInvitationDialogFragment
    /**
     * Read in onPrepareOptionsMenu; only hideContactOption changes it, setting it to false.
     */
    var contactOptionVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_client_detail)
        // Injection runs before any injected field is touched below; the presenter and colors are
        // used from here on.
        Injector.getActivityComponent(this).inject(this)

        // Toolbar
        setSupportActionBar(toolbar)
        // The title starts as the first tab's, because onPageSelected does not fire for the page
        // shown at start.
        supportActionBar?.setTitle(tabTitles[0])
        toolbar.applyStatusBarPadding()
        displayBackArrow(toolbar)
        toolbar_icon.setOnDebouncedClick { onBackPressed() }
        // The icon's top margin grows by the status bar height, matching the status bar padding
        // just applied to the toolbar.
        val lp = toolbar_icon.layoutParams as FrameLayout.LayoutParams
        lp.topMargin += getStatusBarHeight()
        toolbar_icon.layoutParams = lp
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, main_layout)

        // Tabs
        tabAdapter = TabPagerAdapter(supportFragmentManager)
        tabAdapter.setTabs(
            arrayListOf(
                Tab("", CoachClientPlanFragment()),
                Tab("", CoachClientPerformanceFragment()),
                Tab("", NoteOverviewFragment()),
                Tab("", CoachClientCoachingFragment()),
                Tab("", CoachClientAccountFragment())
            )
        )
        // With saving off, the pager keeps no view state of its own, so it does not restore an
        // earlier page after recreation.
        pager.isSaveEnabled = false
        pager.adapter = tabAdapter
        // Keeps up to three pages alive on each side of the current one; from page 0 that is pages
        // 0 to 3, from page 2 all five.
        pager.offscreenPageLimit = 3
        pager.pageMargin = resources.getDimension(R.dimen.keyline1).toInt()
        pager.setPageMarginDrawable(R.color.bg_screen_secondary)
        tab_layout.setupWithViewPager(pager)
        tab_layout.setSelectedTabIndicatorColor(primaryColor.get())
        // Icons are assigned by index in tab order; a null tab from getTabAt is skipped.
        listOf(
            R.drawable.ic_plan, R.drawable.ic_level, R.drawable.ic_note,
            R.drawable.ic_stopwatch, R.drawable.ic_person
        ).forEachIndexed { index, i ->
            tab_layout.getTabAt(index)?.setIcon(i)
        }

        (0..tab_layout.tabCount).forEach { position ->
            if (position == 0) {
                tintTabIconPrimary(position)
            } else {
                tintTabIconGrey(position)
            }
        }
        // Each selection change grey-tints the tab left and primary-tints the tab chosen, so only
        // one tab shows the primary color.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tintTabIconGrey(tab.position)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tintTabIconPrimary(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // No op
            }
        })

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
                // No op
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // No op
            }

            // Updates the title and the presenter's selected tab, then shows the FAB only on the
            // plan tab (position 0) and only when the user can manage clients; any other case
            // hides it, before the tab is refreshed.
            override fun onPageSelected(position: Int) {
                supportActionBar?.setTitle(tabTitles[position])
                presenter.selectedTab = position
                if (position == 0 && presenter.userPermissions.canManageClients()) {
                    presenter.view.showFab()
                } else {
                    presenter.view.hideFab()
                }
                presenter.refreshTab()
            }
        })

        client_picture.setOnClickListener { presenter.onClientPictureClicked() }
        client_info.setOnClickListener { presenter.onClientInfoClicked() }
        fab_button.isHapticFeedbackEnabled = true
        // The open state lives in the presenter, so this click toggles it through openFab or
        // closeFab rather than through the view.
        fab_button.setOnDebouncedClick {
            fab_button.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            if (presenter.isFabOpen) {
                presenter.closeFab()
            } else {
                presenter.openFab()
            }
        }
        fab_button.applyNavigationBarInsets(main_content)

        // Adds the status bar height to the collapsing toolbar's height, matching the extra
        // padding on the toolbar inside it.
        val lp2 = collapsing_toolbar.layoutParams
        lp2.height += getStatusBarHeight()

        // The view must be set before the lines below, which call back through presenter.view.
        presenter.view = this
        // The navigation items are fetched once per creation and stored on the presenter.
        val options = presenter.navigationFabInteractor.getAvailableItems()
        presenter.navigationItems = options

        // Without permission to manage clients the FAB stays hidden and the client info header
        // cannot be clicked.
        if (!presenter.userPermissions.canManageClients()) {
            presenter.view.hideFab()
            presenter.view.disableClientInfo()
        }

        // Fills the presenter's messageOptions, which the contact menu item reads later.
        presenter.setupMessagingOptions()

        // Activation Callbacks
        activateClientCoachClientPresenter.view = this
    }

    /**
     * The menu is inflated into the toolbar, which is the support action bar; returning true lets
     * it show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_coach_client)
        return true
    }

    /**
     * Labels keep the order of messageOptions, so the click listener can map a chosen index back
     * to its option.
     */
    override fun showMessageOptions(messageOptions: MutableList<MessageOption>) {
        val labels = ArrayList<String>()
        messageOptions.forEach { option ->
            labels.add(resources.getString(option.nameResId))
        }
        AlertDialog.Builder(this).setItems(labels.toTypedArray(), OptionDialogClickListener(this, messageOptions)).show()
    }

    /**
     * The contact item is consumed even when there are no options; the home item runs
     * onBackPressed and then also reaches super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_coach_client_contact -> {
                if (presenter.messageOptions.isNotEmpty()) {
                    presenter.view.showMessageOptions(presenter.messageOptions)
                }
                return true
            }
            item.itemId == android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again and read the cleared flag.
     */
    override fun hideContactOption() {
        contactOptionVisible = false
        invalidateOptionsMenu()
    }

    /**
     * Clears what onResume subscribed, so repeated pause and resume cycles do not stack duplicate
     * subscriptions.
     */
    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
        activateClientCoachClientPresenter.unbindSubscriptions()
    }

    /**
     * Refreshes menu visibility, reloads the client, subscribes the bus's empty state clicks to
     * the presenter and the presenter's updates, and redraws the current tab.
     */
    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
        presenter.loadClient()

        presenter.subscriptions.add(
            presenter.galleLioBus.subscribe(GalleLioBus.emptyStateClicked) {
                presenter.onEmptyStateClicked()
            }
        )

        presenter.subscribeToUpdates()
        presenter.refreshTab()

        // Activation callbacks
        activateClientCoachClientPresenter.onResume()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_coach_client_contact).isVisible = contactOptionVisible
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Any call to finish while the FAB menu is open only closes the menu and returns; a second
     * call then closes the screen through the presenter.
     */
    override fun finish() {
        if (presenter.isFabOpen) {
            presenter.closeFab()
            return
        }
        presenter.view.closeScreen()
    }

    /**
     * Calls the real finish and then plays the slide-out animation for leaving the screen.
     */
    override fun closeScreen() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun showFab() {
        fab_button.visibility = View.VISIBLE
    }

    override fun hideFab() {
        fab_button.visibility = View.GONE
    }

    /**
     * Every item click and the FAB click close the menu afterwards, including an unknown enum
     * value, which is only logged.
     */
    override fun showNavigationFab(navigationFabOptions: List<NavigationItem>) {
        val listener = object : NavigationFabItemHolder.Listener {

            override fun onItemClicked(navigationItem: NavigationItem) {
                // Uses the plan tab's selected calendar day; if that fragment has no view yet or
                // no calendar, getSelectedDay gives null and the current time is used.
                val now = presenter.view.getSelectedDay() ?: Timestamp.now()
                when (navigationItem) {
                    NavigationItem.WORKOUTS -> {
                        presenter.navigator.openWorkoutOverview(now, null)
                    }
                    NavigationItem.VIDEO_WORKOUT -> {
                        val config = VideoWorkoutOverviewActivity.Config(
                            VideoWorkoutContentType.CLUB_VIDEO,
                            null,
                            now,
                            true
                        )
                        presenter.navigator.openVideoWorkoutOverview(config)
                    }
                    NavigationItem.ACTIVITIES -> {
                        val config = ActivityFlowConfig.Builder()
                            .setSelectedDay(now)
                            .setMemberIsHost(true)
                            .setActivityCreationAllowed(true)
                            .build()

                        presenter.navigator.openActivityBrowser(config, null)
                    }
                    NavigationItem.PROGRESS -> {
                        presenter.navigator.openProgressOverview()
                    }
                    NavigationItem.CHALLENGES -> {
                        presenter.navigator.openChallengeOverview(null)
                    }
                    else -> Logger.d("The enum: $navigationItem is unknown to the system")
                }
                presenter.closeFab()
            }

            override fun onFabClicked() {
                presenter.closeFab()
            }
        }

        // The FAB is initialised with the main layout before its items and listener are set.
        fab_button.init(main_layout, 0)
        fab_button.setItems(navigationFabOptions, listener)
    }

    override fun disableClientInfo() {
        client_info.isClickable = false
    }

    override fun enableClientInfo() {
        client_info.isClickable = true
    }

    override fun hideGoal() {
        // Gone removes the goal from the layout, while the pro badge below uses invisible and
        // keeps its space.
        coach_client_goal.setGone()
    }

    override fun setGoal(goal: String) {
        coach_client_goal.setVisible()
        coach_client_goal.text = goal
    }

    override fun hideProBadge() {
        pro_badge.setInvisible()
        pro_circle.setInvisible()
    }

    override fun showProBadge() {
        pro_badge.setVisible()
        pro_circle.setVisible()
    }

    /**
     * Casts the adapter's first item, so tab 0 must stay a CoachClientPlanFragment; the result is
     * null when its view or calendar widget is absent.
     */
    override fun getSelectedDay(): Timestamp? {
        val fragment = tabAdapter.getItem(0) as CoachClientPlanFragment
        val calendarWidget = fragment.view?.findViewById<CalendarWidget>(R.id.calendar_widget)
        return calendarWidget?.getSelectedDay()
    }

    /**
     * Defaults to false when the launching intent lacks this extra.
     */
    override fun shouldShowInvitationDialog() = intent.getBooleanExtra("show_client_invitation_dialog", false)

    override fun showClientInvitation(gender: Gender?, firstname: String, email: String) {
        // The invitation dialog is only added once
        if (!::clientInvitationDialog.isInitialized) {
            // The fragment is placed in client_invitation_holder, which is brought to front so it
            // draws above the other views; commitAllowingStateLoss does not throw if state was
            // already saved.
            clientInvitationDialog = CoachClientInvitationDialogFragment.newInstance(gender, firstname, email)
            supportFragmentManager.beginTransaction()
                .replace(client_invitation_holder.id, clientInvitationDialog)
                .commitAllowingStateLoss()

            client_invitation_holder.bringToFront()
            clientInvitationDialog.setListener(object : CustomDialogFragment.Listener {

                override fun onNeutralClicked() {
                    // No op
                }

                override fun onPositiveClicked() {
                    // Confirming the invitation hands off to the activation presenter, which
                    // reports back through showLoading, hideLoading and the error methods.
                    activateClientCoachClientPresenter.sendInvitation()
                }

                override fun onNegativeClicked() {
                    // No op
                }

                // Removing the fragment leaves the field initialised, so later calls to
                // showClientInvitation do not add it again.
                override fun dialogClosed() {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.remove(clientInvitationDialog).commitAllowingStateLoss()
                }
            })
        }
    }

    /**
     * The result goes first to the presenter and then to every fragment currently held by the
     * support fragment manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        presenter.onActivityResult(requestCode, resultCode, data)

        supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun setName(name: String) {
        coach_name.text = name
    }

    /**
     * Once the gender icon shows, the age text gets a start margin so it does not sit against the
     * icon.
     */
    override fun setGender(gender: Gender) {
        coach_client_gender.setImageResource(gender.drawableResId)
        coach_client_gender.setVisible()
        val params = coach_client_age.layoutParams as ConstraintLayout.LayoutParams
        params.marginStart = resources.getDimensionPixelSize(R.dimen.content_spacing)
        coach_client_age.layoutParams = params
    }

    override fun setProfileImage(imageUrl: String) {
        // Loads the 220 by 220 profile thumbnail and center-crops it into the client picture.
        val requestBuilder = imageLoader.loadThumbnail(imageUrl, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
        requestBuilder.centerCrop()
        requestBuilder.intoView(client_picture)
    }

    override fun setAge(age: String) {
        coach_client_age.text = age
    }

    override fun showLoadingIndicator() {
        // Uses the loading dialog; hideLoader below hides the inline progress view instead, not
        // this dialog.
        showLoader(R.string.loading)
    }

    override fun collapseFabMenu() {
        fab_button.collapse()
    }

    override fun hideLoader() {
        // Hides only the progress_loader view; the dialog from showLoader closes through
        // dismissLoadingDialog or dismissLoading.
        progress_loader.setGone()
    }

    override fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    fun showLoader(text: Int) {
        // Each call closes the dialog shown before and keeps the new one in loadingDialog, which is
        // what the dismiss methods close.
        loadingDialog?.dismiss()
        val dialog = LoadingDialog(this, text)
        loadingDialog = dialog
        // The dialog takes the accent color and cannot be cancelled, so back does not close it
        // while work runs.
        dialog.progressColor = accentColor.get()
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun showNoNetwork() {
        dialogFactory.createErrorDialog(R.string.error_action_requires_network).show()
    }

    override fun showImagePicker() {
        val items = resources.getStringArray(R.array.image_pick_options)
        // The tapped index into image_pick_options goes straight to the presenter, so the
        // presenter's handling must follow the array's order.
        dialogFactory.createListDialog(
            ArrayList(listOf(*items)),
            { position -> presenter.onImageOptionSelected(position) },
            null
        ).show()
    }

    // Activation
    override fun showLoading() {
        // Reuses showLoader, so any loading dialog already open is closed before this activation
        // message shows.
        showLoader(R.string.dialog_coach_client_preparing_activation)
    }

    /**
     * Closes the loading dialog and shows the activation warning. Only OK goes on to request the
     * activation link.
     */
    override fun hideLoading() {
        loadingDialog?.dismiss()
        val prompt = resources.getString(R.string.activation_by_coach_warning)
        val confirmationDialog = dialogFactory.createPromptDialog(prompt)
        confirmationDialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // The request runs first, then the prompt closes; Cancel closes it without asking
                // for the link.
                activateClientCoachClientPresenter.requestActivationLink()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }
        confirmationDialog.show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun showError(connectionError: Throwable) {
        // The throwable is not read; every error here shows the same no-connection message.
        dialogFactory.createErrorDialog(R.string.error_no_network_connection).show()
    }

    override fun showActivationUnavailable() {
        dialogFactory.createErrorDialog(R.string.error_no_member_email).show()
    }

    override fun showActivationLink(email: String) {
        val prompt = resources.getString(R.string.invite_email_sent_to)
        // The client's email is put into the format placeholder of the invite message.
        dialogFactory.createMessageDialog(String.format(prompt, email)).show()
    }

    fun tintTabIconPrimary(position: Int) {
        // Nothing happens when the position has no tab or the tab has no icon.
        tab_layout.getTabAt(position)?.icon?.let { drawable ->
            drawable.tintDrawable(primaryColor.get())
        }
    }

    fun tintTabIconGrey(position: Int) {
        // The grey comes from the medium_grey color resource, resolved against this activity.
        tab_layout.getTabAt(position)?.icon?.let { drawable ->
            drawable.tintDrawable(ContextCompat.getColor(this, R.color.medium_grey))
        }
    }
}
