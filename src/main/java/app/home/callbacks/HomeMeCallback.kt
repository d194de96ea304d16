/*
 * Sends profile-image results and picker requests to the Me screen's view, with the branch picked
 * by caseIndex.
 */
package app.home.callbacks

import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.home.me.presenter.HomeMePresenter
import rx.functions.Action1

class HomeMeCallback : Action1<Any> {
    // 0: profile image result, 1: profile image error, any other value: open image picker
    val caseIndex: Int
    val presenter: HomeMePresenter

    constructor(presenter: HomeMePresenter, caseIndex: Int) {
        this.presenter = presenter
        this.caseIndex = caseIndex
    }

    override fun call(arg: Any) {
        when (caseIndex) {
            0 -> {
                // Index 0 expects a Boolean: the header refreshes either way, and false also shows
                // the image error.
                val success = arg as Boolean
                presenter.view.refreshProfileHeader()
                if (!success) {
                    presenter.view.showProfileImageError()
                }
            }
            1 -> {
                // A thrown error is logged, then takes the same refresh-and-error path as a false
                // result.
                val error = arg as Throwable
                Logger.error(error)
                presenter.view.refreshProfileHeader()
                presenter.view.showProfileImageError()
            }
            else -> {
                // The argument is ignored; this branch only opens the picker.
                presenter.view.showImagePickerDialog()
            }
        }
    }
}
