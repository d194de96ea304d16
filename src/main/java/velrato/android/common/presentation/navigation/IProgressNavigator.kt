/*
 * Declares progress navigation: the overview, or one metric's tracker.
 */
package velrato.android.common.presentation.navigation

interface IProgressNavigator {
    fun openProgressOverview()

    fun openFitnessProgressTracker(metricType: String)
}
