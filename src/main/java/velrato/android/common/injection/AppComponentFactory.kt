package velrato.android.common.injection

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.reflect.KClass

/**
 * Builds the component graphs of the running app. Each module asks for its own component
 * interface; the app's factory decides which graph serves it.
 */
abstract class AppComponentFactory {

    abstract fun createApplicationComponent(componentClass: KClass<*>): Any

    abstract fun createActivityComponent(componentClass: KClass<*>, activity: FragmentActivity): Any

    abstract fun createFragmentComponent(componentClass: KClass<*>, fragment: Fragment): Any

    abstract fun createViewComponent(componentClass: KClass<*>, view: View): Any

    /** A component interface that the app's graphs do not serve. */
    class ComponentException(componentName: String?) :
        RuntimeException("No component for $componentName")
}
