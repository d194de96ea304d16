/*
 * Serves as an RxJava Func1 whose mode picks one of two lookups. Mode 0 converts an ActivityInfo
 * through the interactor's activity info interactor. Any other mode loads the activity's
 * definition by id and passes it to an RxContinuation built from the activity and the interactor.
 */
package diary.day.rx

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor

import app.dorrinor.RxContinuation

import rx.Single
import rx.functions.Func1

class ActivityDiaryDaySelectFunc(
    val interactor: ActivityDiaryDaySelectInteractor,
    val mode: Int
) : Func1<Any?, Any?> {

    override fun call(value: Any?): Any? {
        return when (mode) {
            0 -> {
                val info = value as ActivityInfo?
                interactor.activityInfoInteractor.fromActivityInfo(info!!)
            }
            else -> {
                // A null value throws NullPointerException at the assertion below, before any
                // lookup starts.
                val activity = value as Activity?
                interactor.activityDefinitionRepository.findById(activity!!.definitionId).flatMap { RxContinuation(activity, interactor).call(it) as Single<*> }
            }
        }
    }
}
