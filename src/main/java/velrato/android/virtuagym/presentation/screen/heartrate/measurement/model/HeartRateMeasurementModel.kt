package velrato.android.virtuagym.presentation.screen.heartrate.measurement.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionRepository
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.await
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import rx.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The result of a heart-rate measurement: the activity it was measured for, with the measured
 * duration and calories, and the readings, which are stored as the activity's heart-rate session.
 */
class HeartRateMeasurementModel @Inject constructor() {

    @Inject lateinit var activityInfoRepository: ActivityInfoRepository
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var sessionDataMapper: ActivityHeartRateSessionDataMapper
    @Inject lateinit var sessionRepository: ActivityHeartRateSessionRepository

    /** The readings of the measurement shown; empty shows the activity's stored session. */
    var heartRates: List<HeartRate> = emptyList()

    /** The activity with the measured duration applied and its calories calculated again. */
    fun loadActivityInfo(activityLocalId: Long, durationSeconds: Long): Single<ActivityInfo> =
        activityInfoRepository.findByActivityLocalId(activityLocalId).map { activityInfo ->
            val info = activityInfo!!
            info.activity!!.applyDuration(Duration(durationSeconds, TimeUnit.SECONDS))
            info.activity!!.calories = activityCalorieCalculator.calculateCalories(info)
            info
        }

    suspend fun loadGraphEntries(activityInfo: ActivityInfo): List<GraphEntry> {
        val readings = heartRates.ifEmpty {
            activityInfo.activityId?.let { sessionRepository.findByActivityLocalId(it).await()?.heartRates } ?: emptyList()
        }
        return readings.map { GraphEntry(it.value.toFloat(), it.timestamp) }
    }

    /** Stores the measured duration and calories on the activity and the readings as its session. */
    suspend fun save(activityInfo: ActivityInfo, heartRates: List<HeartRate>) {
        val activity = activityInfo.activity!!
        activity.markModified()
        activityDataMapper.update(activity).await()
        sessionDataMapper.insert(ActivityHeartRateSession(null, null, activity.localId!!, heartRates, Timestamp.now(), true)).await()
    }
}
