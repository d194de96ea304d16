package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

import rx.functions.Action1

/**
 * After the activities of the selected day were deleted: the day leaves the workout, the later
 * days move up one, and the workout is shown again.
 */
class DeleteSelectedDaySubscriber(private val presenter: WorkoutEditorPresenter) : Action1<Any?> {

    override fun call(result: Any?) {
        presenter.removeSelectedDay()
    }
}
