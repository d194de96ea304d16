/*
 * Drives the coach onboarding screen through its View: first the registration card, then the
 * explainer pages once the account exists. onAccountCreated turns isBackNavigation on, which
 * switches handleBack from the registration back stack, closing when it is empty, to stepping
 * stepsBack down through the explainer pages. onNextClicked moves forward a page until currentPage
 * reaches the view's last page index, then opens home. attach must run first, since every method
 * reads the lateinit view.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class CoachOnboardingPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Explainer page that back moves to; each press lowers it by one first, so a value of 2 shows
     * page 1, and at 0 the press does nothing.
     */
    var stepsBack: Int = 0
    /**
     * Stays false until onAccountCreated and picks which branch handleBack takes.
     */
    var isBackNavigation: Boolean = false
    var isStarted: Boolean = false
    /**
     * Compared with the view's last page index: with last index 3, a value of 2 shows page 3,
     * while 3 opens home.
     */
    var currentPage: Int = 0

    /** Set once the registration card has come in, so a later resume does not replay it. */
    var isLoading: Boolean = false

    val subscriptions = CompositeSubscription()

    lateinit var view: View

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var registerNewCoachBus: RegisterNewCoachBus
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    fun attach(view: View) {
        this.view = view
    }

    /** Next on the explainer pages; on the last one the coach starts using the app. */
    fun onNextClicked() {
        if (currentPage < view.getLastPageIndex()) {
            view.setCurrentStep(currentPage + 1)
        } else {
            // Reached on the last page or beyond it, since the test above is a strict less-than.
            navigator.openHome()
        }
    }

    fun onRegisterNewCoachClicked() {
        isStarted = true
        view.hideKeyboard()
    }

    /** The account exists: the registration card leaves and the explainer pages come in. */
    fun onAccountCreated() {
        isBackNavigation = true
        view.slideRegistrationCardOut()
        view.animateInstructionsIn()
    }

    /** Leaving the registration closes the screen. */
    fun onCancelRegistration() {
        view.closeRegistration()
    }

    fun handleBack() {
        if (isBackNavigation) {
            // At zero the press is swallowed, so the screen neither moves nor closes.
            if (stepsBack > 0) {
                stepsBack--
                view.setCurrentStep(stepsBack)
            }
        } else {
            // A back-stack count of zero means no earlier step to return to, so the registration
            // closes instead.
            if (view.getBackStepCount() == 0) {
                view.closeRegistration()
            } else {
                view.showPreviousStep()
            }
        }
    }

    override fun trackCurrentScreen() {
        analyticsInteractor.trackScreen(
            when (view.getOnboardingStep()) {
                CoachOnboardingActivity.OnboardingSteps.CLUB_INFO -> {
                    AnalyticsScreen.COACH_ONBOARDING_BASIC_INFO
                }
                CoachOnboardingActivity.OnboardingSteps.SURVEY -> {
                    AnalyticsScreen.COACH_ONBOARDING_SURVEY
                }
                CoachOnboardingActivity.OnboardingSteps.EXPLAINER_1 -> {
                    AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_1
                }
                CoachOnboardingActivity.OnboardingSteps.EXPLAINER_2 -> {
                    AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_2
                }
                CoachOnboardingActivity.OnboardingSteps.EXPLAINER_3 -> {
                    AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_3
                }
                else -> AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_4
            }
        )
    }

    /**
     * The presenter reads page indices, the back-step count and the current step from it, and
     * drives steps and animations through it.
     */
    interface View {
        fun showNextLabel()
        fun hideKeyboard()
        fun slideRegistrationCardOut()
        fun slidePhonesIn()
        fun setStepProgress(step: Int, progress: Float)
        fun setCurrentStep(step: Int)
        fun closeRegistration()
        fun slidePhonesOut()
        fun showGetStartedLabel()
        fun getLastPageIndex(): Int
        fun getBackStepCount(): Int
        fun trackExplainerPage(step: Int)
        fun getStepCount(): Int
        fun showPreviousStep()
        fun getOnboardingStep(): CoachOnboardingActivity.OnboardingSteps
        fun showCoachRegistrationView()
        fun animateInstructionsIn()
    }
}
