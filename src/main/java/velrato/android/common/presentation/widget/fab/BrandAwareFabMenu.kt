/*
 * Stacks the views given in the layout above a main BrandAwareFab that is added last, at the
 * bottom. toggle, expand and collapse set isOpen and then call updateChildren. updateChildren
 * shows or hides every child except the main button, fading them when asked, and turns the main
 * button 45 degrees while the menu is open.
 */
package velrato.android.common.presentation.widget.fab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Column of action buttons under one main [BrandAwareFab]. The main button toggles the menu; the
 * child views given in the layout show only while it is open.
 */
class BrandAwareFabMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var isOpen = false
        private set

    /**
     * Created in code rather than in the layout, so updateChildren tells it apart by identity.
     */
    private val mainButton = BrandAwareFab(context).apply {
        setImageResource(R.drawable.widget_ic_add)
        setOnClickListener { toggle() }
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.END or Gravity.BOTTOM
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added after inflation so it comes below the layout's children; the menu then starts
        // closed, without animation.
        addView(mainButton)
        updateChildren(false)
    }

    fun expand() {
        isOpen = true
        updateChildren(true)
    }

    fun collapse(animate: Boolean) {
        isOpen = false
        updateChildren(animate)
    }

    fun toggle() = if (isOpen) collapse(true) else expand()

    private fun updateChildren(animate: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child === mainButton) continue
            if (isOpen) {
                // Visibility is set first so the fade-in can be seen, since a child faded out
                // earlier still has alpha 0.
                child.visibility = View.VISIBLE
                if (animate) child.animate().alpha(1f).setDuration(ANIMATION_MILLIS).start() else child.alpha = 1f
            } else if (animate) {
                // The child keeps its space while it fades and leaves the layout only when the
                // fade ends.
                child.animate().alpha(0f).setDuration(ANIMATION_MILLIS).withEndAction { child.visibility = View.GONE }.start()
            } else {
                child.visibility = View.GONE
            }
        }
        // A zero duration makes the rotation jump straight to its end angle.
        mainButton.animate().rotation(if (isOpen) OPEN_ROTATION else 0f).setDuration(if (animate) ANIMATION_MILLIS else 0).start()
    }

    companion object {
        private const val ANIMATION_MILLIS = 150L
        private const val OPEN_ROTATION = 45f
    }
}
