/*
 * Starts a scale measurement and listens for its result. startMeasuring subscribes to the
 * ZallaFenOnyxMeasurementBus subject and then launches Bluetooth setup and measuring on the model.
 * The subscription lives in the model's subscriptions, so the owning screen has to call
 * stopMeasuring when it goes away.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.presenter

import app.rx.dispatch.CallbackDispatcher
import kotlinx.coroutines.launch
import rx.android.schedulers.AndroidSchedulers
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyxMeasurementBus
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.measurement.measure.model.ZallaFenOnyxMeasureModel
import velrato.android.virtuagym.presentation.screen.measurement.measure.model.ZallaFenOnyxMeasurementDecoder
import javax.inject.Inject

/**
 * The scale's measure screen: turns Bluetooth on, starts a measurement and, once the scale
 * notifies a finished one, replaces itself by the result screen.
 */
class ZallaFenOnyxMeasurePresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var model: ZallaFenOnyxMeasureModel
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var measurementDecoder: ZallaFenOnyxMeasurementDecoder

    fun startMeasuring() {
        // Subscribed before the measurement is launched. Each item is delivered on the main thread
        // to a CallbackDispatcher built on this presenter.
        model.subscriptions.add(
            ZallaFenOnyxMeasurementBus.subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackDispatcher(this))
        )
        launch { model.enableBluetoothAndMeasure() }
    }

    fun stopMeasuring() {
        // clear unsubscribes everything but leaves the composite usable, so startMeasuring can run
        // again later.
        model.subscriptions.clear()
    }
}
