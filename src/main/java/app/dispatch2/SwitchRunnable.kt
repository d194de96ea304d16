/*
 * Packs thirteen small deferred actions into one Runnable. Each public constructor picks a case id
 * from 0 to 12 by its parameter types and stores up to three values as untyped fields. run()
 * switches on that id, casts the fields back and performs the action. The actions cover two static
 * player helpers, a media event forward, performance metric dispatch, a config consumer, binding
 * activity data views, a countdown tick, a Wi-Fi enable retry and delivery of a Retrofit result.
 * Instances share no state, and each run acts only on its own captured values.
 */
package app.dispatch2

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent
import com.brightcove.player.edge.`AbstractOfflineCatalog$1`
import com.brightcove.player.model.Video
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.gms.common.util.BiConsumer
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.internal.ConfigContainer

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.CardioDataListener
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.StrengthDataListener
import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor

import io.reactivex.Scheduler

import java.io.IOException
import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The primary constructor is private, so caseId can only take the values 0 to 12 that the
 * secondary constructors pass.
 */
class SwitchRunnable private constructor(val caseId: Int, val target: Any?, val payload: Any?, val extra: Any?) : Runnable {

    override fun run() {
        // Each branch relies on the fields matching its constructor; a mismatch fails with a
        // ClassCastException at the first cast.
        when (caseId) {
            0 -> ExoPlayerVideoDisplayComponent.OfflineTrackSelector.a(
                    target as ExoPlayerVideoDisplayComponent.OfflineTrackSelector,
                    payload as Array<Any?>,
                    extra as CountDownLatch
            )
            1 -> `AbstractOfflineCatalog$1`.a(target as `AbstractOfflineCatalog$1`, payload as Video, extra as Scheduler.Worker)
            2 -> {
                val dispatcher = target as MediaSourceEventListener.EventDispatcher
                val listener = payload as MediaSourceEventListener
                val data = extra as MediaLoadData
                // The window index and media period id are read from the dispatcher when the
                // runnable runs, not when it was built.
                listener.onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, data)
            }
            3 -> {
                val manager = target as TransportManager
                val metric = payload as NetworkRequestMetric
                val state = extra as ApplicationProcessState
                // Cases 3, 4 and 5 follow the same steps and differ only in which PerfMetric
                // static, G, F or E, receives the metric. A new builder from J is passed with the
                // metric, and the builder then goes to manager.e together with the process state.
                val metricBuilderN = PerfMetric.J()
                metricBuilderN.x()
                PerfMetric.G(metricBuilderN.b, metric)
                manager.e(metricBuilderN, state)
            }
            4 -> {
                val manager = target as TransportManager
                val metric = payload as TraceMetric
                val state = extra as ApplicationProcessState
                val metricBuilderN = PerfMetric.J()
                metricBuilderN.x()
                PerfMetric.F(metricBuilderN.b, metric)
                manager.e(metricBuilderN, state)
            }
            5 -> {
                val manager = target as TransportManager
                val metric = payload as GaugeMetric
                val state = extra as ApplicationProcessState
                val metricBuilderN = PerfMetric.J()
                metricBuilderN.x()
                PerfMetric.E(metricBuilderN.b, metric)
                manager.e(metricBuilderN, state)
            }
            6 -> {
                // The key and the container are passed to accept in that order, matching the
                // String, ConfigContainer type order.
                val consumer = target as BiConsumer<String, ConfigContainer>
                consumer.accept(payload as String, extra as ConfigContainer)
            }
            // The view holder is wrapped in a new StrengthDataListener on every run, so each run
            // binds a fresh listener.
            7 -> (target as StrengthSetCollectionView).bind(
                    payload as ActivityEditableData,
                    StrengthDataListener(extra as TrainingDetailsActivityItemViewHolder)
            )
            // Same as case 7, but with the cardio view and a CardioDataListener.
            8 -> (target as CardioDataCollectionView).bind(
                    payload as ActivityEditableData,
                    CardioDataListener(extra as TrainingDetailsActivityItemViewHolder)
            )
            // One countdown tick. The text shows the current remaining seconds, and the callback
            // receives the same count. For example, element 5 shows "5" and reports 5.
            9 -> {
                val playerCountdown = target as ActivityPlayerCountdown
                val counterTimeInSecondsRemaining = payload as Ref.IntRef
                val time = extra as Ref.LongRef
                playerCountdown.setCountdownText(counterTimeInSecondsRemaining.element.toString())
                val countdownCallback = playerCountdown.countdownCallback
                // The tick is reported, with the countdown's own startTime, only when a callback
                // is registered.
                if (countdownCallback != null) {
                    countdownCallback.onCountdownTick(playerCountdown.startTime, counterTimeInSecondsRemaining.element)
                }
                val playerCountdownTimer = playerCountdown.countdownTimer
                // Any current timer is cancelled first, and then the counter restarts from the
                // remaining count shown above.
                playerCountdownTimer?.cancel()
                playerCountdown.startCounter(counterTimeInSecondsRemaining.element)
            }
            10 -> {
                val interactor = target as WifiConnectInteractor
                val function = payload as Function0<*>
                val counter = extra as Ref.IntRef
                // Wi-Fi state is checked on each run; once it is enabled, the success function
                // runs on that pass.
                if (interactor.wifiManager.isWifiEnabled) {
                    Logger.logTagged("Wifi : enabling wifi successful", "WIFI")
                    function.invoke()
                } else {
                    Logger.logTagged("Wifi : enabling wifi schedule retry", "WIFI")
                    // The counter grows by one per scheduled retry. Starting from 0, at most 30
                    // retries are posted, 100 ms apart (about 3 seconds), before the failure is
                    // logged.
                    if (counter.element < 30) {
                        interactor.handler.postDelayed(interactor.retryRunnable, 100)
                        counter.element++
                    } else {
                        // Past the limit no retry is posted, and the success function is not
                        // invoked on this pass.
                        Logger.logTagged("Wifi : enabling wifi failed", "WIFI")
                    }
                }
            }
            // Reports the failure by passing the throwable to callback.onFailure together with the wrapped
            // call.
            11 -> {
                val call = target as Call<Any?>
                val callback = payload as Callback<Any?>
                callback.onFailure(call, extra as Throwable)
            }
            else -> {
                // Only caseId 12, set by the Response constructor, reaches this branch.
                val call = target as Call<Any?>
                val callback = payload as Callback<Any?>
                val response = extra as Response<Any?>
                // The wrapped call may have been canceled before the response was delivered
                if (call.isCanceled) {
                    // A canceled call turns a delivered response into onFailure with an
                    // IOException whose message is Canceled, so the callback sees only one of the
                    // two outcomes.
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, response)
                }
            }
        }
    }

    /**
     * Overloads decide the case. The three TransportManager constructors differ only in the metric
     * type: a GaugeMetric selects 5, a NetworkRequestMetric 3 and a TraceMetric 4.
     */
    constructor(
            callback: ExoPlayerVideoDisplayComponent.OfflineTrackSelector,
            array: Array<Any?>,
            countDownLatch: CountDownLatch
    ) : this(0, callback, array, countDownLatch)

    constructor(task: `AbstractOfflineCatalog$1`, video: Video, worker: Scheduler.Worker) : this(1, task, video, worker)

    constructor(dispatcher: MediaSourceEventListener.EventDispatcher, listener: MediaSourceEventListener, data: MediaLoadData)
            : this(2, dispatcher, listener, data)

    constructor(consumer: BiConsumer<String, ConfigContainer>, key: String, container: ConfigContainer)
            : this(6, consumer, key, container)

    constructor(manager: TransportManager, metric: GaugeMetric, state: ApplicationProcessState)
            : this(5, manager, metric, state)

    constructor(manager: TransportManager, metric: NetworkRequestMetric, state: ApplicationProcessState)
            : this(3, manager, metric, state)

    constructor(manager: TransportManager, metric: TraceMetric, state: ApplicationProcessState)
            : this(4, manager, metric, state)

    constructor(view: CardioDataCollectionView, data: ActivityEditableData, listener: TrainingDetailsActivityItemViewHolder)
            : this(8, view, data, listener)

    constructor(view: StrengthSetCollectionView, data: ActivityEditableData, listener: TrainingDetailsActivityItemViewHolder)
            : this(7, view, data, listener)

    constructor(playerCountdown: ActivityPlayerCountdown, count: Ref.IntRef, endTime: Ref.LongRef) : this(9, playerCountdown, count, endTime)

    constructor(interactor: WifiConnectInteractor, function0: Function0<Unit>, counter: Ref.IntRef)
            : this(10, interactor, function0, counter)

    /**
     * The two Retrofit constructors differ only in their third argument: a Response gives case 12
     * and a Throwable gives case 11.
     */
    constructor(call: Call<*>, callback: Callback<*>, response: Response<*>) : this(12, call, callback, response)

    constructor(call: Call<*>, callback: Callback<*>, t: Throwable) : this(11, call, callback, t)
}
