package velrato.android.activity_core.trainingsessions.sync

import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import javax.inject.Inject

/**
 * The training session step of a full sync.
 */
class TrainingSessionSyncTask @Inject constructor() {

    @Inject
    lateinit var trainingSessionsSync: TrainingSessionsSync

    /**
     * Emits 1 when the sync finished and 0 when it failed; a failure is logged and not passed on,
     * so the steps after this one still run.
     */
    fun execute(): Single<Number> = Single.fromCallable {
        try {
            runBlocking { trainingSessionsSync.sync() }
            1
        } catch (e: Exception) {
            Logger.log(e)
            0
        }
    }
}
