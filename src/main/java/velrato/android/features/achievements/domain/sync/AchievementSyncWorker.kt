/*
 * Worker that runs the achievement sync. inject() fills achievementSync from the achievements
 * application component, and tasks() hands its Single to SyncWorker.
 */
package velrato.android.features.achievements.domain.sync

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.injection.CommonInjector
import velrato.android.features.achievements.injection.component.AchievementsApplicationComponent
import rx.Single
import javax.inject.Inject

/**
 * Downloads the achievements.
 */
class AchievementSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var achievementSync: AchievementSyncTask

    /**
     * The application component is created generically, so it is cast to the achievements
     * interface to reach injectSyncWorker; achievementSync is lateinit and must be set before
     * tasks() runs.
     */
    override fun inject() {
        (CommonInjector.getInstance().createApplicationComponent(AchievementsApplicationComponent::class) as AchievementsApplicationComponent).injectSyncWorker(this)
    }

    override fun tasks(): List<Single<*>> = listOf(
        achievementSync.execute()
    )
}
