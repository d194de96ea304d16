package velrato.android.virtuagym.presentation.screen.workout.editor.model

import app.dorrinor.RxContinuation
import rx.Single
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.model.elralor.ElraLor
import javax.inject.Inject

/** Stores the workout being edited. */
class WorkoutEditorModel @Inject constructor() {

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    /** Writes [elraLor] over its stored row (see [RxContinuation]); emits what the write emits. */
    fun save(elraLor: ElraLor): Single<Any> =
        Single.just<ElraLor?>(elraLor).map(RxContinuation(this, elraLor))
}
