/*
 * Draws a faint full ring as a track and, over it, an arc in the injected accent colour whose
 * sweep is proportional to progress. In layout preview injection is skipped, so the arc stays dark
 * grey.
 */
package velrato.android.common.presentation.widget.circularprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * Ring that fills clockwise from the top in the accent colour as [progress] goes from 0 to 100.
 * Setting progress does not redraw by itself; callers animating it call invalidate().
 */
class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    /**
     * Expected to be in 0 to 100; onDraw clamps any value outside that range.
     */
    var progress: Float = 0f

    private val strokeWidth = STROKE_DP * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressBar.strokeWidth
        // Alpha 40 of 255 on black gives a translucent grey track.
        color = Color.argb(40, 0, 0, 0)
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.DKGRAY
    }
    private val bounds = RectF()

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).inject(this)
            progressPaint.color = accentColor.get()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = strokeWidth / 2
        // Insets by half the stroke width, because the stroke is centred on the oval's edge; this
        // keeps it inside the view.
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint)
        // Starts at -90 degrees, the top. For example, progress 25 sweeps 90 degrees to the
        // right-hand side. Round caps extend the arc slightly past both ends by half the stroke
        // width.
        canvas.drawArc(bounds, -90f, 360f * progress.coerceIn(0f, 100f) / 100f, false, progressPaint)
    }

    companion object {
        private const val STROKE_DP = 6f
    }
}
