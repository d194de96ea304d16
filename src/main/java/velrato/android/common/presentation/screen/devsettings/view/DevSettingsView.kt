/*
 * Contract the dev settings presenter uses to drive the screen: paired check and uncheck calls set
 * each toggle, set calls fill text fields with strings, and show calls reveal hidden option
 * groups.
 */
package velrato.android.common.presentation.screen.devsettings.view

interface DevSettingsView {

    fun uncheckAcceptance()

    fun checkAcceptance()

    fun checkUseTest()

    fun uncheckUseTest()

    fun setServerId(serverId: String)

    fun setTestAccountClubId(clubId: String)

    fun checkActAsUser()

    fun uncheckActAsUser()

    fun setActAsUserId(userId: String)

    fun showServerSelection()

    fun showActAsUserOptions()

    fun showTestAccountClubOptions()

    fun checkCmaAccessScreen()

    fun uncheckCmaAccessScreen()

    fun checkVgOauthLogin()

    fun uncheckVgOauthLogin()

    fun setKcIdpHint(kcIdpHint: String)

    fun setVgOauthClientId(clientId: String)
}
