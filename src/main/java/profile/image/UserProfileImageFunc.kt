/*
 * Kind 0 takes a string, loads from the interactor's user repository, continues with that string
 * and the interactor, then maps the result through a kind 1 instance, which starts a full sync and
 * returns true.
 */
package profile.image

import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor

import app.dorrinor.RxContinuation

import repository.UserRepositoryLoader

import rx.Single
import rx.functions.Func1

class UserProfileImageFunc(val interactor: UserProfileImageInteractor, val kind: Int) : Func1<Any?, Any> {
    override fun call(t: Any?): Any = when (kind) {
        0 -> {
            Single.create(UserRepositoryLoader(interactor.userRepository)).flatMap { RxContinuation(t as String, interactor).call(it) as Single<*> }.map(UserProfileImageFunc(interactor, 1))
        }
        else -> {
            interactor.syncWorkerManager.startSync(FitnessSyncWorkerType.FULL_SYNC.type)
            true
        }
    }
}
