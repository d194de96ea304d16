/*
 * Reacts to RxJava emissions for the user profile header, with the mode picking what to do. Modes
 * 1 and 3 set the following flag to true or false before redrawing. Mode 0 redraws, refreshes and
 * publishes the item on UserProfileBus. Mode 5 only redraws.
 */
package profile.header.rx

import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.UserProfileHeaderItemPresenter

import rx.functions.Action1

class UserProfileHeaderAction(val presenter: UserProfileHeaderItemPresenter, val mode: Int) : Action1<Any?> {

    override fun call(value: Any?) {
        when (mode) {
            0 -> {
                val item = presenter.item
                presenter.updateView(item)
                presenter.refresh()
                // This reads presenter.item again instead of reusing the local, so subscribers get
                // whatever item the presenter holds after refresh().
                UserProfileBus.headerItemUpdates.onNext(presenter.item)
            }
            1 -> {
                val item = presenter.item
                item.userProfile.isFollowingUser = true
                presenter.updateView(item)
            }
            3 -> {
                val item = presenter.item
                item.userProfile.isFollowingUser = false
                presenter.updateView(item)
            }
            5 -> {
                val item = presenter.item
                presenter.updateView(item)
            }
            // Modes 2, 4 and the rest receive an error.
            else -> presenter.handleError(value as Throwable)
        }
    }
}
