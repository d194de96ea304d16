/*
 * Builds a view's graph from one view. The view and its own context are returned directly. The
 * activity, fragment activity and lifecycle come from the screen found by unwrapping the view's
 * context. Those three throw IllegalStateException when no matching screen is found.
 */
package velrato.android.common.injection.module

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import dagger.Provides
import velrato.android.common.injection.qualifier.Application

/**
 * What a view's graph takes from the view: the view, its context and the screen that shows it
 * (found by unwrapping the view's context).
 */
class ViewModule(private val view: View) {

    @Provides
    fun providesView(): View = view

    @Provides
    fun providesContext(): Context = view.context

    @Provides
    @Application
    fun providesApplicationContext(): Context = view.context.applicationContext

    @Provides
    fun providesActivity(): Activity = screen() as? Activity
        ?: throw IllegalStateException("View ${view.javaClass.name} is not shown by an activity")

    @Provides
    fun providesFragmentActivity(): FragmentActivity = screen() as? FragmentActivity
        ?: throw IllegalStateException("View ${view.javaClass.name} is not shown by a fragment activity")

    /**
     * Accepts any screen that owns a lifecycle, not only a fragment activity.
     */
    @Provides
    fun providesLifecycle(): Lifecycle = (screen() as? LifecycleOwner)?.lifecycle
        ?: throw IllegalStateException("View ${view.javaClass.name} has no lifecycle owner")

    /**
     * Peels ContextWrapper layers, such as a theme wrapper, until an Activity turns up. Otherwise
     * it returns the innermost non-wrapper context or null, and either makes the casts above fail.
     */
    private fun screen(): Context? {
        var context: Context? = view.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return context
    }
}
