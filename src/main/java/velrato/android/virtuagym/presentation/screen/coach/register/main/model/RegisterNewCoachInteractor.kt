package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import org.json.JSONArray
import org.json.JSONObject
import rx.Single
import velrato.android.common.data.Gender
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.user.requester.UserRequester
import velrato.android.common.domain.api.user.requestbody.UserJsonRequestBody
import velrato.android.common.domain.model.user.User
import javax.inject.Inject

/**
 * The new coach's account: the sign-up sends the business and the survey answers, from which the
 * platform makes the coach's business (a club the coach coaches); afterwards the name and gender
 * given in the sign-up form replace the ones the account was made with.
 */
class RegisterNewCoachInteractor @Inject constructor() {

    @Inject
    lateinit var userRequester: UserRequester

    @Inject
    lateinit var accessRequester: AccessRequester

    /** Signs the freemium coach up with everything [coach] holds. */
    fun signUp(coach: FreemiumCoachSignUp): Single<AccessResponse> {
        val body = UserJsonRequestBody(coach.email, coach.password, null)
        body.put("accepted_terms", true)
        body.put("freemium_coach", JSONObject()
            .put("business_name", coach.businessName)
            .put("business_phone", coach.businessPhone)
            .put("client_amount", coach.surveyClientAmount)
            .put("has_physical_location", coach.surveyHasPhysicalLocation)
            .put("goals", JSONArray(coach.surveyGoals)))
        return accessRequester.signUp(body)
    }

    /** Reads the account, changes name and gender, and sends it back; emits the stored user. */
    fun updateUser(firstName: String, lastName: String, gender: Gender): Single<User> =
        userRequester.getCurrentUser().flatMap { user ->
            user.firstName = firstName
            user.lastName = lastName
            user.gender = gender
            userRequester.updateUser(user)
        }
}
