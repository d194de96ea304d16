package velrato.android.virtuagym.presentation.screen.workout.browser.main.model

import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import javax.inject.Inject

/** Taps in the workout lists: a workout, or the button to create a new one. */
class WorkoutBus @Inject constructor() : RxBus() {

    companion object {
        @JvmField
        val sOnWorkoutListItemClicked: PublishSubject<WorkoutPreviewListItem> = PublishSubject.create()

        @JvmField
        val sOnCreateWorkoutClicked: PublishSubject<Void?> = PublishSubject.create()
    }
}
