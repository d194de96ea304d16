package velrato.android.common.presentation.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A transparent layer over the camera preview on which graphics of what was detected are drawn.
 */
class GraphicOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** One thing drawn on the overlay, e.g. the outline of a detected code. */
    abstract class Graphic {
        abstract fun draw(canvas: Canvas)
    }

    private val graphics = mutableListOf<Graphic>()

    fun add(graphic: Graphic) {
        synchronized(graphics) { graphics.add(graphic) }
        postInvalidate()
    }

    fun remove(graphic: Graphic) {
        synchronized(graphics) { graphics.remove(graphic) }
        postInvalidate()
    }

    fun clear() {
        synchronized(graphics) { graphics.clear() }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(graphics) { graphics.toList() }.forEach { it.draw(canvas) }
    }
}
