package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import android.text.TextUtils
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.coach.SwitchClubCoach
import velrato.android.virtuagym.presentation.screen.access.model.AccessModel
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.FreemiumCoachSignUp
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachInteractor
import velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter.RegisterCoachSurveyPresenter
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.presenter.RegisterCoachBasicInfoPresenter
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class RegisterNewCoachPresenter @Inject constructor() : Presenter() {

    /**
     * Called once the first club is selected after sync; hides progress, then tells the bus the
     * user exists so the flow can continue.
     */
    fun onSyncFinished() {
        view.hideProgress()
        registerNewCoachBus.publishUserCreated()
    }

    val subscriptions = CompositeSubscription()

    lateinit var view: View
    lateinit var freemiumCoach: FreemiumCoachSignUp

    @Inject lateinit var registerNewCoachBus: RegisterNewCoachBus
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var switchClubCoach: SwitchClubCoach
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var registerNewCoachInteractor: RegisterNewCoachInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var sessionHandler: SessionHandler
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var accessModel: AccessModel

    fun attach(view: View) {
        this.view = view
    }

    /**
     * The e-mail address and password typed on the access screen fill in the basic info, and the
     * app's own club is stored ahead of the sign-up, as the access screen does before a login.
     */
    fun preload() {
        view.getBasicInfoView().setCredentials(view.getEmail(), view.getPassword())
        scope.launch {
            accessModel.preload()
        }
    }

    /** The basic info is filled in correctly: the survey comes next. */
    fun onRequestNextStep() {
        view.showSurveyStep()
    }

    /**
     * Signs the coach up with what both steps hold (the platform makes the coach's business from
     * it) and stores the session, as the access screen does. An address that already has an
     * account gets the offer to log in with it instead; the account is then completed the same way.
     */
    fun createAccount() {
        val basicInfo = view.getBasicInfoView()
        val survey = view.getSurveyView()
        freemiumCoach = FreemiumCoachSignUp(
            basicInfo.getFirstName().trim(),
            basicInfo.lastName.trim(),
            basicInfo.gender,
            survey.businessName.trim(),
            survey.businessPhone.trim(),
            basicInfo.email.trim(),
            basicInfo.password,
            survey.clientAmount,
            survey.hasPhysicalLocation,
            survey.goals
        )
        view.showRegisteringDialog()
        val subscription = registerNewCoachInteractor.signUp(freemiumCoach)
            .flatMap { accessModel.storeSession(freemiumCoach.email, freemiumCoach.password, it) }
            .applySchedulers()
            .subscribe({ response ->
                when {
                    response.isSuccessful() -> saveUserDetails()
                    response.response?.getStatusCode() == HTTP_CONFLICT -> {
                        view.hideProgress()
                        view.showAlreadyMemberPrompt()
                    }
                    else -> showErrorMessage(response.getErrorMessage())
                }
            }, { showErrorMessage(it.message) })
        subscriptions.add(subscription)
    }

    /** Logs in with the sign-up's e-mail address and password, then completes the account. */
    fun login() {
        val subscription = accessModel.emailAccessRequester
            .login(freemiumCoach.email, freemiumCoach.password, null)
            .applySchedulers()
            .subscribe({ response: AccessResponse ->
                if (response.isSuccessful()) saveUserDetails() else showErrorMessage(response.getErrorMessage())
            }, { showErrorMessage(it.message) })
        subscriptions.add(subscription)
    }

    fun subscribeToOnSyncFinished() {
        subscriptions.add(syncBus.subscribeToSyncFinished(SubscribeToOnSyncFinishedAction(this)))
    }

    /** A failed sync shows the timeout message. */
    fun onSyncFailed() {
        showErrorMessage(null)
    }

    fun showErrorMessage(message: String?) {
        view.hideProgress()
        // An empty or null message becomes null, so the view gets no blank error text.
        view.showSignUpError(if (TextUtils.isEmpty(message)) null else message)
    }

    fun logout() {
        // Logout runs in the presenter's coroutine scope, so it is cancelled with that scope.
        scope.launch {
            sessionHandler.logout()
        }
    }

    /**
     * freemiumCoach must be set before this call or the lateinit access throws. A sync starts only
     * after the name and gender update succeeds; a failure is shown as a sign-up error.
     */
    fun saveUserDetails() {
        val subscription = registerNewCoachInteractor
            .updateUser(freemiumCoach.firstName, freemiumCoach.lastName, freemiumCoach.gender)
            .applySchedulers()
            .subscribe({ syncWorkerManager.startSync() }, { showErrorMessage(it.message) })
        subscriptions.add(subscription)
    }

    interface View {
        fun slideRegistrationCardOut()
        fun showSignUpError(message: String?)
        fun showAlreadyMemberPrompt()
        fun getEmail(): String
        fun getBasicInfoView(): RegisterCoachBasicInfoPresenter.View
        fun hideProgress()
        fun showRegisteringDialog()
        fun getPassword(): String
        fun getSurveyView(): RegisterCoachSurveyPresenter.View
        fun showSurveyStep()
    }

    companion object {
        /** The answer to a sign-up with an address that already has an account. */
        private const val HTTP_CONFLICT = 409
    }
}
