/*
 * Draws one circle per pager page, centred in the view, with the current page's circle filled.
 * setViewPager must be called first. It registers this view as the pager's page listener and
 * supplies the adapter whose page count drives both measuring and drawing. onPageSelected then
 * moves the filled circle. Sizes are in dp scaled by screen density.
 */
package velrato.android.common.presentation.widget.circlepageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager

/**
 * A row of circles, one per page of the attached pager: outlined in the stroke colour, the
 * current page's filled in the fill colour. Follows the pager as it scrolls.
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs), ViewPager.OnPageChangeListener {

    private val density = resources.displayMetrics.density
    private val radius = RADIUS_DP * density
    private val gap = GAP_DP * density

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = Color.WHITE }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
        color = Color.GRAY
    }

    private var viewPager: ViewPager? = null
    private var currentPage = 0

    fun setFillColor(@ColorInt color: Int) {
        fillPaint.color = color
        invalidate()
    }

    fun setStrokeColor(@ColorInt color: Int) {
        strokePaint.color = color
        invalidate()
    }

    fun setViewPager(pager: ViewPager) {
        // Unregisters from the previous pager, so that pager no longer moves this indicator.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        currentPage = pager.currentItem
        // The new pager may have a different page count, so the width is measured again.
        requestLayout()
        invalidate()
    }

    fun setCurrentItem(item: Int) {
        val pager = checkNotNull(viewPager) { "setViewPager must be called first" }
        pager.currentItem = item
        currentPage = item
        invalidate()
    }

    private val pageCount: Int
        get() = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount
        // Worked example for 3 pages at density 2: radius 8 px, gap 16 px, stroke 2 px, giving 48
        // + 32 + 4 = 84 px plus padding. coerceAtLeast keeps zero pages from subtracting a gap.
        val width = (paddingLeft + paddingRight + count * 2 * radius + (count - 1).coerceAtLeast(0) * gap + 2 * strokePaint.strokeWidth).toInt()
        val height = (paddingTop + paddingBottom + 2 * radius + 2 * strokePaint.strokeWidth).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return
        val total = count * 2 * radius + (count - 1) * gap
        // Centres the row across the full view width, ignoring padding. cx starts at the first
        // circle's centre.
        var cx = (width - total) / 2 + radius
        val cy = height / 2f
        for (i in 0 until count) {
            // The fill is drawn before the stroke, so the outline stays on top of it.
            if (i == currentPage) canvas.drawCircle(cx, cy, radius, fillPaint)
            canvas.drawCircle(cx, cy, radius, strokePaint)
            cx += 2 * radius + gap
        }
    }

    /**
     * Only a settled page selection moves the filled circle; offsets during a scroll are ignored.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    companion object {
        private const val RADIUS_DP = 4f
        private const val GAP_DP = 8f
    }
}
