package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import velrato.android.features.zallafen.domain.model.ZallaFenDevice

/**
 * A finished measurement not saved yet, as the result screen receives it (Gson JSON in the
 * "extra_draft_data" extra): the activity it belongs to, when it started (millis), how long it ran
 * (seconds), the squashed readings as heart-rate JSON, the last reading and the device used.
 */
class HeartRateMeasurementDraftData(
    val activityLocalId: Long,
    val startTime: Long,
    val duration: Long,
    val rawHeartRateData: String?,
    val heartRate: Int,
    val connectedDevice: ZallaFenDevice.Model?
)
