/*
 * Compound view that inflates its own services layout and passes a ClubServicesItem to a
 * UiUpdateRunnable, which is posted to the services grid rather than run at once.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import app.animation2.UiUpdateRunnable
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.google.android.flexbox.FlexboxLayout

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class ClubServicesCard constructor(context: Context, attrs: AttributeSet?): RelativeLayout(context, attrs) {

    companion object {

        const val DEFAULT_STATE = 0
    }
    init {
        // attachToRoot is true, so the layout's children sit directly under this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.view_holder_club_detail_services_item, this, true)

    }

    fun setData(item: ClubServicesItem) {
        // Each call posts a new runnable that runs no sooner than 400 ms later, so several quick
        // calls queue several updates.
        findViewById<FlexboxLayout>(R.id.club_services_grid).postDelayed(UiUpdateRunnable(this, item), 400L)
    }
}
