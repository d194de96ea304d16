/*
 * Implements AccessPresenter.View with dialogs and toasts on the injected host activity. attach
 * must be called first: it links view and presenter both ways and stores the settings, which
 * isSmartLockAvailable and the install confirmation read later. At most one loading dialog and one
 * device picker are kept, and showing a new one dismisses the old one. Most error reports go
 * through showError into showDialog, which shows nothing once the activity is finishing.
 */
package velrato.android.virtuagym.presentation.screen.access.virtuagym.view

import android.app.Activity
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin.LimitedDeviceItemPickerDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The access screens' side of [AccessPresenter]: progress, errors and the limited-device picker,
 * shown over the injected activity. One instance serves the presenter it was attached to.
 */
class AccessView @Inject constructor() : AccessPresenter.View {

    @Inject
    lateinit var hostActivity: Activity

    lateinit var presenter: AccessPresenter

    private var loadingDialog: LoadingDialog? = null
    private var limitedDeviceDialog: LimitedDeviceItemPickerDialog? = null
    /**
     * The text of the last loading dialog, returned by getMessage; it keeps its value after
     * hideProgress.
     */
    private var message = ""

    /**
     * Smart Lock is connected only when the settings use it; with auto-login a stored credential
     * is asked for at once and logs in through the presenter.
     */
    fun attach(presenter: AccessPresenter, settings: AccessPresenter.Settings) {
        // presenter is lateinit, so isSmartLockAvailable and the install confirmation throw if
        // attach has not been called.
        this.presenter = presenter
        presenter.view = this
        presenter.settings = settings
        if (settings.smartLockEnabled) {
            presenter.googleSmartLockPresenter.attachView(presenter)
            if (settings.smartLockAutoLoginEnabled) {
                presenter.googleSmartLockPresenter.requestCredential()
            }
        }
    }

    fun showProgress(messageResId: Int) {
        showLoading(hostActivity.getString(messageResId))
    }

    private fun showLoading(text: String) {
        // Dismisses any dialog still showing, so repeated progress calls replace it instead of
        // stacking two.
        loadingDialog?.dismiss()
        message = text
        loadingDialog = LoadingDialog(hostActivity, text).apply {
            // Not cancelable, so the back button cannot close it; only hideProgress or the next
            // showLoading removes it.
            setCancelable(false)
            show()
        }
    }

    override fun showProgress() {
        showProgress(R.string.signuplogin_logging_in)
    }

    override fun showSignupProgress() {
        showProgress(R.string.signuplogin_registering)
    }

    override fun hideProgress() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun showError(errorMessage: String?) {
        // A null message falls back to the generic login error text, the same text
        // showGenericError passes.
        showDialog(hostActivity.getString(R.string.access_error_title), errorMessage ?: hostActivity.getString(R.string.signuplogin_login_error_message))
    }

    override fun showGenericError() {
        showError(hostActivity.getString(R.string.signuplogin_login_error_message))
    }

    override fun showNoNetworkError() {
        showError(hostActivity.getString(R.string.signuplogin_error_network_message))
    }

    override fun showAccessDenied() {
        showError(hostActivity.getString(R.string.access_denied_message))
    }

    /** Access was granted to an account without any club, so there is nothing to open. */
    override fun showAccessGranted() {
        showDialog(hostActivity.getString(R.string.access_granted_title), hostActivity.getString(R.string.access_granted_no_club_message))
    }

    override fun showSubscriptionRequired() {
        showError(hostActivity.getString(R.string.access_subscription_required_message))
    }

    override fun showMessage(message: String) {
        Toast.makeText(hostActivity, message, Toast.LENGTH_LONG).show()
    }

    override fun showLoginRequired() {
        showMessage(hostActivity.getString(R.string.login_required_message))
    }

    override fun showUnverifiedAccount() {
        showError(hostActivity.getString(R.string.access_unverified_account_message))
    }

    /** Picking an install offers the swap for it. */
    override fun showLimitedDeviceList(message: String, deviceList: LimitedDeviceListJsonModel) {
        limitedDeviceDialog?.dismiss()
        limitedDeviceDialog = LimitedDeviceItemPickerDialog(hostActivity, message, deviceList, object : LimitedDeviceItemPickerDialog.OnListItemClickedListener {
            override fun onListItemClicked(device: InstallAvailableForSwapJsonModel) {
                // The picker closes before the confirmation opens, so only one of the two dialogs
                // is showing.
                limitedDeviceDialog?.dismiss()
                showInstallAvailable(device)
            }
        }).apply { show() }
    }

    /** Confirming logs in again, in place of the picked install. */
    override fun showInstallAvailable(install: InstallAvailableForSwapJsonModel) {
        // The message is the device name, or the install id when the name is null. OK repeats the
        // login with the e-mail and password the presenter holds plus the picked install id;
        // cancel does nothing.
        AlertDialog.Builder(hostActivity)
            .setTitle(R.string.access_limited_device_title)
            .setMessage(install.deviceName ?: install.installId)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.attemptLogin(presenter.email, presenter.password, install.installId) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showDeviceSwapPrompt() {
        showDialog(hostActivity.getString(R.string.access_limited_device_title), hostActivity.getString(R.string.access_device_swap_message))
    }

    override fun getMessage(): String = message

    /**
     * Casts without a check: hostActivity must be a FragmentActivity, or this throws
     * ClassCastException.
     */
    override fun getActivity(): FragmentActivity = hostActivity as FragmentActivity

    override fun isSmartLockAvailable(): Boolean = presenter.settings.smartLockEnabled

    /** The flavour's test account is named in the resources. */
    override fun isTestAccount(email: String?, password: String?): Boolean =
        email != null && email == hostActivity.getString(R.string.apple_test_account_username)

    private fun showDialog(title: String, text: String) {
        // Shows nothing once the activity is finishing, because the dialog would attach to an
        // activity that is going away.
        if (hostActivity.isFinishing) return
        AlertDialog.Builder(hostActivity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
