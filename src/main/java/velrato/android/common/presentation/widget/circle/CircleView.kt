/*
 * Draws a filled circle in a color read as a string attribute, optionally with a soft black
 * shadow. The init block reads the attributes and hands the parsed color to applyFillColor, which
 * rebuilds the paint. setFillColor reuses the same path later.
 */
package velrato.android.common.presentation.widget.circle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import velrato.android.features.common.R

class CircleView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var shadowEnabled = true

    private var colorString: String? = null
    var drawablePaint: Paint? = null
    lateinit var buttonPaint: Paint

    private fun applyFillColor(color: Int) {
        setWillNotDraw(false)
        // Uses a software layer so setShadowLayer renders on the circle, which hardware
        // acceleration may ignore.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        buttonPaint.color = color
        buttonPaint.style = Paint.Style.FILL
        if (shadowEnabled) {
            // The shadow has radius 10, no offset, and is black at alpha 100 of 255.
            buttonPaint.setShadowLayer(10.0f, 0.0f, 0.0f, Color.argb(100, 0, 0, 0))
        }
        drawablePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        invalidate()
    }

    fun setFillColor(fillColor: Int) = applyFillColor(fillColor)

    override fun onDraw(canvas: Canvas) {
        isClickable = true
        // The radius is half the width, so a 60px-wide view gets radius 30 at its center.
        canvas.drawCircle((width.toFloat() / 2.0f), (height.toFloat() / 2.0f), (width.toFloat() / 2.0f), buttonPaint)
    }

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.PercentageCircle, 0, 0)
        try {
            colorString = typedArray.getString(2)
            shadowEnabled = typedArray.getBoolean(4, false)
        } finally {
            typedArray.recycle()
        }

        // parseColor needs a color string such as "#FF0000". A missing or malformed attribute
        // throws here.
        applyFillColor(Color.parseColor(colorString))
    }
}
