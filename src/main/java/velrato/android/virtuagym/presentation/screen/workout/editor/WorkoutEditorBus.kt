package velrato.android.virtuagym.presentation.screen.workout.editor

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDayItem
import javax.inject.Inject

/** Taps in the workout editor's row of days: a day, or the button that adds one. */
class WorkoutEditorBus @Inject constructor() : RxBus() {

    /** One kind of tap; the rows post to [subject]. */
    class Event<T> {
        val subject: PublishSubject<T> = PublishSubject.create()
    }

    fun <T> observe(observable: Observable<T>, onEvent: (T) -> Unit): Subscription =
        observable.subscribe { onEvent(it) }

    companion object {
        val dayClicks = Event<WorkoutEditorDayItem>()
        val addDayClicks = Event<Void?>()

        val dayItemClickedObservable: Observable<WorkoutEditorDayItem>
            get() = dayClicks.subject

        val addDayItemClickedObservable: Observable<Void?>
            get() = addDayClicks.subject
    }
}
