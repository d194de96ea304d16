/*
 * Removes a whole workout by handing it to the ElraLor data mapper's delete, and returns the
 * resulting Single<Int> for the caller to schedule and subscribe to.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.model.elralor.ElraLor
import javax.inject.Inject

/** Deletes a workout's template activities, or the whole workout. */
class WorkoutEditorDeleteInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    fun deleteWorkout(elraLor: ElraLor): Single<Int> = elraLorDataMapper.delete(elraLor)
}
