package k5

import android.app.Service
import android.content.Intent
import android.os.IBinder
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.injection.CommonInjector
import velrato.android.features.zallafen.domain.model.jstyle.common.response.decoder.ActivityForDayDecoder
import velrato.android.features.zallafen.domain.model.jstyle.common.response.decoder.DetailedActivityForDayDecoder
import velrato.android.features.zallafen.domain.model.jstyle.common.response.model.ActivityForDay
import velrato.android.features.zallafen.domain.model.jstyle.common.response.model.DetailedActivityForDay
import velrato.android.features.zallafen.domain.model.jstyle.common.service.JStyleActivityInteractor
import velrato.android.features.zallafen.domain.model.jstyle.common.service.JStyleBluetoothInteractor
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoController
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoServiceBus
import velrato.android.features.zallafen.injection.component.DaggerZallaFenGoReceiverComponent
import velrato.android.libraries.bluetooth.model.Packet
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The band's sync service: it holds the link to the band, sends the packets [ZallaFenGoController]
 * queues, collects the decoded days and saves them as steps and sleep activities and body metrics
 * (see [JStyleServiceCallback] and [JStyleSyncAction]). It stops when the queue is done.
 */
class JStyleService : Service() {

    @Inject lateinit var activityInteractor: JStyleActivityInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bodyMetricFactory: BodyMetricFactory
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var activityForDayDecoder: ActivityForDayDecoder
    @Inject lateinit var detailedActivityForDayDecoder: DetailedActivityForDayDecoder

    val activityForDays: MutableList<ActivityForDay> = ArrayList()
    val detailedActivityForDays: MutableList<DetailedActivityForDay> = ArrayList()
    val subscriptions = CompositeSubscription()
    lateinit var bluetoothInteractor: JStyleBluetoothInteractor

    /** Whether this run saved days, so its end counts as a sync. */
    var hasSaved = false

    override fun onCreate() {
        super.onCreate()
        val component = DaggerZallaFenGoReceiverComponent.builder().apply {
            commonComponent(CommonInjector.getApplicationComponent())
        }.build()

        component.inject(this)
        bluetoothInteractor = JStyleBluetoothInteractor(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Packets that arrive before the link is up wait in the queue; the link opens with the first
     * intent that names the band.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ZallaFenGoController.ACTION_STOP -> {
                stop()
                return START_NOT_STICKY
            }
            ZallaFenGoController.ACTION_SEND_PACKET -> {
                intent?.getByteArrayExtra(ZallaFenGoController.EXTRA_PACKET)?.let { bluetoothInteractor.enqueue(Packet(it)) }
            }
        }

        val macAddress = intent?.getStringExtra(ZallaFenGoController.EXTRA_DEVICE_ADDRESS)
        if (bluetoothInteractor.isConnected) {
            bluetoothInteractor.execute(JStyleServiceCallback(this, 1))
        } else if (!macAddress.isNullOrEmpty()) {
            bluetoothInteractor.connect(macAddress, JStyleServiceCallback(this, 0))
        }
        return START_NOT_STICKY
    }

    /**
     * One analytics event per measured metric.
     */
    fun trackBodyMetrics(bodyMetrics: List<BodyMetric>) {
        bodyMetrics.forEach {
            val builder = AnalyticsParameterBuilder()
            builder.add(AnalyticsParameterEvent.CONTENT_NAME, it.type)
            builder.add(AnalyticsParameterEvent.SOURCE, "hardware")
            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT, builder)
        }
    }

    /**
     * Every queued packet was sent and everything read is saved: stores the sync time when days
     * were saved, tells the screens and stops.
     */
    fun onQueueDone() {
        if (hasSaved) {
            VelratoAppBase.prefs.putLong(ZallaFenGo.KEY_LAST_SYNC, System.currentTimeMillis())
        }
        ZallaFenGoServiceBus.sZallaFenGoPacketQueueEmptyObservable.onNext(this)
        stop()
    }

    fun stop() {
        subscriptions.clear()
        bluetoothInteractor.disconnect()
        stopSelf()
    }

    override fun onDestroy() {
        subscriptions.clear()
        bluetoothInteractor.disconnect()
        super.onDestroy()
    }
}
