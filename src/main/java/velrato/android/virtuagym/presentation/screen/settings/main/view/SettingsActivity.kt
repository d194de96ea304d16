/*
 * Builds the settings screen: it hides rows based on user and club flags, wires each row's
 * debounced click to the presenter's navigator or to the sync and logout actions, and implements
 * the presenter's View callbacks. Injection happens right after the layout is set, so no injected
 * field may be read before that line without a lateinit exception. The presenter receives this
 * activity as its view only at the end of onCreate, once every listener is attached, and is then
 * told onViewCreated. onResume asks it to refresh and tracks the screen, and onPause clears its
 * subscriptions. Sync status comes back through the callbacks that drive the sync_settings row.
 */
package velrato.android.virtuagym.presentation.screen.settings.main.view

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView
import app.dialog.DialogShower
import app.ui.dispatch.UiActionRunnable
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.applyBottomInsets
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.settings.help.view.HelpSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.main.presenter.SettingsPresenter
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.privacy.view.UserPrivacySettingsActivity
import velrato.android.virtuagym.presentation.widget.settings.SettingsNavigationView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity
import velrato.android.common.domain.sync.worker.SyncType
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity(), SettingsPresenter.View {

    @Inject
    lateinit var presenter: SettingsPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var dialogFactory: DialogFactory

    // Assigned only in showLoggingOutDialog; hideLoggingOutDialog checks isInitialized because a
    // hide can arrive before any show, and reading an unset lateinit would throw.
    lateinit var loggingOutDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Runs before the userDetails and clubFeatures checks below; moving those reads above this
        // line would throw UninitializedPropertyAccessException.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(toolbar)

        toolbar.applyStatusBarPadding()
        supportActionBar?.setTitle(R.string.settings)
        displayBackArrow(toolbar)

        scroll_view.attachScrollListener(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)

        // The label is the localized prefix followed by a fixed version literal rather than a
        // value read at runtime.
        app_version.text = resources.getString(R.string.settings_label_version) + " 9.8.5"
        dev_settings.setGone()
        // Coaching users lose the notification and help rows whether or not they are logged in.
        if (userDetails.hasCoachingFeatures()) {
            notification_settings.setGone()
            help_settings.setGone()
        }
        if (!clubFeatures.isActivityCalendarEnabled) {
            player_settings.setGone()
        }
        // Access and club-type rules apply only to logged-in users, so a logged-out user keeps the
        // access, privacy and device rows visible.
        if (userDetails.isLoggedIn) {
            // Hide Access settings unless the user has employee clubs
            if (!userDetails.hasEmployeeClubs()) {
                access_settings.setGone()
            }
            if (clubFeatures.isNonFitness) {
                // Non-fitness clubs hide the privacy and device connection settings
                privacy_settings.setGone()
                devices_connections_settings.setGone()
            }
        }

        // Posted so the flip runs after the view is attached. X is always mirrored, and Y only on
        // Android 12 (API 31, S) and newer.
        empty_spacing.post {
            empty_spacing.rotationX = 180f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                empty_spacing.rotationY = 180f
            }
        }
        // The spacer takes the height the visible rows leave, once they have been measured.
        scroll_view.post(UiActionRunnable(this))

        dev_settings.setOnDebouncedClick {
            presenter.navigator.openDevSettings()
        }

        account_settings.setOnDebouncedClick {
            presenter.navigator.openAccountSettings()
        }

        player_settings.setOnDebouncedClick {
            presenter.navigator.openTrainingSettings()
        }

        // This row and the next three build their own intent and use the push-in-from-right
        // transition instead of a navigator helper.
        notification_settings.setOnDebouncedClick {
            val navigator = presenter.navigator
            val activity = navigator.activity
            navigator.startActivityWithTransition(
                NotificationSettingsActivity.getCallingIntent(activity),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }

        devices_connections_settings.setOnDebouncedClick {
            presenter.navigator.openConnectionOverview()
        }

        privacy_settings.setOnDebouncedClick {
            val navigator = presenter.navigator
            val activity = navigator.activity
            navigator.startActivityWithTransition(
                UserPrivacySettingsActivity.getCallingIntent(activity),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }

        help_settings.setOnDebouncedClick {
            val navigator = presenter.navigator
            val activity = navigator.activity
            navigator.startActivityWithTransition(
                HelpSettingsActivity.getCallingIntent(activity),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }

        access_settings.setOnDebouncedClick {
            val navigator = presenter.navigator
            val activity = navigator.activity
            navigator.startActivityWithTransition(
                GrantAccessSettingsActivity.getCallingIntent(activity),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }

        sync_settings.setOnDebouncedClick {
            val imageView = sync_settings.navigationIcon
            // One full counter-clockwise turn (0 to -360 degrees) around the icon's center (0.5,
            // 0.5 relative to itself), lasting 1000 ms per turn. It repeats forever until
            // resetSyncAnimation clears it.
            val rotate = RotateAnimation(
                0f,
                -360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            rotate.duration = 1000
            rotate.repeatCount = Animation.INFINITE
            imageView.startAnimation(rotate)

            // The spin starts before the presenter is told, so the icon moves even if the
            // presenter answers at once.
            presenter.onSyncSettingsClicked()
        }

        logout_settings.setOnDebouncedClick {
            // Check if there's already a sync running, if it is, show warning, if not show logout confirmation
            val isRunning = presenter.syncWorkerManager.isRunning(SyncType.DEFAULT)

            // Both calls go through presenter.view, which is this activity once the assignment at
            // the end of onCreate has run; clicks can only arrive after that.
            if (isRunning) {
                presenter.view.showSyncInProgressMessage()
            } else {
                presenter.view.showLogoutConfirmation()
            }
        }

        scroll_view.applyBottomInsets()

        // Assigned after all visibility rules and listeners are set, so callbacks triggered by
        // onViewCreated find a fully prepared screen.
        presenter.view = this
        presenter.onViewCreated()
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes everything the presenter added, so no results reach the view while it is
        // paused; onResume calls presenter.onResume to start again.
        presenter.compositeSubscription.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.SETTINGS)
    }

    override fun showLoggingOutDialog() {
        // Each call builds a new dialog and overwrites the field, so only the most recent one is
        // dismissed by hideLoggingOutDialog. It is not cancelable, so Back cannot close it
        // mid-logout.
        loggingOutDialog = LoadingDialog(this, getString(R.string.logging_out)).apply {
            setColor(this@SettingsActivity.accentColor.getColor())
            setCancelable(false)
            show()
        }
    }

    override fun hideLoggingOutDialog() {
        if (::loggingOutDialog.isInitialized) {
            loggingOutDialog.dismiss()
        }
    }

    override fun showLogoutConfirmation() {
        dialogFactory.createPromptDialog(R.string.dialog_title_logout, R.string.logout_confirmation)
            .apply {
                listener = object : OkCancelDialog.Listener {
                    override fun onCancelClicked(dialog: Dialog?) {
                        // Cancel only closes the prompt; only OK calls presenter.logout, then
                        // dismisses.
                        dialog?.cancel()
                    }

                    override fun onOkClicked(dialog: Dialog?) {
                        presenter.logout()
                        dialog?.dismiss()
                    }
                }
                show()
            }
    }

    // A normal status also hides the row's error_message view, clearing any error shown earlier.
    override fun showSyncSubtitle(status: CharSequence) {
        findViewById<SettingsNavigationView>(R.id.sync_settings).subtitle = status.toString()
        val errorView =
            findViewById<SettingsNavigationView>(R.id.sync_settings).findViewById<TextView>(R.id.error_message)
        errorView.setGone()
    }

    override fun showSyncError(status: String) {
        // Blanks the subtitle so only the error text is visible on the row.
        findViewById<SettingsNavigationView>(R.id.sync_settings).subtitle = ""
        findViewById<SettingsNavigationView>(R.id.sync_settings).errorMessage = status
    }

    override fun showSyncInProgressMessage() {
        DialogShower.showDialog(R.string.info, dialogFactory, R.string.logout_sync_in_progress)
    }

    override fun startSyncAnimation() {
        findViewById<SettingsNavigationView>(R.id.sync_settings).showProgress()
    }

    // Undoes both the progress indicator and the infinite rotation started in the sync click, and
    // sets the icon's X and Y rotation back to 0.
    override fun resetSyncAnimation() {
        findViewById<SettingsNavigationView>(R.id.sync_settings).hideProgress()
        findViewById<SettingsNavigationView>(R.id.sync_settings).navigationIcon.clearAnimation()
        findViewById<SettingsNavigationView>(R.id.sync_settings).navigationIcon.rotationX = 0f
        findViewById<SettingsNavigationView>(R.id.sync_settings).navigationIcon.rotationY = 0f
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so this exit animation replaces the default transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    companion object
}
