package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import javax.inject.Inject

/**
 * What the measuring screen measures: the activity the readings belong to and the device model
 * that sends them.
 */
class HeartRateMeasureModel @Inject constructor() {

    var activityInfo: ActivityInfo? = null

    private var deviceModel: ZallaFenDevice.Model? = null

    fun getDeviceModel(): ZallaFenDevice.Model? = deviceModel

    fun setDeviceModel(model: ZallaFenDevice.Model?) {
        deviceModel = model
    }
}
