package velrato.android.ui.activity.injection

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import velrato.android.common.injection.CommonInjector
import velrato.android.ui.activity.injection.component.ActivityUIActivityComponent
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import velrato.android.ui.activity.injection.component.ActivityUIViewComponent

/**
 * Entry point of the activity UI module into the app's injection: the app's component factory
 * decides which graph serves each of the module's component interfaces.
 */
object InjectorActivityUI {

    fun get(activity: FragmentActivity): ActivityUIActivityComponent =
        CommonInjector.getInstance().createActivityComponent(ActivityUIActivityComponent::class, activity)
                as ActivityUIActivityComponent

    fun get(fragment: Fragment): ActivityUIFragmentComponent =
        CommonInjector.getInstance().createFragmentComponent(ActivityUIFragmentComponent::class, fragment)
                as ActivityUIFragmentComponent

    fun from(view: View): ActivityUIViewComponent =
        CommonInjector.getInstance().createViewComponent(ActivityUIViewComponent::class, view)
                as ActivityUIViewComponent
}
