package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio

/**
 * The app bar of the training details screen. Its first child (the collapsing header with the
 * cover image) takes the height that keeps [DimensionRatio] at the screen's width.
 */
class TrainingDetailsAppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppBarLayout(context, attrs) {

    private var ratio = DimensionRatio.ONE_BY_ONE

    fun setRatio(ratio: DimensionRatio) {
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount > 0) {
            val header = getChildAt(0)
            val height = ratio.heightFor(View.MeasureSpec.getSize(widthMeasureSpec))
            if (header.layoutParams.height != height) {
                header.layoutParams = header.layoutParams.apply { this.height = height }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
