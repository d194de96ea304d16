package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setVisible
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import javax.inject.Inject

/**
 * The accent-coloured button that opens the navigation items over the screen. [init] puts the
 * item layer into the screen's root layout, [setItems] fills it; [expand] and [collapse] show and
 * hide it.
 */
class BrandAwareNavigationFab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FloatingActionButton(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    private var itemHolder: NavigationFabItemHolder? = null

    init {
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
            backgroundTintList = ColorStateList.valueOf(accentColor.get())
            imageTintList = ColorStateList.valueOf(Color.WHITE)
        }
    }

    fun init(rootLayout: ViewGroup, bottomOffset: Int) {
        itemHolder?.let { rootLayout.removeView(it) }
        val holder = NavigationFabItemHolder(context)
        holder.setBottomOffset(bottomOffset + height)
        // Hidden but laid out, so the items' icons have their size when NavigationItemView checks it.
        holder.setInvisible()
        rootLayout.addView(holder, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The button stays above its item layer.
        bringToFront()
        itemHolder = holder
    }

    fun setItems(items: List<NavigationItem>, listener: NavigationFabItemHolder.Listener) {
        itemHolder?.setItems(items, listener)
    }

    fun expand() {
        setExpanded(true)
        itemHolder?.setVisible()
        animate().rotation(45f).setDuration(ANIMATION_DURATION)
    }

    fun collapse() {
        setExpanded(false)
        itemHolder?.setInvisible()
        animate().rotation(0f).setDuration(ANIMATION_DURATION)
    }

    companion object {
        private const val ANIMATION_DURATION = 200L
    }
}
