package velrato.android.common.presentation.base

/**
 * A presenter of a whole screen. The screen calls these hooks; each presenter overrides the ones
 * it reacts to, and a hook it does not override does nothing.
 */
abstract class ScreenPresenter : Presenter() {

    /** The screen's view is set up and can be filled. */
    open fun onViewReady() {}

    /** The screen became visible: log its analytics screen view. */
    open fun trackScreenView() {}

    /** For screens with steps: log the step now shown. */
    open fun trackCurrentScreen() {}
}
