package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A tappable part of a post's text; it keeps the colour span set beside it and no underline. */
class ClickSpan(private val listener: OnClickListener) : ClickableSpan() {

    interface OnClickListener {
        fun onClick()
    }

    override fun onClick(widget: View) {
        listener.onClick()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
