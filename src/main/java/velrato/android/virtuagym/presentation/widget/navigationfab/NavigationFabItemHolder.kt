package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import ui.listeners.DispatchingClickListener
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.widget.NavigationItemView

/**
 * The dimmed layer a [BrandAwareNavigationFab] opens over the screen: one [NavigationItemView]
 * per navigation item, stacked above the button. A tap beside the items counts as a tap on the
 * button.
 */
class NavigationFabItemHolder(context: Context) : FrameLayout(context) {

    interface Listener {
        fun onItemClicked(navigationItem: NavigationItem)
        fun onFabClicked()
    }

    lateinit var listener: Listener

    private val itemContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    init {
        setBackgroundColor(Color.argb(160, 0, 0, 0))
        isClickable = true
        addView(itemContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        setOnClickListener(DispatchingClickListener(this))
    }

    fun setItems(items: List<NavigationItem>, listener: Listener) {
        this.listener = listener
        itemContainer.removeAllViews()
        items.forEach { itemContainer.addView(NavigationItemView(context, it, listener)) }
    }

    /** Keeps the items clear of the button, which sits [bottomOffset] pixels from the bottom. */
    fun setBottomOffset(bottomOffset: Int) {
        itemContainer.setPadding(0, 0, 0, bottomOffset)
    }
}
