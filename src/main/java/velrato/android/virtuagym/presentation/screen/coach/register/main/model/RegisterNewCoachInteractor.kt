package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import rx.Single
import velrato.android.common.data.Gender
import velrato.android.common.domain.api.user.requester.UserRequester
import velrato.android.common.domain.model.user.User
import javax.inject.Inject

/**
 * The new coach's account details after sign-up: the name and gender given in the sign-up form
 * replace the ones the account was made with.
 */
class RegisterNewCoachInteractor @Inject constructor() {

    @Inject
    lateinit var userRequester: UserRequester

    /** Reads the account, changes name and gender, and sends it back; emits the stored user. */
    fun updateUser(firstName: String, lastName: String, gender: Gender): Single<User> =
        userRequester.getCurrentUser().flatMap { user ->
            user.firstName = firstName
            user.lastName = lastName
            user.gender = gender
            userRequester.updateUser(user)
        }
}
