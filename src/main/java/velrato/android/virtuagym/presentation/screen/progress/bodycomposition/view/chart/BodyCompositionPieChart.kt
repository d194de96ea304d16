/*
 * Draws a grey circle and, over it, one slice per share, starting at twelve o'clock and going
 * clockwise. The shares are capped so that all slices together never pass a full circle.
 * setComposition stores the values, resets alpha, starts an animator and requests a redraw.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.animation.AnimationUpdateHandler

/**
 * A pie of the body's fat, muscle and bone shares (percentages); the rest of the circle is grey.
 * New values fade in.
 */
class BodyCompositionPieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var shares = floatArrayOf()

    fun setComposition(fatPercentage: Float, musclePercentage: Float, bonePercentage: Float) {
        // Each share is clamped to 0..100, so 120 becomes 100.
        shares = floatArrayOf(fatPercentage, musclePercentage, bonePercentage).map { it.coerceIn(0f, 100f) }.toFloatArray()
        alpha = 0f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FADE_DURATION
            addUpdateListener(AnimationUpdateHandler(this@BodyCompositionPieChart))
            start()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The square's side is the smaller content size, so a 300 by 200 content area gives 200.
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0f) return
        bounds.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + size, paddingTop + size)
        paint.color = REST_COLOR
        canvas.drawOval(bounds, paint)
        var start = -90f
        var total = 0f
        shares.forEachIndexed { index, share ->
            val sweep = 360f * minOf(share, (100f - total).coerceAtLeast(0f)) / 100f
            paint.color = COLORS[index]
            canvas.drawArc(bounds, start, sweep, true, paint)
            start += sweep
            total += share
        }
    }

    companion object {
        private const val FADE_DURATION = 600L
        private val REST_COLOR = Color.rgb(224, 224, 224)
        private val COLORS = intArrayOf(Color.rgb(255, 152, 0), Color.rgb(244, 67, 54), Color.rgb(121, 85, 72))
    }
}
