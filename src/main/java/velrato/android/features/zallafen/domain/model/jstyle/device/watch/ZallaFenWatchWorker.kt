/*
 * Runs one background sync of the watch's fitness data under WorkManager, on the IO dispatcher.
 * Each run injects its own fields, then either cancels the tagged periodic work and fails when no
 * watch is bonded, or asks the controller to connect and sync, turning any thrown error into a
 * failure result.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.features.zallafen.injection.component.ZallaFenApplicationComponent
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ZallaFenWatchWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    @Inject
    lateinit var watchController: ZallaFenWatchController

    @Inject
    lateinit var zallaFenWatch: ZallaFenWatch

    /**
     * Fields are filled here rather than through the constructor, because WorkManager builds the
     * worker from only a context and parameters. This must run before either injected field is
     * read.
     */
    private fun inject() {
        val component = CommonInjector.getInstance().createApplicationComponent(ZallaFenApplicationComponent::class)
        (component as ZallaFenApplicationComponent).injectZallaFenWatchWorker(this)
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        inject()

        if (!zallaFenWatch.isBonded) {
            // The device is no longer known to the app, e.g. after the user logged out.
            val workManager = WorkManager.getInstance(context)
            // This stops the periodic runs queued under this tag, so no later run starts for a
            // watch that is gone.
            workManager.cancelAllWorkByTag("neo_health_watch_sync_periodic")
            return@withContext Result.failure()
        }

        try {
            Logger.logInfo("----------START-NH-WATCH-SYNC----------")
            val lastSync = VelratoAppBase.prefs.getLong("device.neo_health_watch.last_sync", 0L)
            watchController.connectAndSyncFitnessData()
            Logger.logInfo("----------END-NH-WATCH-SYNC----------")
            return@withContext Result.success()
        } catch (t: Throwable) {
            Logger.logInfo("----------END-NH-WATCH-SYNC-ERROR----------")
            Logger.logError(t)
            return@withContext Result.failure()
        }
    }
}
