package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible

/**
 * The wide button along the bottom of the training details screen: its title (the android:text
 * attribute) with a second, smaller line under it once a subtitle is set.
 */
class TrainingDetailsFinishButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val subtitleView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = attributes.getText(0)
        attributes.recycle()
        titleView.gravity = Gravity.CENTER
        subtitleView.gravity = Gravity.CENTER
        subtitleView.alpha = 0.7f
        subtitleView.gone()
        addView(titleView)
        addView(subtitleView)
    }

    fun setSubtitle(subtitle: String) {
        subtitleView.text = subtitle
        subtitleView.visible()
    }
}
