/*
 * Shows the user's club as a horizontal row and serves as AccountClubPresenter's View. Setup
 * happens in init: the layout is inflated into this view. Outside the layout editor, the view is
 * also injected, attached to the presenter and given a click listener on the switch action.
 * refresh starts presenter.loadClub, which first sets the switch's visibility and then delivers
 * the club to showClub when the repository answers.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.club

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import clicklistener.DispatchingClickListener
import velrato.android.common.domain.model.club.Club
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The user's club on the Me tab: logo and name, and the action to switch clubs. */
class AccountClubView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), AccountClubPresenter.View {

    @Inject lateinit var presenter: AccountClubPresenter
    @Inject lateinit var imageLoader: ImageLoader

    init {
        LayoutInflater.from(context).inflate(R.layout.view_account_club, this, true)
        orientation = HORIZONTAL
        // The layout editor preview has no injector, so injection and wiring are skipped there.
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
            presenter.view = this
            findViewById<TextView>(R.id.club_switch).setOnClickListener(DispatchingClickListener(this))
        }
    }

    fun refresh() {
        presenter.loadClub()
    }

    override fun showClub(club: Club) {
        findViewById<TextView>(R.id.club_name).text = club.name
        // The logo is centred inside the image view without cropping.
        imageLoader.loadImage(club.logoUrl).centerInside().intoView(findViewById<ImageView>(R.id.club_logo))
    }

    override fun setSwitchVisible(visible: Boolean) {
        val switchView = findViewById<TextView>(R.id.club_switch)
        if (visible) switchView.setVisible() else switchView.setGone()
    }
}
