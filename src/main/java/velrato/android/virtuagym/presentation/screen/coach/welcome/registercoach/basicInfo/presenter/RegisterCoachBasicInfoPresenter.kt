package velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.presenter

import velrato.android.common.data.Gender
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import javax.inject.Inject

/**
 * The first sign-up step of a new coach: name, gender, e-mail address and password.
 */
class RegisterCoachBasicInfoPresenter @Inject constructor() {

    interface View {
        fun getFirstName(): String
        val lastName: String
        val email: String
        val password: String
        val gender: Gender
        /** [minLength] is the least number of characters the field takes. */
        fun showFirstNameError(minLength: Int)
        fun showLastNameError(minLength: Int)
        fun showEmailError(minLength: Int)
        fun showPasswordError()
        /** Fills in the credentials the coach already typed on the access screen. */
        fun setCredentials(email: String, password: String)
    }

    lateinit var view: View

    var gender: Gender = Gender.MALE

    @Inject
    lateinit var registerNewCoachBus: RegisterNewCoachBus

    /** A field is valid with at least [minLength] characters besides surrounding spaces. */
    fun validate(value: String, minLength: Int): Boolean = value.trim().length >= minLength
}
