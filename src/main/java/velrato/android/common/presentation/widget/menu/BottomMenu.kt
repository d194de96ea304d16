/*
 * Builds a row of borderless buttons from a menu resource, inflating it into a PopupMenu's menu
 * only to read the items. Each click goes to a ClickDispatcher made with this view and the item.
 * listener is lateinit, so reading it before it is assigned throws.
 */
package velrato.android.common.presentation.widget.menu

import click.ClickDispatcher
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.annotation.MenuRes

/** Bar of buttons along the bottom of a screen, one per item of a menu resource. */
class BottomMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onMenuItemSelected(item: MenuItem)
    }

    lateinit var listener: Listener

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** Replaces the buttons with the visible items of [menuRes]. */
    fun inflateMenu(@MenuRes menuRes: Int) {
        removeAllViews()
        val menu = PopupMenu(context, this).menu
        MenuInflater(context).inflate(menuRes, menu)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            // Hidden items get no button, while disabled items get a disabled one.
            if (!item.isVisible) continue
            val button = Button(context, null, android.R.attr.borderlessButtonStyle)
            button.text = item.title
            button.isEnabled = item.isEnabled
            button.setOnClickListener(ClickDispatcher(this, item))
            // Width 0 with weight 1 splits the row evenly; e.g. with three visible items each
            // takes a third.
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
