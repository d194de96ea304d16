/*
 * Holds the view of the covid confirmation screen, whose single callback reports that the user
 * confirmed.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.presentation.base.Presenter

import javax.inject.Inject

class CovidConfirmationPresenter @Inject constructor() : Presenter() {

    lateinit var view: View

    interface View {
        fun onConfirmed()
    }
}
