/*
 * Runs a live heart-rate session for a ZallaFen Go or Pulse device. Readings arrive through
 * updateHeartRate, which derives the zone, stores readings in the squasher only while measuring,
 * refreshes the notification and publishes to HeartRateMeasureBus. Countup ticks drive the elapsed
 * time, duration and calories on model.activityInfo. startMeasuring and pauseMeasuring switch the
 * isMeasuring flag and the timer together. stopMeasuring hands a BLEDisconnectListener to the
 * device controller so follow-up work runs after disconnection, and the extension functions in
 * this package supply those listeners and start the controllers.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter

import android.content.Context
import android.text.format.DateUtils

import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.timer.Interval
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.bluetooth.RequestBluetoothEnabledDialog
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoHeartRateController
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulseHeartRateController
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.Countup
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateMeasureModel
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateNotificationManager
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateSquasher
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementDraftDataFactory

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

/**
 * Drives the live heart-rate measuring screen: readings from a ZallaFen device update the zone,
 * calories and notification, and a count-up timer tracks elapsed time while measuring.
 */
class HeartRateMeasurePresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Implemented by the screen; the presenter only pushes state into it and never reads back
     * except through elapsedTime.
     */
    interface View {
        val elapsedTime: Long
        fun showStartedState()
        fun showMeasuringState()
        fun showEmptyState()
        fun showDeviceConnected()
        fun showConnectionError()
        fun showRetry()
        fun showHeartRateZone(heartRateZone: HeartRateZone?)
        fun showCalories(calories: Int)
        fun showDeviceSearch()
        fun finishScreen()
        fun showSaveButton()
        fun showDiscardButton()
        fun showActivityTitle(title: String?)
        fun showActivityName(name: String?)
        fun showLegend()
        fun hideLegend()
        fun showTotalDuration(formattedDuration: String?)
        fun showElapsedTime(formattedTime: String?)
        fun showTimerRunning()
        fun hideProgress()
    }

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var model: HeartRateMeasureModel
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var heartRateMeasureBus: HeartRateMeasureBus
    @Inject
    lateinit var notificationManager: HeartRateNotificationManager
    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject
    lateinit var heartRateSquasher: HeartRateSquasher
    @Inject
    lateinit var zallaFenGoHeartRateController: ZallaFenGoHeartRateController
    @Inject
    lateinit var zallaFenPulseHeartRateController: ZallaFenPulseHeartRateController
    @Inject
    lateinit var heartRateMeasurementDraftFactory: HeartRateMeasurementDraftDataFactory
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var durationFormatter: DurationFormatter

    /**
     * Must be assigned before any presenter method that touches the view, since reading an unset
     * lateinit throws.
     */
    lateinit var view: View
    private var isMeasuring = false
    /**
     * Public so the Pulse listener can tell whether markConnected has already run; only
     * markConnected sets it here.
     */
    var isConnected = false
    private var isLegendShown = false
    /**
     * Last reading; 0 means none yet, and updateNotification posts nothing until it is positive.
     */
    private var heartRate = 0
    /**
     * Kept even while the legend is hidden so toggleLegend can show the latest zone as soon as it
     * opens.
     */
    private var currentZone: HeartRateZone? = null
    /**
     * Null until the first Countup tick, so notifications before then carry no elapsed time.
     */
    private var elapsedTime: Duration? = null

    private val subscriptions = CompositeSubscription()
    private val countup = Countup(Interval.SECONDS, CountupListener())

    /**
     * Every reading updates the zone and goes out on the bus, but it only enters the squasher
     * while isMeasuring. Readings before start or after pause are therefore shown live but not
     * saved. After each reading the bus also receives the squasher's full list.
     */
    fun updateHeartRate(heartRate: Int) {
        this.heartRate = heartRate
        val zone = HeartRateZone.fromHeartRate(heartRate, userDetails.maxHeartRate)
        currentZone = zone
        if (isLegendShown) {
            view.showHeartRateZone(zone)
        }

        val measurement = HeartRate(heartRate, Timestamp.now())
        if (isMeasuring) {
            heartRateSquasher.addHeartRate(measurement)
        }

        updateNotification()

        heartRateMeasureBus.heartRateMeasured(measurement)
        heartRateMeasureBus.heartRatesChanged(heartRateSquasher.getAllHeartRates())
    }

    fun markConnected() {
        isConnected = true
        view.showDeviceConnected()
        heartRateMeasureBus.deviceConnected()
    }

    /**
     * Any exception while building or showing the dialog is swallowed, so a failure simply leaves
     * no prompt.
     */
    fun showBluetoothDialog() {
        try {
            RequestBluetoothEnabledDialog(context).show()
        } catch (e: Exception) {
            // Showing the dialog is best effort
        }
    }

    /**
     * Logs the legend screen while the legend is visible, otherwise the measure screen.
     */
    fun trackScreen() {
        val analyticsScreen = if (isLegendShown) {
            AnalyticsScreen.HEART_RATE_LEGENDA
        } else {
            AnalyticsScreen.HEART_RATE_MEASURE
        }

        analyticsInteractor.logScreenView(analyticsScreen)
    }

    fun startMeasuring() {
        isMeasuring = true
        // The first tick is posted one interval after start rather than at once. pauseMeasuring
        // removes this same ticker from this handler, so start and pause work as a pair.
        countup.handler.postDelayed(countup.ticker, countup.interval.value.toLong())

        view.apply {
            showStartedState()
            showTimerRunning()
            showMeasuringState()
        }

        heartRateMeasureBus.startMeasure()
    }

    /**
     * pauseMeasuring runs first so the timer stops and the save or discard choice is made before
     * disconnection. For a device model other than GO or PULSE, no controller is told to stop and
     * listener is never invoked from here.
     */
    fun stopMeasuring(listener: BLEDisconnectListener) {
        pauseMeasuring()
        when (model.getDeviceModel()) {
            ZallaFenDevice.Model.GO -> {
                zallaFenGoHeartRateController.stopMeasuring(listener)
            }
            ZallaFenDevice.Model.PULSE -> {
                zallaFenPulseHeartRateController.stopMeasuring(listener)
            }
            else -> { }
        }
    }

    fun pauseMeasuring() {
        isMeasuring = false
        countup.handler.removeCallbacks(countup.ticker)

        view.hideProgress()

        // With no stored readings there is nothing to save, so Discard is offered instead of Save.
        if (heartRateSquasher.isEmpty()) {
            view.showDiscardButton()
        } else {
            view.showSaveButton()
        }

        heartRateMeasureBus.pauseMeasure()
    }

    fun toggleLegend() {
        if (isLegendShown) {
            view.hideLegend()
        } else {
            view.showHeartRateZone(currentZone)
            view.showLegend()
        }

        // Flipped after the view calls and before trackScreen, so opening the legend logs
        // HEART_RATE_LEGENDA and closing it logs HEART_RATE_MEASURE.
        isLegendShown = !isLegendShown

        trackScreen()
    }

    /**
     * Needs a positive reading and a non-null activityInfo; if either is missing, nothing is
     * posted.
     */
    fun updateNotification() {
        if (heartRate > 0) {
            model.activityInfo?.let {
                notificationManager.updateHeartRate(it, heartRate, elapsedTime)
            }
        }
    }

    fun showActivityInfo(activityInfo: ActivityInfo) {
        view.apply {
            showActivityTitle(activityInfo.activityDefinition.getTitle())
            showActivityName(activityInfo.activityDefinition.name)
            // activity must be non-null or the !! throws; its duration is passed to the formatter
            // as a count of seconds.
            showTotalDuration(durationFormatter.formatDuration(activityInfo.activity!!.duration, DurationFormatter.DurationFormat.NORMAL, TimeUnit.SECONDS))
        }
    }

    /**
     * Open so goToResultScreen and stopAndFinish can subclass it; overrides call
     * super.onDisconnect to keep clearing the notification.
     */
    open inner class BLEDisconnectListener : BluetoothDeviceInteractor.DisconnectListener {

        override fun onDisconnect() {
            notificationManager.clearNotification()
        }
    }

    inner class CountupListener : Countup.Listener {

        /**
         * 300000 ms, because count values are treated as milliseconds.
         */
        private val saveIntervalMillis = TimeUnit.MINUTES.toMillis(5)

        /**
         * time is read as milliseconds since start. Each tick rewrites the activity's duration and
         * calories and marks it modified, so model.activityInfo and its activity must be non-null
         * while the timer runs.
         */
        override fun onCountUpdated(time: Int) {
            elapsedTime = Duration(time.toLong(), TimeUnit.MILLISECONDS)

            // Squash the collected heart rates every five minutes
            if (time > 0 && time.toLong() % saveIntervalMillis == 0L) {
                // Only exact multiples trigger a squash: time 300000 or 600000 squashes, 299999
                // does not, and time 0 is excluded by the positive check.
                heartRateSquasher.squash()
            }

            with(model.activityInfo!!) {
                activity!!.applyDuration((elapsedTime)!!)
                // Calories are recomputed from the whole activityInfo after the new duration is
                // applied, so these two lines must stay in this order.
                activity!!.calories = activityCalorieCalculator.calculateCalories(this)
                activity!!.markModified()
                // formatElapsedTime takes seconds; for example, 65 gives 01:05.
                view.showElapsedTime(DateUtils.formatElapsedTime(elapsedTime!!.totalSeconds.toLong()))
                view.showCalories(activity!!.calories)
            }

            // Refreshes the notification with the new elapsedTime even when no new reading has
            // arrived.
            updateNotification()
        }
    }
}
