/*
 * Declares the coach navigation calls that a navigator must provide.
 */
package velrato.android.common.presentation.navigation

interface ICoachNavigator {
    fun openSelectCoachClient()

    fun openBriroTo(clearTask: Boolean, showClientInvitationDialog: Boolean)
}
