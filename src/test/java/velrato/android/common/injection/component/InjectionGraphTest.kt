/*
 * Builds CmaAccessActivity through setup() and checks, by identity with assertSame, that its
 * presenters, its access view and its single AccessFragment's presenter refer back to that same
 * activity, that fragment and the application.
 */
package velrato.android.common.injection.component

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment

/** The graph the Application builds injects a screen's presenters with collaborators bound to that screen. */
@RunWith(RobolectricTestRunner::class)
class InjectionGraphTest {

    @Test
    fun theAccessScreensPresentersGetTheirCollaborators() {
        val activity = Robolectric.buildActivity(CmaAccessActivity::class.java).setup().get()
        val accessPresenter = activity.presenter.accessPresenter

        assertSame(activity, accessPresenter.navigator.activity)
        assertSame(activity, activity.accessView.hostActivity)
        assertSame(accessPresenter, activity.accessView.presenter)
        // single() fails the test if the activity holds no fragment or more than one.
        val fragment = activity.supportFragmentManager.fragments.single() as AccessFragment
        assertSame(fragment, fragment.presenter.view)
        // Comparing through applicationContext holds whether the detector was given the activity
        // or the application.
        assertSame(activity.application, fragment.presenter.networkDetector.context.applicationContext)
    }
}
