package velrato.android.common.presentation.widget.percentagecircle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Circle filled from the bottom up to [percentage] (0 to 100) in the colour given by the
 * percentageCircleColor attribute, over a background disc, with an optional border and shadow.
 */
class PercentageCircle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()

    var percentage: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.PercentageCircle, 0, 0)
        try {
            backgroundPaint.color = typedArray.getColor(0, Color.argb(30, 0, 0, 0))
            borderPaint.strokeWidth = typedArray.getDimension(1, 0f)
            val color = typedArray.getString(2)?.let { Color.parseColor(it) } ?: Color.BLUE
            fillPaint.color = color
            borderPaint.color = color
            percentage = typedArray.getFloat(3, 0f)
            if (typedArray.getBoolean(4, false)) {
                setLayerType(LAYER_TYPE_SOFTWARE, null)
                backgroundPaint.setShadowLayer(SHADOW_RADIUS, 0f, 0f, Color.argb(100, 0, 0, 0))
            }
        } finally {
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) / 2f - maxOf(borderPaint.strokeWidth, SHADOW_RADIUS)
        if (radius <= 0) return
        val cx = width / 2f
        val cy = height / 2f
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawCircle(cx, cy, radius, backgroundPaint)
        // The filled part is the circular segment below a horizontal chord: at 50 % the chord is
        // the centre line, so the arc spans 180 degrees starting from the left.
        val fillHeight = 2 * radius * percentage / 100f
        val chordOffset = radius - fillHeight
        val halfAngle = Math.toDegrees(Math.acos((chordOffset / radius).toDouble().coerceIn(-1.0, 1.0))).toFloat()
        canvas.drawArc(bounds, 90f - halfAngle, 2 * halfAngle, false, fillPaint)
        if (borderPaint.strokeWidth > 0) {
            canvas.drawCircle(cx, cy, radius, borderPaint)
        }
    }

    companion object {
        private const val SHADOW_RADIUS = 10f
    }
}
