package velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter

import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import javax.inject.Inject

/**
 * The second sign-up step of a new coach: the business and a short survey about it.
 */
class RegisterCoachSurveyPresenter @Inject constructor() {

    interface View {
        val businessName: String
        val businessPhone: String
        /** The chosen range of clients, as shown (e.g. "1-10"). */
        val clientAmount: String
        val hasPhysicalLocation: Boolean
        /** The goals ticked, as shown; may be empty. */
        val goals: List<String>
    }

    lateinit var view: View

    @Inject
    lateinit var registerNewCoachBus: RegisterNewCoachBus
}
