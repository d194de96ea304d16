package velrato.android.ui.activity.presentation.widget.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet with three resting places: collapsed to its peek height, a middle phase whose
 * top sits [middlePhaseOffset] pixels below the top of its parent, and expanded.
 */
class ThreePhaseBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** Whether the sheet may rest collapsed; if not, it goes from the middle phase straight to hidden or expanded. */
    var isCollapsible: Boolean
        get() = !skipCollapsed
        set(value) {
            skipCollapsed = !value
        }

    /** Turns the middle phase on; without it the sheet only collapses and expands. */
    var hasMiddlePhaseOffset: Boolean = false
        set(value) {
            field = value
            isFitToContents = !value
        }

    var middlePhaseOffset: Int = 0

    /** The one callback this behavior reports to; setting another replaces it. */
    var callback: BottomSheetCallback? = null
        set(value) {
            field?.let { removeBottomSheetCallback(it) }
            field = value
            value?.let { addBottomSheetCallback(it) }
        }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        if (hasMiddlePhaseOffset && parent.height > 0) {
            halfExpandedRatio = (1f - middlePhaseOffset.toFloat() / parent.height).coerceIn(0.01f, 0.99f)
        }
        return super.onLayoutChild(parent, child, layoutDirection)
    }
}
