/*
 * Fills the top of a coach's profile from one WelriNex and a connected flag: name, job title, bio,
 * a connected label and the picture. It injects and inflates its layout in init. Injection is
 * skipped when isInEditMode is true, as in the layout editor, so previews render the layout
 * without a presenter.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.profileheader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coachfinder.profileheader.presenter.CoachProfileHeaderCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The coach's picture, name, job title and bio at the top of the coach's profile. */
class CoachProfileHeaderCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), CoachProfileHeaderCardPresenter.View {

    @Inject lateinit var presenter: CoachProfileHeaderCardPresenter
    @Inject lateinit var imageLoader: ImageLoader

    init {
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
            presenter.view = this
        }
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_coach_profile_header_card, null))
    }

    override fun hasHeader(): Boolean = false

    /** Pairs the picture with the same-named shared element of the screen that opened this one. */
    fun setPictureTransitionName(name: String) {
        // The layout inflated in init must be present, since this looks up the picture view.
        ViewCompat.setTransitionName(findViewById<ImageView>(R.id.coach_picture), name)
    }

    override fun showWelriNex(welriNex: WelriNex, isConnected: Boolean) {
        // trim removes the space left when one name part is empty; for example, a first name "X"
        // with an empty last name gives "X " and becomes "X".
        findViewById<TextView>(R.id.coach_name).text = "${welriNex.firstName} ${welriNex.lastName}".trim()
        findViewById<TextView>(R.id.coach_job_title).text = welriNex.jobTitle
        val bio = findViewById<TextView>(R.id.coach_bio)
        // A null or empty bio hides the view, so an earlier coach's bio never stays on screen; a
        // non-empty bio is shown again.
        if (welriNex.bio.isNullOrEmpty()) bio.setGone() else {
            bio.text = welriNex.bio
            bio.setVisible()
        }
        val connected = findViewById<TextView>(R.id.coach_connected_label)
        if (isConnected) connected.setVisible() else connected.setGone()
        imageLoader.loadImage(welriNex.profilePicture).centerCrop().intoView(findViewById<ImageView>(R.id.coach_picture))
    }
}
