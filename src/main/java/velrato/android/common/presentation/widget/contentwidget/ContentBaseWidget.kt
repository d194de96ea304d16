package velrato.android.common.presentation.widget.contentwidget

import android.content.Context
import android.util.AttributeSet
import velrato.android.common.presentation.widget.card.base.BaseCardView

/**
 * Home-screen content widget: a [BaseCardView] whose content is built and loaded through the same
 * hooks.
 */
abstract class ContentBaseWidget : BaseCardView {

    constructor(context: Context?) : super(requireNotNull(context) { "A content widget needs a context" })

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
