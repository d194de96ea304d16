/*
 * Adds a window inset once to a view's margin or padding and then detaches the listener, with the
 * kind code choosing which inset, which side and which view. Kinds 0 to 5 hold a target View and
 * are built by the two-argument constructor; kind 6 holds a HomeActivity. Detaching after the
 * first application stops the same inset from being added again on each later dispatch.
 */
package app.listeners

import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import velrato.android.common.extensions.getBottomInset
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

internal class WindowInsetsListener private constructor(private val kind: Int,
                                                        private val target: Any
) : View.OnApplyWindowInsetsListener {

    constructor(view: View, kind: Int) : this(kind, view)

    constructor(activity: HomeActivity) : this(6, activity)

    override fun onApplyWindowInsets(view: View,
                                     insets: WindowInsets
    ): WindowInsets {
        when (kind) {
            0 -> {
                val targetView = target as View
                // The view must sit in a ConstraintLayout or this cast throws. For example, a
                // bottom margin of 16 plus an inset of 48 becomes 64.
                val params = view.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = params.bottomMargin + insets.getBottomInset()
                view.layoutParams = params
                // Without this, a second dispatch would turn the 64 into 112.
                targetView.setOnApplyWindowInsetsListener(null)
            }

            1 -> {
                val targetView = target as View
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom + insets.getBottomInset())
                targetView.setOnApplyWindowInsetsListener(null)
            }

            2 -> {
                val targetView = target as View
                val params = view.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = params.bottomMargin + insets.systemWindowInsetBottom
                view.layoutParams = params
                targetView.setOnApplyWindowInsetsListener(null)
            }

            // Unlike kind 0, this changes target's margin and detaches the listener from the view
            // that received the insets.
            3 -> {
                val targetView = target as View
                val params = targetView.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = params.bottomMargin + insets.getBottomInset()
                targetView.layoutParams = params
                view.setOnApplyWindowInsetsListener(null)
            }

            4 -> {
                val targetView = target as View
                // From API 30 on, nothing changes and the listener stays attached, so it runs
                // again on every dispatch.
                if (Build.VERSION.SDK_INT < 30) {
                    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom + insets.systemWindowInsetBottom)
                    targetView.setOnApplyWindowInsetsListener(null)
                }
            }

            5 -> {
                val targetView = target as View
                val params = view.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = params.topMargin + insets.systemWindowInsetTop
                view.layoutParams = params
                targetView.setOnApplyWindowInsetsListener(null)
            }

            else -> {
                val activity = target as HomeActivity
                // Kind 6 needs the view to be a CoordinatorLayout child and detaches the listener
                // from the activity's fab_button.
                val params = view.layoutParams as CoordinatorLayout.LayoutParams
                params.bottomMargin = params.bottomMargin + insets.systemWindowInsetBottom
                view.layoutParams = params
                activity.findViewById<BrandAwareNavigationFab>(R.id.fab_button).setOnApplyWindowInsetsListener(null)
            }
        }
        // Insets are returned unchanged, so children still receive the full values.
        return insets
    }
}
