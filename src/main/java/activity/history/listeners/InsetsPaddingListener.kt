package activity.history.listeners

import android.view.View
import android.view.WindowInsets
import android.widget.RelativeLayout

// Type 0 adds the bottom inset to the padding, any other type adds it to the bottom margin.
// Either way the listener detaches itself after the first call.
class InsetsPaddingListener(
        private val type: Int
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        when (type) {
            0 -> {
                // The inset is added on top of the existing padding, so a second call would stack
                // it; removing the listener keeps it to one application.
                view.setPadding(view.paddingLeft,
                        view.paddingTop,
                        view.paddingRight,
                        view.paddingBottom + insets.systemWindowInsetBottom)
                view.setOnApplyWindowInsetsListener(null)
            }
            else -> {
                // Throws if the view's parent is not a RelativeLayout.
                val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
                // Adds to the current margin rather than replacing it; detaching below keeps
                // repeated dispatches from growing it.
                layoutParams.bottomMargin += insets.systemWindowInsetBottom
                view.layoutParams = layoutParams
                view.setOnApplyWindowInsetsListener(null)
            }
        }
        return insets
    }

    companion object {
        /**
         * One shared instance per type; the listeners hold no per-view state, so they can be
         * reused across views.
         */
        @JvmField
        val paddingListener = InsetsPaddingListener(0)
        @JvmField
        val marginListener = InsetsPaddingListener(1)
    }
}
