package velrato.android.ui.activity.presentation.widget.musclegroup.presenter

import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

/** The muscle group picker's body figure: shown from the front, or turned to its back. */
class RotatingSelectMuscleGroupPresenter @Inject constructor() : Presenter() {

    interface View {
        fun rotateToBack()

        fun rotateToFront()
    }

    lateinit var view: View

    /** True while the back is shown. */
    var isFlipped: Boolean = false
}
