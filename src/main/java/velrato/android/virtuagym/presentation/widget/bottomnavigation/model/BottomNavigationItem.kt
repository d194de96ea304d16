package velrato.android.virtuagym.presentation.widget.bottomnavigation.model

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem

/**
 * One tab of a home screen's bottom navigation: its title and icon, and the fragment it shows at
 * [tabIndex]. A fragment that implements [BottomNavItemView] is told when its tab is selected,
 * reselected or left.
 */
class BottomNavigationItem(
    title: String,
    @DrawableRes val icon: Int,
    val fragment: Fragment,
    val tabIndex: Int
) : AHBottomNavigationItem(title, icon) {

    val navItemView: BottomNavItemView?
        get() = fragment as? BottomNavItemView

    fun select() {
        navItemView?.onBottomNavItemSelected()
    }

    fun deselect() {
        navItemView?.onBottomNavItemHidden()
    }

    interface BottomNavItemView {
        fun onBottomNavItemSelected()
        fun onBottomNavItemReselected()
        fun onBottomNavItemHidden()
        fun onBottomNavPositionChanged(position: Int)
        fun onBottomNavOffsetChanged(offset: Int)

        /** Loads the tab's content anew; tabs without reloadable content ignore it. */
        fun reload() {}

        /** The tab at [tabIndex] was tapped while already shown. */
        fun onTabReselected(tabIndex: Int) = onBottomNavItemReselected()
    }
}
