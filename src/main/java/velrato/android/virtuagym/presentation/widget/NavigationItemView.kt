/*
 * Builds one tappable navigation card from a NavigationItem. It inflates its layout into itself,
 * injects the accent color and analytics dependencies, and then fills the icon and title from the
 * item. A boolean resource flag chooses between the item's alternative icon, tinted with the club
 * accent color, and its plain icon. Taps on the card go to a DispatchingClickListener bound to
 * this view. Callers can set the card's height after construction.
 */
package velrato.android.virtuagym.presentation.widget

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import clicklistener.DispatchingClickListener
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import app.ui.dispatch.UiActionRunnable
import kotlinx.android.synthetic.main.navigation_item_view.view.*
import javax.inject.Inject

class NavigationItemView @JvmOverloads constructor(
        context: Context,
        val item: NavigationItem,
        val listener: NavigationFabItemHolder.Listener) : ConstraintLayout(context) {

    @Inject
    lateinit var accentColor: AccentColor
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    init {
        LayoutInflater.from(context).inflate(R.layout.navigation_item_view, this, true)
        // Injection comes after inflation but must happen before the icon code below, which reads
        // accentColor.
        Injector.getViewComponent(this).inject(this)

        if (item != null) {
            if (resources.getBoolean(R.bool.feature_enable_alternative_icon_style)) {
                navigation_icon.setImageResource(item.iconAlternativeId)
                navigation_icon.setColorFilter(accentColor.getColor(), PorterDuff.Mode.SRC_ATOP)
            } else {
                navigation_icon.setImageResource(item.iconId)
            }

            navigation_icon?.post(UiActionRunnable(this))
        }

        if (item != null) {
            navigation_title.setText(item.titleId)
        }

        card.setOnClickListener(DispatchingClickListener(this))
    }

    fun setViewHeight(itemHeight: Int) {
        // The layout params are read, changed and set back so the card is laid out again at the
        // new height, given in pixels.
        val layoutParams = card.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = itemHeight
        card.layoutParams = layoutParams
    }
}
