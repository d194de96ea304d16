package velrato.android.common.presentation.progress.detail.view.graph

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame

/**
 * A line graph of a metric over a time frame: time runs from the start of the frame (left) to
 * now (right), values from the lowest (bottom) to the highest (top). The area under the line is
 * filled with the fill colour at a quarter of its opacity.
 */
class ProgressTrackerLineGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var entries: GraphDayEntries = GraphDayEntries()
    private var from: Timestamp = Timestamp.now()
    private var touchEnabled = true

    private val density = resources.displayMetrics.density

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = Color.DKGRAY
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.LTGRAY
        alpha = FILL_ALPHA
    }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.DKGRAY
    }

    /** When off, touches go through to the views behind, e.g. a card's own click. */
    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setData(graphEntries: GraphDayEntries, timeFrame: TimeFrame) {
        entries = graphEntries
        from = timeFrame.dateFrom
        invalidate()
    }

    fun setLineColor(color: Int) {
        linePaint.color = color
        invalidate()
    }

    fun setFillColor(color: Int) {
        fillPaint.color = color
        fillPaint.alpha = FILL_ALPHA
        invalidate()
    }

    fun setPointColor(color: Int) {
        pointPaint.color = color
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = touchEnabled && super.onTouchEvent(event)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (entries.isEmpty()) {
            return
        }
        val radius = 3 * density
        val left = paddingLeft + radius
        val right = width - paddingRight - radius
        val top = paddingTop + radius
        val bottom = height - paddingBottom - radius
        val startMillis = minOf(from.getMillis(), entries.first().timestamp.getMillis())
        val spanMillis = (System.currentTimeMillis() - startMillis).coerceAtLeast(1L).toFloat()
        val min = entries.minOf { it.value }
        val max = entries.maxOf { it.value }
        val range = if (max > min) max - min else 1f

        // A single value, or only equal ones, is drawn as a flat line through the middle.
        val points = entries.map {
            val x = left + (right - left) * ((it.timestamp.getMillis() - startMillis) / spanMillis)
            val y = if (max > min) bottom - (bottom - top) * ((it.value - min) / range) else (top + bottom) / 2
            x to y
        }

        val line = Path()
        points.forEachIndexed { index, (x, y) -> if (index == 0) line.moveTo(x, y) else line.lineTo(x, y) }
        val fill = Path(line).apply {
            lineTo(points.last().first, bottom)
            lineTo(points.first().first, bottom)
            close()
        }
        canvas.drawPath(fill, fillPaint)
        canvas.drawPath(line, linePaint)
        points.forEach { (x, y) -> canvas.drawCircle(x, y, radius, pointPaint) }
    }

    companion object {
        private const val FILL_ALPHA = 64
    }
}
