package velrato.android.virtuagym.domain.sync.task.habit

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.features.habits.domain.sync.HabitsSync
import rx.Single
import javax.inject.Inject

/**
 * Syncs the habits when the user's club has them. The habit service is reached through the client
 * of the worker that runs this task, which sets [retrofitApiClient] first.
 */
class HabitSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    lateinit var retrofitApiClient: RetrofitApiClient

    override fun execute(): Single<Number> = Single.defer {
        if (permissionInteractor.canSyncHabits()) {
            Single.create(object : SyncStep("habits synced") {
                override suspend fun run() {
                    HabitsSync(retrofitApiClient, permissionInteractor.userDetails).sync()
                }
            })
        } else {
            Single.just<Number>(SKIPPED)
        }
    }
}
