/*
 * Runs the login and signup screen. It sends email, OAuth, member-connect and stored-credential
 * logins to the access model and turns each response into a view state. When a login succeeds, it
 * registers the device and starts a login sync. When the sync bus later reports that the sync
 * finished, the presenter moves to home or to onboarding. The caller must assign `view` and
 * `settings` before calling any method that uses them. `start` and `stop` add and clear the shared
 * subscription set that every request uses.
 */
package velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter

import android.content.Intent

import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingWorkPolicy

import com.google.android.gms.auth.api.credentials.Credential

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.logging.Logger
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.model.AccessModel
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

import kotlinx.coroutines.launch

import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class AccessPresenter @Inject constructor() : Presenter(), GoogleSmartLockView {

    @Inject lateinit var googleSmartLockPresenter: GoogleSmartLockPresenter
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var accessModel: AccessModel
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var sessionHandler: SessionHandler
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    /**
     * Assigned by the owner before `start`. Response handlers call it later, so it must stay valid
     * until `stop` clears the subscriptions.
     */
    lateinit var view: View
    lateinit var settings: Settings
    /**
     * When set, the listener decides when navigation runs after a sync. When null, navigation runs
     * as soon as the sync finishes.
     */
    var listener: Listener? = null

    /**
     * Only a successful email signup sets this to true. It is passed to onboarding as an intent
     * extra.
     */
    private var isNewlyRegistered = false

    /**
     * Holds every Rx subscription that `start`, login, signup and device registration make. `stop`
     * clears it, and in RxJava 1 the set can still take new subscriptions after `clear`.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Only `attemptLogin` and `signUpWithEmail` set these. `handleAccessResponse` reuses them to
     * save the credentials to Smart Lock, so OAuth or member-connect logins see whatever an
     * earlier email attempt left behind.
     */
    var email = ""
        private set
    var password = ""
        private set

    /**
     * Starts the sync only after device registration calls back. REPLACE cancels any queued login
     * sync of the same type, so retries do not stack. Navigation waits for the sync-finished event
     * subscribed in `start`.
     */
    private fun onAccessGranted() {
        subscriptions.add(RxJavaExtensionsUtils.subscribeWithCallback(deviceRegistrationDataMapper.registerDevice()) {
            syncWorkerManager.startSync(FitnessSyncWorkerType.LOGIN_SYNC.type, ExistingWorkPolicy.REPLACE)
        })
    }

    interface View {
        fun showProgress()
        fun hideProgress()

        fun showError(errorMessage: String?)
        fun showGenericError()
        fun showNoNetworkError()
        fun showAccessDenied()
        fun showAccessGranted()
        fun showSubscriptionRequired()
        fun showMessage(message: String)
        fun showLoginRequired()
        fun showSignupProgress()
        fun showUnverifiedAccount()
        fun showLimitedDeviceList(message: String, deviceList: LimitedDeviceListJsonModel)
        fun showInstallAvailable(install: InstallAvailableForSwapJsonModel)
        fun showDeviceSwapPrompt()
        fun getMessage(): String
        fun getActivity(): FragmentActivity
        fun isSmartLockAvailable(): Boolean
        fun isTestAccount(email: String?, password: String?): Boolean
    }

    /**
     * Cancels pending login, signup, registration and sync-bus callbacks, so none of them touch
     * the view after the screen stops.
     */
    fun stop() {
        subscriptions.clear()

        if (settings.smartLockEnabled) {
            googleSmartLockPresenter.disconnect()
        }
    }

    /**
     * Subscribes to sync results before it checks `isLoggedIn`, so a user who is already logged in
     * goes straight to navigation.
     */
    fun start() {
        if (settings.autoPreloadEnabled) {
            preload()
        }

        subscriptions.add(
            syncBus.subscribeToSyncFinished(
                object : OnSyncFinishedAction() {
                    override fun onSyncFinished() {
                        // `runWhenReady` returns Unit, so the elvis fallback runs only when
                        // `listener` is null.
                        listener?.runWhenReady { navigateToHomeOrOnboarding() }
                            ?: navigateToHomeOrOnboarding()
                    }
                }
            )
        )

        // Errors are handled in a coroutine because `onSyncError` suspends to clear the session.
        subscriptions.add(syncBus.subscribeToSyncError { errorMessage: String ->
            presenterScope.launch { onSyncError(errorMessage) }
        })

        if (userDetails.isLoggedIn) {
            navigateToHomeOrOnboarding()
        }

        analyticsInteractor.logScreenView(AnalyticsScreen.FITNESS_ACCESS)
    }

    /**
     * Waits for the session to clear before it hides the progress and shows the sync error.
     */
    suspend fun onSyncError(errorMessage: String) {
        sessionHandler.clearSession()

        view.hideProgress()
        view.showError(errorMessage)
    }

    /** The CMA member connect's login answer. */
    fun onLoginResponse(response: AccessResponse?) {
        handleAccessResponse(response)
    }

    private fun preload() {
        presenterScope.launch { accessModel.preload() }
    }

    /**
     * Handles the email-login result the same way as the other login paths do.
     */
    private inner class LoginEmailResponseAction : Action1<AccessResponse> {
        override fun call(response: AccessResponse?) {
            handleAccessResponse(response)
        }
    }

    /**
     * Handles the signup result. A null response becomes a generic error. A successful signup goes
     * on to the same device registration and sync as a login. An unverified account and other
     * failures each get their own view state.
     */
    private inner class SignupEmailResponseAction : Action1<AccessResponse> {
        override fun call(response: AccessResponse?) {
            if (response == null) {
                view.hideProgress()
                view.showGenericError()
            } else {
                view.hideProgress()
                Logger.logException(SignupException(response.getErrorMessage()))
                // Progress is hidden above and shown again here, because the sync that follows
                // still has to finish before navigation.
                if (response.isSuccessful()) {
                    isNewlyRegistered = true
                    val builder = AnalyticsParameterBuilder()
                    builder.add(AnalyticsParameterEvent.METHOD, "email")
                    analyticsInteractor.logEvent(AnalyticsEvent.ACTION_SIGNUP_SUCCESSFUL, builder)
                    saveCredentialsToSmartLock(email, password)
                    view.showProgress()
                    onAccessGranted()
                } else if (response.isUnverifiedAccount()) {
                    view.showUnverifiedAccount()
                } else {
                    view.showError(response.getErrorMessage())
                }
            }
        }

        inner class SignupException(message: String) : Exception(message)
    }

    inner class AccessException(message: String) : Exception(message)

    /**
     * Saving happens only when the saving flag is on, even if the auto-login flag alone has
     * enabled Smart Lock.
     */
    private fun saveCredentialsToSmartLock(email: String, password: String) {
        if (settings.smartLockSavingEnabled) {
            googleSmartLockPresenter.saveCredential(email, password)
        }
    }

    override fun getActivity(): FragmentActivity {
        return view.getActivity()
    }

    /**
     * Smart Lock calls this back after a save request. It continues into device registration and
     * sync.
     */
    override fun onCredentialSaveFinished() {
        view.showProgress()
        onAccessGranted()
    }

    /**
     * A credential without a password is ignored. Otherwise the stored id and password go through
     * the normal `attemptLogin` path, including the network check.
     */
    override fun onCredentialRetrieved(credential: Credential) {
        val password = credential.password
        if (password != null) {
            attemptLogin(credential.id, password)
        }
    }

    /**
     * Does not check the network or store the email. `attemptLogin` does both before it calls
     * this.
     */
    fun loginWithEmail(email: String, password: String, token: String?) {
        view.showProgress()
        subscriptions.add(
            RxJavaExtensionsUtils.subscribeWithAction(
                accessModel.emailAccessRequester.login(email, password, token),
                LoginEmailResponseAction()
            )
        )
    }

    /**
     * Stores the credentials before sending the request, so a successful signup can save them to
     * Smart Lock.
     */
    fun signUpWithEmail(email: String, password: String) {
        if (networkDetector.isConnected()) {
            this.email = email
            this.password = password

            view.showSignupProgress()

            subscriptions.add(
                RxJavaExtensionsUtils.subscribeWithAction(
                    accessModel.emailAccessRequester.signUp(email, password, true),
                    SignupEmailResponseAction()
                )
            )
        } else {
            view.showNoNetworkError()
        }
    }

    /**
     * The requester suspends inside `presenterScope`, so its response is handled in the same way
     * as the Rx-based logins.
     */
    fun loginWithVgOauth(token: String?) {
        view.showProgress()

        presenterScope.launch {
            val response = accessModel.vgOauthAccessRequester.requestAccess(token)
            this@AccessPresenter.handleAccessResponse(response)
        }
    }

    /**
     * Shared handler for every login path. A null or unsuccessful response clears the session,
     * picks one error view and drops the stored Smart Lock credential. A successful response
     * either ends the session (when the user has no clubs) or starts device registration and sync.
     */
    private fun handleAccessResponse(response: AccessResponse?) {
        if (response == null || !response.isSuccessful()) {
            view.hideProgress()

            // The session is cleared in a separate coroutine, so the error view below can appear
            // before the clearing finishes.
            presenterScope.launch { sessionHandler.clearSession() }

            when {
                // Checks run in order. For example, a response that is both access-denied and
                // subscription-required shows only the access-denied state.
                response != null -> {
                    Logger.logException(AccessException(response.getErrorMessage()))

                    when {
                        response.isAccessDenied() -> {
                            view.showAccessDenied()
                        }
                        response.limitedDeviceResult?.deviceList?.installsAvailableForSwap?.size ?: -1 >= 0 -> {
                            view.showLimitedDeviceList(
                                response.getErrorMessage(),
                                response.limitedDeviceResult!!.deviceList!!
                            )
                        }
                        response.isSubscriptionRequired() -> {
                            view.showSubscriptionRequired()
                        }
                        else -> {
                            view.showError(response.getErrorMessage())
                        }
                    }
                }
                else -> {
                    view.showGenericError()
                }
            }

            // Drops the stored credential after a failure, so auto-login does not keep retrying
            // it.
            if (settings.smartLockEnabled) {
                googleSmartLockPresenter.deleteCredential()
            }
        } else {
            if (response.user!!.clubIds.isEmpty()) {
                // Without any club the session is ended before the view is told
                presenterScope.launch {
                    sessionHandler.clearSession()

                    view.hideProgress()
                    view.showAccessGranted()
                }
            } else {
                // Logs the method as "email" on every successful path that has clubs, including
                // OAuth and member-connect logins.
                val builder = AnalyticsParameterBuilder()
                builder.add(AnalyticsParameterEvent.METHOD, "email")
                analyticsInteractor.logEvent(AnalyticsEvent.ACTION_LOGIN_SUCCESSFUL, builder)
                onAccessGranted()

                // An empty email means no email attempt has run yet, so there is nothing to save.
                if (email.isNotEmpty()) {
                    saveCredentialsToSmartLock(email, password)
                }
            }
        }
    }

    /**
     * Non-fitness clubs open home directly. Every other club opens fitness onboarding, using
     * `navigator.activity` as the context and the starter.
     */
    private fun navigateToHomeOrOnboarding() {
        view.hideProgress()

        if (clubFeatures.isNonFitness) {
            navigator.openHome()
        } else {
            with(FitnessOnboardingActivity.newInstance(navigator.activity)) {
                putExtra("extra_is_newly_registered_user", isNewlyRegistered)
                // CLEAR_TOP removes activities above an existing onboarding instance instead of
                // stacking a second one.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
                navigator.activity.startActivity(this)
                navigator.activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
        }
    }

    /**
     * Feature flags for preload and Smart Lock. The no-argument constructor turns them all off.
     * The companion builds a Settings from its mutable defaults as they are at call time.
     */
    class Settings(
        isAutoPreloadEnabled: Boolean,
        isGoogleSmartLockSavingEnabled: Boolean,
        isGoogleSmartLockAutoLoginEnabled: Boolean
    ) {

        constructor() : this(false, false, false)

        companion object Builder {
            var defaultAutoPreload = false

            var defaultSmartLockSaving = false
            var defaultSmartLockAutoLogin = false

            fun build(): Settings {
                return Settings(
                    isAutoPreloadEnabled = defaultAutoPreload,
                    isGoogleSmartLockSavingEnabled = defaultSmartLockSaving,
                    isGoogleSmartLockAutoLoginEnabled = defaultSmartLockAutoLogin
                )
            }
        }

        var autoPreloadEnabled = isAutoPreloadEnabled

        var smartLockSavingEnabled = isGoogleSmartLockSavingEnabled
        var smartLockAutoLoginEnabled = isGoogleSmartLockAutoLoginEnabled

        /**
         * Worked out only once, from the constructor arguments. For example, Settings(false, true,
         * false) gives true, and setting `smartLockSavingEnabled` to false afterwards still leaves
         * this true.
         */
        var smartLockEnabled = isGoogleSmartLockAutoLoginEnabled || isGoogleSmartLockSavingEnabled
    }

    /**
     * Lets the host delay navigation after a sync until it is ready. For example, it can wait for
     * its own UI to settle.
     */
    interface Listener {
        fun runWhenReady(block: () -> Unit)
    }

    /**
     * Rejects the login when the device is offline, before storing anything. Otherwise it stores
     * the credentials, updates the test-account preference and sends the email login.
     */
    fun attemptLogin(email: String, password: String, token: String? = null) {
        if (networkDetector.isConnected()) {
            this.email = email
            this.password = password

            // A test account writes the flavour's club id only if the preference has none yet. Any
            // other account removes the key, so a previous test login does not carry over.
            if (view.isTestAccount(email, password)) {
                if (!VelratoAppBase.prefs.hasTestAccountClubId()) {
                    VelratoAppBase.prefs.put("test_account_club_id", BuildFlavourConfig.testAccountClubId)
                }
            } else {
                VelratoAppBase.prefs.remove("test_account_club_id")
            }

            loginWithEmail(email, password, token)
        } else {
            view.showNoNetworkError()
        }
    }
}
