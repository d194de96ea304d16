package velrato.android.common.presentation.progress.overview

import rx.Observable
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Tells the progress screens that body metrics changed, e.g. after a value was logged, so they
 * load again. One bus for the whole app, whichever instance is injected.
 */
class ProgressOverviewBus @Inject constructor() {

    val updates: Observable<Unit>
        get() = SUBJECT

    fun publishUpdate() = SUBJECT.onNext(Unit)

    private companion object {
        val SUBJECT: PublishSubject<Unit> = PublishSubject.create()
    }
}
