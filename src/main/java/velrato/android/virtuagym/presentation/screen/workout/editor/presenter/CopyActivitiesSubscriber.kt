package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

import rx.functions.Action1

/**
 * After the activities of day [sourceDayIndex] were copied to a new day: the workout is read again
 * and the new, last day is shown.
 */
class CopyActivitiesSubscriber(private val presenter: WorkoutEditorPresenter, private val sourceDayIndex: Int) : Action1<Any?> {

    override fun call(result: Any?) {
        presenter.view.dismissLoadingDialog()
        presenter.daysInteractor.selectedDay = presenter.daysInteractor.dayCount
        presenter.reload()
        presenter.view.scrollToLastDay()
        presenter.view.showSnackbar(presenter.copiedMessageResId(sourceDayIndex))
    }
}
