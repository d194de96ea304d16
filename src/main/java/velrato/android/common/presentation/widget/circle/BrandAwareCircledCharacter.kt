/*
 * Draws one piece of text centered in a ring, with a padding circle layered over the ring. The
 * ring and the text share one color. That color comes from the injected brand primary, and a
 * styled attribute is used only when the primary is 0. updateTextPaint caches the text width and
 * font bottom, so setCharacter and setColor rerun it before onDraw uses those values.
 */
package velrato.android.common.presentation.widget.circle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.floatDpToPx
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R

import javax.inject.Inject

class BrandAwareCircledCharacter constructor(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    @Inject lateinit var primaryColor: PrimaryColor

    private var character: String? = null
    private var color: Int = 0
    private var textSize = 0f
    private var textWidth: Float = 0.toFloat()
    private var textBottom: Float = 0.toFloat()
    private var textPaint = TextPaint()
    var drawable: Drawable? = null
    private var paddingDrawable: Drawable? = null

    init {
        CommonInjector.getViewComponent(this).inject(this)

        color = primaryColor.get()

        val typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.BrandAwareCircledCharacter, 0, 0)
        character = typedArray.getString(0)
        // The styled color at index 1, defaulting to black, is used only when the primary color is
        // 0.
        if (color == 0) {
            color = typedArray.getColor(1, Color.BLACK)
        }
        // Without a size attribute the text size stays 0.
        textSize = typedArray.getDimension(2, textSize)
        drawable = ResourcesCompat.getDrawable(
            this.context.resources,
            velrato.android.virtuagym.pro.boutiquefitnessstudio.R.drawable.white_ring,
            null
        )
        paddingDrawable = ResourcesCompat.getDrawable(
            this.context.resources,
            velrato.android.virtuagym.pro.boutiquefitnessstudio.R.drawable.white_circle_padding,
            null
        )
        typedArray.recycle()

        textPaint.flags = Paint.ANTI_ALIAS_FLAG
        textPaint.textAlign = Paint.Align.LEFT
        updateTextPaint()
    }

    private fun updateTextPaint() {
        textPaint.textSize = textSize
        textPaint.color = color
        textPaint.typeface = ResourcesCompat.getFont(
            this.context,
            velrato.android.virtuagym.pro.boutiquefitnessstudio.R.font.sofia_pro_semi_bold
        )
        // Width and bottom are measured here rather than in onDraw. They go stale if the text,
        // size or color change without this call.
        textWidth = textPaint.measureText(character)
        textBottom = textPaint.fontMetrics.bottom
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val pxToMoveText = 3f.floatDpToPx(context)
        val viewWidth = this.width
        val viewHeight = this.height
        drawable?.let {
            it.setBounds(0, 0, viewWidth, viewHeight)

            val drawableCompat = DrawableCompat.wrap(it)
            // The ring takes the current color on each draw.
            DrawableCompat.setTint(drawableCompat, color)
            it.draw(canvas)
        }


        // Drawn after the ring so it sits on top, untinted.
        paddingDrawable?.let {
            it.setBounds(0, 0, viewWidth, viewHeight)
            it.draw(canvas)
        }


        // Example: a 100px square view with textWidth 20 and bottom 6 puts x at 40 and the
        // baseline at 53 plus 3dp. character must be non-null by the time this runs.
        canvas.drawText(character!!, (viewWidth - textWidth) / 2, (viewHeight + textBottom) / 2 + pxToMoveText, textPaint)
    }

    fun getCharacter(): String? = character

    fun getColor(): Int = color

    fun setCharacter(character: String?) {
        this.character = character
        updateTextPaint()
    }

    fun setColor(color: Int) {
        this.color = color
        updateTextPaint()
    }

    companion object
}
