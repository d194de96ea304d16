/*
 * Shows the signed-in user's avatar and full name in a card, and shows or hides the pro circle and
 * pro badge depending on whether the user details report a pro account. Injection supplies the
 * presenter and the image loader. initViews inflates the layout and registers this card as the
 * presenter's view. loadContent then reads presenter.userDetails and drives the card back through
 * that view reference, so nothing is drawn if it runs before initViews has set it.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import imageloading.ImageLoaderHelper

import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.image.RoundedImageView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.presenter.CoachUserProfilePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import ui.listeners.DispatchingClickListener

import javax.inject.Inject

class CoachUserProfileCard(context: Context, attrs: AttributeSet) :
    BaseCardView(context, attrs),
    CoachUserProfilePresenter.View {

    companion object {
        private val DEFAULT_VALUE = 0
    }

    @Inject
    lateinit var presenter: CoachUserProfilePresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun inject() {
        Injector.getViewComponent(this)
            .inject(this)
    }
    
    override fun loadContent() {
        presenter.apply {
            // The avatar URL and full name come straight from the injected user details, and the
            // card keeps no field of its own for them.
            view?.setProfilePicture(userDetails.avatarUrl)
            view?.setUserName(userDetails.fullName)
            // Pro users get the pro circle and badge around their avatar
            if (userDetails.isPro()) {
                // Whatever their names suggest, onPickerClosed makes the pro circle and badge
                // visible and onUserProfileClicked makes them invisible, so these two branches
                // only toggle those two images.
                view?.onPickerClosed()
            } else {
                view?.onUserProfileClicked()
            }
        }
    }

    override fun initViews() {
        val view = inflate(context, R.layout.widget_coach_profile_card, null)
        setContentView(view)

        findViewById<RoundedImageView>(R.id.user_profile_image)
            .setOnClickListener(DispatchingClickListener(this))
        presenter.view = this
    }

    override fun onUserProfileClicked() {
        findViewById<ImageView>(R.id.pro_circle)
            .setInvisible()
        findViewById<ImageView>(R.id.pro_badge)
            .setInvisible()
    }

    override fun onPickerClosed() {
        findViewById<ImageView>(R.id.pro_circle)
            .setVisible()
        findViewById<ImageView>(R.id.pro_badge)
            .setVisible()
    }

    override fun setProfilePicture(userAvatar: String) {
        // The avatar is requested at the COACH_HOME_THUMB_220_220 quality path, and
        // ic_gender_neutral is passed to the helper along with it.
        ImageLoaderHelper.buildLoader(imageLoader,
            userAvatar,
            ImageQualityPath.COACH_HOME_THUMB_220_220,
                R.drawable.ic_gender_neutral)
            .intoView(findViewById<RoundedImageView>(R.id.user_profile_image))
    }

    override fun setUserName(userDisplayName: String) {
        findViewById<TextView>(R.id.username)
            .text = userDisplayName
    }

    override fun isCardEnabled(): Boolean = true
}
