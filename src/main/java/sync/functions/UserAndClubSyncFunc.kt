/*
 * Rx Func1 that ignores its input and returns the result of a sync call on the worker: the user
 * sync task for kind 0, the club sync task otherwise.
 */
package sync.functions

import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.worker.IABPaymentSyncWorker
import rx.functions.Func1

internal class UserAndClubSyncFunc(private val worker: IABPaymentSyncWorker,
                                   private val kind: Int
) : Func1<Any?, Any?> {
    override fun call(value: Any?): Any? = when (kind) {
        0 -> worker.userSyncTask.sync()
        else -> worker.clubSyncTask.sync()
    }
}
