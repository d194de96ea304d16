/*
 * Declares the single navigation call that opens the connection overview.
 */
package velrato.android.common.presentation.navigation

interface IConnectionDevicesNavigator {
    fun openConnectionOverview()
}
