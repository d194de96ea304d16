/*
 * Groups the in-app payment, user and club sync tasks into one worker and returns them as a list
 * of Singles in that order.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import rx.Single
import javax.inject.Inject

/**
 * Syncs the user's clubs, e.g. after a club was added; the user first, as it lists the clubs.
 */
class ClubSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var userSync: UserSyncTask

    @Inject
    lateinit var iabPaymentSync: IABPaymentSyncTask

    @Inject
    lateinit var clubSync: ClubSyncTask

    override fun inject() {
        // This worker is built from Context and WorkerParameters rather than by the component, so
        // this member-injection call fills its @Inject fields. Reading any of them before this
        // call throws.
        Injector.getApplicationComponent().injectClubSyncWorker(this)
    }

    /**
     * Payment sync is listed ahead of the user and club tasks.
     */
    override fun tasks(): List<Single<*>> = listOf(
        iabPaymentSync.execute(),
        userSync.execute(),
        clubSync.execute()
    )
}
