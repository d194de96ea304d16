/*
 * Runs the account settings screen. After injection, onCreate hooks each profile row to a dialog
 * or a click handler, attaches the screen to the smart-lock presenter and to
 * AccountSettingsPresenter, then asks the presenter for the first view state. The presenter drives
 * the screen back through the View callbacks: they hide rows, enable or disable the unit rows,
 * show a blocking progress dialog or refresh subtitles. The listener classes beside this one reach
 * the presenter through its public field, change userDetails or prefs, and then call
 * hideSyncIndicator, which re-reads every subtitle.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.credentials.Credential
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.extensions.applyHorizontalInsets
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.dialog.physicalcondition.PhysicalCondition
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.profile.presenter.AccountSettingsPresenter
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditNameDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUserEmailDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUsernameDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_account_settings.*
import app.settings.profile.AccountSettingsClickListener

class AccountSettingsActivity : BaseActivity(), GoogleSmartLockView, AccountSettingsPresenter.View {
    @Inject
    lateinit var googleSmartLock: GoogleSmartLockPresenter

    @Inject
    lateinit var presenter: AccountSettingsPresenter

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var navigator: Navigator

    /**
     * Not injected. Each showProgress call creates a new one, so hideProgress needs showProgress
     * to have run at least once, or reading the lateinit field throws.
     */
    lateinit var changeUnitLoadingDialog: LoadingDialog

    @Inject
    lateinit var editNameDialog: EditNameDialog

    @Inject
    lateinit var editUsernameDialog: EditUsernameDialog

    @Inject
    lateinit var editUserEmailDialog: EditUserEmailDialog

    /**
     * Lets the smart-lock view contract use this screen as a FragmentActivity.
     */
    override fun getActivity(): FragmentActivity = this

    override fun getNoNetworkMessage(): String = getString(R.string.error_action_requires_network)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account_settings)

        // Must run before the wiring below, because the click handlers and the presenter hookup
        // read injected lateinit fields, which throw if read before they are set.
        Injector.getActivityComponent(this).inject(this)

        toolbar.setTitle(R.string.account)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.applyStatusBarPadding()
        scroll_view.attachScrollListener(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        hideSyncIndicator()

        scroll_view.applyHorizontalInsets()

        // Birthday and the other rows wired this way all share AccountSettingsClickListener; the
        // only difference between them is the integer passed with the activity.
        birthday_view.setOnClickListener(AccountSettingsClickListener(this, 3))
        weight_unit_view.setOnClickListener(AccountSettingsClickListener(this, 7))

        // The listener is attached right after show, so the dialog's edit reports back to this
        // activity.
        name_view.setOnDebouncedClick {
            editNameDialog.show(supportFragmentManager, "editName")
            editNameDialog.listener = EditNameListener(this@AccountSettingsActivity)
        }

        email_view.setOnDebouncedClick {
            editUserEmailDialog.show(supportFragmentManager, "editEmail")
            // After an email edit, the subtitles are re-read and the token and session id are
            // saved through smart lock. Both must be non-null, or the !! throws.
            editUserEmailDialog.listener = (object : EditUserEmailDialog.Listener {
                override fun onEmailEdited() {
                    hideSyncIndicator()
                    googleSmartLock.saveCredential(userDetails.getToken()!!, userDetails.getSessionId()!!)
                }
            })
        }

        username_view.setOnClickListener(AccountSettingsClickListener(this, 2))
        distance_unit_view.setOnClickListener(AccountSettingsClickListener(this, 1))
        height_view.setOnClickListener(AccountSettingsClickListener(this, 4))
        weight_view.setOnClickListener(AccountSettingsClickListener(this, 5))
        wheelchair_use_view.setOnClickListener(AccountSettingsClickListener(this, 6))
        gender_view.setOnClickListener(AccountSettingsClickListener(this, 0))

        // The presenter's view is set before updateViewState, so the state it pushes has a screen
        // to land on.
        googleSmartLock.attachView(this)
        presenter.view = this
        presenter.updateViewState()
    }

    override fun onPause() {
        super.onPause()

        // Both are released on every pause; onResume only tracks the screen view.
        googleSmartLock.disconnect()
        presenter.subscriptions.clear()
    }

    override fun finish() {
        // The launching intent is returned with RESULT_OK before finishing, so every finish
        // reports success to the caller.
        setResult(RESULT_OK, intent)
        super.finish()
        // Called right after super.finish, so this exit animation replaces the default transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, so coming back to this screen counts as another view.
        presenter.trackScreenView()
    }

    override fun hideProgress() {
        changeUnitLoadingDialog.dismiss()
    }

    override fun showProgress() {
        // Each call builds a fresh dialog in the accent color. setCancelable(false) keeps it on
        // screen until hideProgress dismisses it.
        changeUnitLoadingDialog = LoadingDialog(this, getString(R.string.sync_status_syncing))
        changeUnitLoadingDialog.backgroundColor = accentColor.getColor()
        changeUnitLoadingDialog.setCancelable(false)
        changeUnitLoadingDialog.show()
    }

    /**
     * Only sets the birthday subtitle to the given text; DateDialogListener passes its dd-MM-yyyy
     * string here.
     */
    override fun showMessage(birthdate: String) {
        birthday_view.setSubtitle(birthdate)
    }

    override fun showSyncError(errorMessage: String) {
        dialogFactory.createMessageDialog(getString(R.string.error), errorMessage).show()
    }

    /**
     * Hides the name row.
     */
    override fun showActAsUserOption() {
        name_view.setGone()
    }

    /**
     * Hides the gender row.
     */
    override fun showClubOption() {
        gender_view.setGone()
    }

    /**
     * Puts the user's formatted length into the height row.
     */
    override fun hideActAsUserOption() {
        height_view.setSubtitle(userDetails.formattedLength)
    }

    /**
     * Hides both the username row and the email row.
     */
    override fun showActAsUserLoading() {
        username_view.setGone()
        email_view.setGone()
    }

    /**
     * Hides the height row.
     */
    override fun showAccountOptions() {
        height_view.setGone()
    }

    /**
     * Hides the weight row.
     */
    override fun showLogoutOption() {
        weight_view.setGone()
    }

    override fun showPasswordOption() {
        // Shows the weight's formatted value, one space, then the name string of its unit.
        // onActivityResult also calls this to refresh the row.
        val weight = userDetails.weight
        weight_view.setSubtitle(weight.getFormattedValue() + " " + resources.getString(weight.unit.nameResId))
    }

    override fun showOnlineState() {
        // The unit rows, whose changes queue a full sync, are enabled here and disabled in
        // showOfflineState.
        weight_unit_view.enable()
        distance_unit_view.enable()
    }

    override fun showOfflineState() {
        weight_unit_view.disable()
        distance_unit_view.disable()
    }

    override fun showClubUserOptions() {
        // Hides the units header together with both unit rows.
        settings_header_units.setGone()
        weight_unit_view.setGone()
        distance_unit_view.setGone()
    }

    override fun hideSyncIndicator() {
        // Only in basic-auth mode does the login row get the basic-auth title and the stored
        // email; with any other auth type it keeps its layout text.
        if (VelratoAppBase.prefs.getAuthType() == VelratoPrefs.AUTH_TYPE_BASIC) {
            account_login_information.setTitle(resources.getString(R.string.settings_logged_in_basicauth))
            account_login_information.setSubtitle(VelratoAppBase.prefs.email!!)
        }

        // Re-reads every profile subtitle from userDetails and prefs. Each listener calls this
        // after an edit, so the change shows whichever row it came from. The full name falls back
        // to an empty string when unset.
        username_view.setSubtitle(userDetails.username)
        email_view.setSubtitle(VelratoAppBase.prefs.email!!)
        name_view.setSubtitle(VelratoAppBase.prefs.getString("profile.fullname", ""))
        // The birthday comes from userDetails.currentTimestamp, not from the profile.birthdate
        // pref that DateDialogListener writes.
        val birthday = dateFormatter.format(DateFormatter.DateFormat._01_01_1970_HYPHENATED, userDetails.currentTimestamp)
        birthday_view.setSubtitle(birthday)
        gender_view.setSubtitle(resources.getString(userDetails.gender.nameResId))
        // Shows yes only when the condition is exactly WHEELCHAIR; any other condition shows no.
        val wheelchairUseText = if (userDetails.physicalCondition === PhysicalCondition.WHEELCHAIR) R.string.yes else R.string.no
        wheelchair_use_view.setSubtitle(resources.getString(wheelchairUseText))
        weight_unit_view.setSubtitle(resources.getString(userDetails.weightUnit.nameResId))
        distance_unit_view.setSubtitle(resources.getString(userDetails.distanceUnit.nameResId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For request code 21 the weight row is refreshed; any other code only reaches the base
        // class.
        if (requestCode == 21) {
            showPasswordOption()
        }
    }

    /**
     * Smart-lock callbacks that this screen takes no action on.
     */
    override fun onCredentialSaveFinished() {
    }

    override fun onCredentialRetrieved(credential: Credential) {
    }

    companion object
}
