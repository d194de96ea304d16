/*
 * Carries one coach sign-up built from the basic-info and survey steps; createAccount sends it,
 * and login and saveUserDetails reuse it.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import velrato.android.common.data.Gender

data class FreemiumCoachSignUp(
    val firstName: String,
    val lastName: String,
    val gender: Gender,
    val businessName: String,
    val businessPhone: String,
    val email: String,
    val password: String,
    val surveyClientAmount: String,
    val surveyHasPhysicalLocation: Boolean,
    val surveyGoals: List<String>
)
