/*
 * Holds the one installed factory and casts its results to the shared component interfaces; a
 * factory that returns another type makes the cast throw ClassCastException. Only the application
 * component is cached.
 */
package velrato.android.common.injection

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import velrato.android.common.injection.component.ActivityComponent
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.component.FragmentComponent
import velrato.android.common.injection.component.ViewComponent

/**
 * Entry point of the shared modules into the app's injection. The application installs its
 * factory once in onCreate; the application graph is built on first use and kept.
 */
object CommonInjector {

    /**
     * Reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var factory: AppComponentFactory

    private var applicationComponent: ApplicationComponent? = null

    fun init(factory: AppComponentFactory) {
        this.factory = factory
        // Clearing the cache makes the next getApplicationComponent use the new factory.
        applicationComponent = null
    }

    fun getInstance(): AppComponentFactory = factory

    /**
     * The lock keeps threads racing on first use from building two graphs.
     */
    @Synchronized
    fun getApplicationComponent(): ApplicationComponent =
        applicationComponent ?: (factory.createApplicationComponent(ApplicationComponent::class) as ApplicationComponent)
            .also { applicationComponent = it }

    /**
     * Each call goes to the factory; nothing is kept here.
     */
    fun getActivityComponent(activity: FragmentActivity): ActivityComponent =
        factory.createActivityComponent(ActivityComponent::class, activity) as ActivityComponent

    fun getFragmentComponent(fragment: Fragment): FragmentComponent =
        factory.createFragmentComponent(FragmentComponent::class, fragment) as FragmentComponent

    fun getViewComponent(view: View): ViewComponent =
        factory.createViewComponent(ViewComponent::class, view) as ViewComponent
}
