/*
 * Handles values emitted to a profile presenter, and the type fixed at construction decides how
 * the untyped value is cast and used. Each branch casts p0 to the type it expects, so a type
 * paired with the wrong kind of value throws ClassCastException.
 */
package app.profile

import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.profile.presenter.UserProfilePresenter
import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem

// The type picks how the emitted value is handled by the presenter.
class UserProfileAction(val presenter: UserProfilePresenter, val type: Int) : rx.functions.Action1<Any?> {
    override fun call(p0: Any?) {
        when(type){
            0 -> {
                val headerItem = p0 as UserProfileHeaderItem
                // On the user's own profile this opens the image picker. For another user the
                // avatar zoom opens only if that user is not blocked and has an avatar.
                if (presenter.isCurrentUser(headerItem.userProfile.userId)) {
                    presenter.view.showImagePickDialog()
                } else if (!presenter.blockUserInteractor.isUserBlocked(headerItem.userProfile.userId)) {
                    headerItem.userProfile.avatar?.let { presenter.navigator.openImageZoom(it) }
                }
            }
            1-> presenter.refresh(1)
            2-> {
                // A false result undoes the local edits before the error is shown; true does
                // nothing.
                if (!(p0 as Boolean)) {
                    presenter.revertChanges()
                    presenter.view.showErrorMessage()
                }
            }
            3 -> {
                // On an error the Throwable is logged first, then the same revert and message
                // follow.
                Logger.error(p0 as Throwable)
                presenter.revertChanges()
                presenter.view.showErrorMessage()
            }
            else -> presenter.onProfileRetrieved(p0 as UserProfileRetrieveInteractor.Result)
        }

    }
}
