package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import javax.inject.Inject

/**
 * Builds the draft of a finished measurement. The duration is the one the count-up applied to the
 * activity; the start is that long before now.
 */
class HeartRateMeasurementDraftDataFactory @Inject constructor() {

    @Inject
    lateinit var heartRateJsonParser: HeartRateJsonParser

    fun create(activityInfo: ActivityInfo, heartRates: List<HeartRate>, deviceModel: ZallaFenDevice.Model?): HeartRateMeasurementDraftData {
        val durationSeconds = activityInfo.duration.totalSeconds.toLong()
        return HeartRateMeasurementDraftData(
            activityInfo.activityId!!,
            Timestamp.now().getMillis() - durationSeconds * 1000,
            durationSeconds,
            heartRateJsonParser.toJson(heartRates),
            heartRates.lastOrNull()?.value ?: 0,
            deviceModel
        )
    }
}
