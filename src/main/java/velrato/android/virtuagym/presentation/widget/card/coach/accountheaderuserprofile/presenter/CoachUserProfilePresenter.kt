/*
 * Declares the callbacks a profile view implements: profile clicks, picker closing, picture URL
 * and first name. It holds that view along with injected user details and a profile picker bus.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import javax.inject.Inject

class CoachUserProfilePresenter @Inject constructor() : Presenter() {

    /**
     * Starts null, so users must check it before calling the view.
     */
    var view: View? = null

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var profilePickerBus: ProfilePickerBus

    interface View {
        fun onUserProfileClicked()

        fun onPickerClosed()

        fun setProfilePicture(url: String)

        fun setUserName(firstName: String)
    }
}
