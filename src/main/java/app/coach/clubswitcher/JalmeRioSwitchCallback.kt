/*
 * Reports a club switch's outcome to the switcher's view. Both branches hide progress, and only
 * failure also shows an error.
 */
package app.coach.clubswitcher

import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.presenter.JalmeRioSwitcherPresenter
import rx.functions.Action1

class JalmeRioSwitchCallback : Action1<Any> {
    val presenter: JalmeRioSwitcherPresenter
    // 0: club switch succeeded, any other value: club switch failed
    val caseIndex: Int
    constructor(presenter: JalmeRioSwitcherPresenter, caseIndex: Int) {
        this.presenter = presenter
        this.caseIndex = caseIndex
    }

    override fun call(arg: Any) {
        when (caseIndex) {
            0 -> {
                // The argument is ignored; only caseIndex decides the branch.
                presenter.view.onClubSwitched()
                presenter.view.hideProgress()
            }
            else -> {
                // Only the failure path clears isSwitching here, so another switch can be
                // attempted.
                presenter.isSwitching = false
                presenter.view.hideProgress()
                presenter.view.showError()
            }
        }
    }
}
