package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.sync.SyncBus
import velrato.android.logging.Logger
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import rx.Observable
import rx.Single
import javax.inject.Inject

/**
 * Base of the sync workers. A run needs a network; it tells the [SyncBus] that it started, runs
 * the worker's tasks one after another (the first failing task ends the run) and reports the
 * outcome on the bus and in the work's output, as a [SyncFailure] when it failed.
 */
abstract class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** Fills the injected fields; WorkManager creates workers itself. */
    protected abstract fun inject()

    /** The tasks of this worker, in the order they run. */
    protected abstract fun tasks(): List<Single<*>>

    private val syncType: SyncType
        get() = SyncType(inputData.getString(KEY_SYNC_TYPE) ?: javaClass.name, javaClass)

    override suspend fun doWork(): Result {
        inject()
        val type = syncType
        if (!networkDetector.isConnected()) {
            syncBus.postSyncFailed(type)
            return Result.failure(SyncFailure(SyncFailure.Type.NO_NETWORK, "No network connection").toData())
        }

        syncBus.postSyncStarted(type)
        return try {
            val error = withContext(Dispatchers.IO) {
                Observable.concat(tasks().map { it.toObservable() })
                    .toCompletable()
                    .timeout(TIME_LIMIT_MILLIS, TimeUnit.MILLISECONDS)
                    .get()
            }
            if (error != null) {
                throw error
            }
            syncBus.postSyncFinished(type)
            Result.success()
        } catch (e: Throwable) {
            Logger.logException(e)
            val failure = SyncFailure.from(e)
            syncBus.postSyncError(failure.message)
            syncBus.postSyncFailed(type)
            Result.failure(failure.toData())
        }
    }

    /**
     * Why a sync run failed. HIGH_LOAD: the server answered that it is busy (429 or 503);
     * TIME_LIMIT: the run took longer than the worker may take.
     */
    class SyncFailure(val type: Type, val message: String) {

        enum class Type { NO_NETWORK, HIGH_LOAD, TIME_LIMIT, SERVER_ERROR, CLIENT_ERROR, UNKNOWN }

        fun type(): Type = type

        fun toData(): Data = Data.Builder()
            .putString(KEY_FAILURE_TYPE, type.name)
            .putString(KEY_FAILURE_MESSAGE, message)
            .build()

        companion object {
            fun from(error: Throwable): SyncFailure {
                val message = error.message ?: error.javaClass.simpleName
                val type = when {
                    error is TimeoutException -> Type.TIME_LIMIT
                    error is HttpError && error.status.code in HIGH_LOAD_CODES -> Type.HIGH_LOAD
                    error is HttpError && error.isServerError() -> Type.SERVER_ERROR
                    error is HttpError && error.isClientError() -> Type.CLIENT_ERROR
                    else -> Type.UNKNOWN
                }
                return SyncFailure(type, message)
            }

            /** The failure a finished work reported; UNKNOWN when it reported none. */
            fun from(workInfo: WorkInfo): SyncFailure {
                val data = workInfo.outputData
                val type = data.getString(KEY_FAILURE_TYPE)
                    ?.let { name -> Type.values().firstOrNull { it.name == name } }
                    ?: Type.UNKNOWN
                return SyncFailure(type, data.getString(KEY_FAILURE_MESSAGE) ?: "Sync ${workInfo.state.name.lowercase()}")
            }
        }
    }

    companion object {
        const val KEY_SYNC_TYPE = "sync_type"
        const val KEY_FAILURE_TYPE = "sync_failure_type"
        const val KEY_FAILURE_MESSAGE = "sync_failure_message"
        const val TIME_LIMIT_MILLIS = 9 * 60 * 1000L
        private val HIGH_LOAD_CODES = setOf(429, 503)
    }
}
