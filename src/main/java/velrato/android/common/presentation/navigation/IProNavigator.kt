package velrato.android.common.presentation.navigation

interface IProNavigator {
    /** resId is the message shown on the pro features screen; null shows its default text. */
    fun openProFeatures(resId: Int?)
}
