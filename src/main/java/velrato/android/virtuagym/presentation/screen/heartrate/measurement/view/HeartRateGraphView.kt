/*
 * Draws heart-rate entries as a red polyline scaled to the view. Time runs along x from the first
 * to the last entry, and the value runs along y from the lower bound to the highest reading.
 * Setting entries or `minimum` redraws the view.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry

/**
 * A line of heart rates over time, from [minimum] (or the lowest reading, if lower) at the bottom to
 * the highest reading at the top.
 */
class HeartRateGraphView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The stroke is 3 dp, converted to pixels with the screen density.
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.RED
    }

    private var entries: List<GraphEntry> = emptyList()

    /**
     * The default 0 keeps the lower bound at 0 until a caller sets a real minimum.
     */
    var minimum: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    fun setEntries(graphEntries: List<GraphEntry>) {
        // Sorting by time makes the path run left to right, whatever order the entries arrive in.
        entries = graphEntries.sortedBy { it.timestamp.getMillis() }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A line needs two points, so zero or one entry draws nothing.
        if (entries.size < 2) return
        // For example, readings 60–120 with `minimum` 80 give low 60 and range 60, so a value of
        // 90 is drawn halfway up.
        val low = minOf(minimum.toFloat(), entries.minOf { it.value })
        val high = entries.maxOf { it.value }
        // If all values are equal the range falls back to 1, which avoids dividing by zero. The
        // span falls back to 1 ms in the same way, putting every point at the left edge.
        val range = (high - low).takeIf { it > 0f } ?: 1f
        val start = entries.first().timestamp.getMillis()
        val span = (entries.last().timestamp.getMillis() - start).takeIf { it > 0 } ?: 1L
        val path = Path()
        entries.forEachIndexed { index, entry ->
            val x = paddingLeft + (width - paddingLeft - paddingRight) * (entry.timestamp.getMillis() - start).toFloat() / span
            val y = height - paddingBottom - (height - paddingTop - paddingBottom) * (entry.value - low) / range
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, linePaint)
    }
}
