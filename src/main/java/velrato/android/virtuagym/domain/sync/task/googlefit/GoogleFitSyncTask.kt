package velrato.android.virtuagym.domain.sync.task.googlefit

import app.dorrinor.RxContinuation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.domain.sync.SyncTask
import velrato.android.virtuagym.domain.googlefit.GoogleFitActivityInteractor
import java.util.concurrent.TimeUnit
import rx.Single
import javax.inject.Inject

/**
 * Stores the sessions Google Fit recorded in the last days as activities; the activity sync
 * sends them.
 */
class GoogleFitSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var interactor: GoogleFitActivityInteractor

    @Inject
    lateinit var syncBus: SyncBus

    override fun execute(): Single<Number> = Single.create(object : SyncStep("Google Fit sessions stored") {
        override suspend fun run() {
            if (!interactor.isConnected()) {
                return
            }
            // Today and the days before it, so sessions recorded while the app was not used are
            // picked up too.
            val noonToday = Timestamp.now().startOfDay().getMillis() + TimeUnit.HOURS.toMillis(12)
            for (daysBack in DAYS_TO_READ - 1 downTo 0) {
                // Counted from noon, so a daylight saving change cannot move the day.
                val day = Timestamp.fromMillis(noonToday - TimeUnit.DAYS.toMillis(daysBack.toLong())).startOfDay()
                RxContinuation(interactor, day).call(daysBack)
            }
        }
    })

    companion object {
        const val DAYS_TO_READ = 3
    }
}
