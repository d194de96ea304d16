/*
 * Builds one chained task. The payment task's result goes through UserAndClubSyncFunc made with 0,
 * and that result through UserAndClubSyncFunc made with 1. Each flatMap waits for the Single
 * before it, and the injected tasks must be set by inject() before tasks() is called.
 */
package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.injection.CommonInjector
import sync.functions.UserAndClubSyncFunc
import rx.Single
import javax.inject.Inject

/**
 * Sends the in-app purchases, then syncs the user and the clubs, whose pro state the purchase
 * changes.
 */
class IABPaymentSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var iabPaymentSyncTask: IABPaymentSyncTask

    @Inject
    lateinit var userSyncTask: UserSyncTask

    @Inject
    lateinit var clubSyncTask: ClubSyncTask

    /**
     * SyncWorker.doWork calls this before tasks(), so the three task fields are filled when the
     * chain is built.
     */
    override fun inject() {
        CommonInjector.getApplicationComponent().injectIABPaymentSyncWorker(this)
    }

    /**
     * A single element, so SyncWorker's concat runs the whole chain as one task, and a failure at
     * any link ends the run.
     */
    override fun tasks(): List<Single<*>> = listOf(
        iabPaymentSyncTask.execute()
            .flatMap { UserAndClubSyncFunc(this, 0).call(it) as Single<*> }
            .flatMap { UserAndClubSyncFunc(this, 1).call(it) as Single<*> }
    )
}
