/*
 * Builds one Single per activity definition remote id, zipping the definition, the current user's
 * activity for that definition and a running index through
 * activityFactory.ZipIntoActivityInfoForWorkout, then zips all of them with ZipActivityInfos. The
 * incoming integer is the first index. An empty id list yields a Single of an empty list.
 */
package app.activity.workoutinfo

import velrato.android.activity_core.domain.model.activity.ActivityFactory
import rx.Single
import rx.functions.Func1

class WorkoutActivityInfoLoader(
        private val activityFactory: ActivityFactory,
        private val activityDefinitionRemoteIds: MutableList<Long>,
        private val workoutTime: Long,
        private val workoutTypeId: Int) : Func1<Int, Single<*>> {

    override fun call(integer: Int): Single<*> {
        var i = integer
        val userId = activityFactory.userDetails.userId.toLong()

        val activityInfoObservables = ArrayList<Single<*>>()
        for (activityDefinitionRemoteId in activityDefinitionRemoteIds) {
            val definitionObservable = activityFactory.definitionRepository.findByRemoteId(activityDefinitionRemoteId)
            val activityObservable = activityFactory.activityRepository.findByDefinitionRemoteId(userId, activityDefinitionRemoteId)
            // Post-increment gives ids consecutive indices in list order, e.g. a start of 3 with
            // two ids gives 3 and 4.
            val indexObservable = Single.just(i++)

            activityInfoObservables.add(Single.zip(
                    definitionObservable, activityObservable, indexObservable,
                    activityFactory.ZipIntoActivityInfoForWorkout(workoutTime, workoutTypeId)))
        }

        return if (activityInfoObservables.isEmpty()) {
            Single.just(ArrayList<Any>())
        } else {
            Single.zip(activityInfoObservables, activityFactory.ZipActivityInfos())
        }
    }
}
