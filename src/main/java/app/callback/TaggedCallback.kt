/*
 * Adapts many library callback interfaces (billing, video player, Firebase, Play review, Rx) to
 * app code through one class, where each secondary constructor fixes a kind code plus a target and
 * an argument object. When a library fires a callback, the matching override casts target and
 * argument back to the types that constructor took and forwards the call, so an instance is only
 * usable through the interface that fits the constructor that built it. Only processEvent and
 * createAdaptiveTrackSelection branch on kind; the other overrides rely on the constructor pairing
 * without checking it, so a mismatched call ends in a ClassCastException.
 */
package app.callback

import android.os.Bundle
import android.util.Pair
import android.view.View

import androidx.core.widget.NestedScrollView

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadManager
import com.brightcove.player.offline.MediaDownloadable
import com.brightcove.player.store.DownloadRequestSet
import com.brightcove.player.view.BaseVideoView
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.common.domain.sync.worker.CommonSyncWorkerType
import velrato.android.common.extensions.updateElevation
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor
import velrato.android.features.vod.presentation.screen.detail.view.BrightcovePlayerActivity
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity

import io.reactivex.functions.Consumer

import java.util.Date

import org.json.JSONObject

import rx.SingleSubscriber

import review.ReviewFlowListener
import trackselection.TrackSelectionFactorySupport

// kind tells which of the wrapped callbacks this instance stands for. Kind 3 was the transport
// runtime's own Uploader lambda, whose state the served transport-runtime keeps private; it has no
// constructor here.
class TaggedCallback private constructor(
    val kind: Int,
    val target: Any,
    val argument: Any,
) :
    Consumer<Any>,
    EventListener,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    Deferred.DeferredHandler<Any>,
    TransportScheduleCallback,
    Continuation<Any, Any>,
    NestedScrollView.OnScrollChangeListener,
    AcknowledgePurchaseResponseListener,
    OnSuccessListener<String>,
    OnCompleteListener<ReviewInfo> {

    /**
     * Kind 1 forwards the Pair argument and kind 2 the Video argument, and any other kind is
     * handled as the player-activity case (kind 11) with a Bundle argument.
     */
    override fun processEvent(event: Event) {
        when (kind) {
            1 -> BaseVideoView.f(target as BaseVideoView, this.argument as Pair<*, *>, event)
            2 -> BaseVideoView.k(target as BaseVideoView, this.argument as Video, event)
            else -> BrightcovePlayerActivity.handlePlayerEvent(target as BrightcovePlayerActivity, this.argument as Bundle, event)
        }
    }

    /**
     * Used by kind 0: the request array captured at construction is passed along with the
     * DownloadRequestSet that the stream emits.
     */
    override fun accept(t: Any) {
        @Suppress("UNCHECKED_CAST")
        MediaDownloadable.a(target as MediaDownloadable, this.argument as Array<DownloadManager.Request>, t as DownloadRequestSet)
    }

    /**
     * Kind 4 comes from the factory-plus-bandwidth-meter constructor, and both branches build the
     * selection through createSelection.
     */
    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        when (kind) {
            4 -> {
                // This factory delegates to the wrapped factory and bandwidth meter
                return createSelection(definition)
            }
            else -> return createSelection(definition)
        }
    }

    /**
     * Hands the same provider to both handlers, target first and then argument, so the second
     * handler runs only after the first returns.
     */
    override fun handle(deferred: Provider<Any>) {
        @Suppress("UNCHECKED_CAST")
        (target as Deferred.DeferredHandler<Any>).handle(deferred)
        @Suppress("UNCHECKED_CAST")
        (this.argument as Deferred.DeferredHandler<Any>).handle(deferred)
    }

    /**
     * Completes the task exactly once: with the scheduling exception if there was one, otherwise
     * with the report passed to the constructor, so whoever awaits the task gets back that same
     * report.
     */
    override fun onSchedule(exception: Exception?) {
        @Suppress("UNCHECKED_CAST")
        if (exception != null) {
            (target as TaskCompletionSource<Any>).setException(exception)
        } else {
            (target as TaskCompletionSource<Any>).setResult(argument as CrashlyticsReportWithSessionId)
        }
    }

    /**
     * Only the vertical offset sY drives the elevation, and the context comes from the scroll view
     * argument rather than v, which the signature allows to be null.
     */
    override fun onScrollChange(v: NestedScrollView?, sX: Int, sY: Int, oX: Int, oY: Int) {
        updateElevation(target as View, sY, (argument as NestedScrollView).context)
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // Any code outside 1–7, including 0, takes the success path; codes 3–6 take the failure
        // path; codes 1, 2 and 7 match neither branch and produce no callback to the listener.
        if (billingResult.responseCode != 1 && billingResult.responseCode != 2 && billingResult.responseCode != 7 &&
            billingResult.responseCode != 6 && billingResult.responseCode != 3 && billingResult.responseCode != 4 && billingResult.responseCode != 5
        ) {
            // The developerPayload field is added to the purchase's original JSON as the
            // pro-subscription prefix plus the user id, so the stored payment carries the user it
            // belongs to.
            val json = JSONObject((argument as Purchase).originalJson)
            // Store the payment
            val paymentData = json.put("developerPayload", IABSubscription.SIGNATURE_PREFIX_PRO_SUBSCRIPTION + (target as BecomeProInteractor).userDetails.userId).toString()
            // The payment is stored under the key "profile.prefs_profile_payment_data", paired
            // with the rewritten JSON.
            val purchase = IABPayment("profile.prefs_profile_payment_data", paymentData)
            Logger.logMessage("Purchase successful : $purchase")
            (target as BecomeProInteractor).iabPaymentDataMapper.storePayment(purchase)

            // Store the pro user state
            VelratoAppBase.prefs.putBoolean("profile.prouser", true)

            // Send analytics
            val eventBuilder = AnalyticsParameterBuilder().also {
                // Only the first SKU is reported; first() throws NoSuchElementException if the
                // purchase has no SKUs, which would stop the sync and the listener call below.
                it.add(AnalyticsParameterEvent.CONTENT_NAME, (argument as Purchase).skus.first())
            }
            (target as BecomeProInteractor).analyticsInteractor.logEvent(AnalyticsEvent.ACTION_PRO_MEMBERSHIP_PURCHASED, eventBuilder)

            // Sync iab-payment
            (target as BecomeProInteractor).syncWorkerManager.startSync(CommonSyncWorkerType.IAB_PAYMENT_SYNC.type)

            (target as BecomeProInteractor).listener?.onPurchaseSuccess()
        } else if (billingResult.responseCode == 6 || billingResult.responseCode == 3 || billingResult.responseCode == 4 || billingResult.responseCode == 5) {
            // Logs the code, the raw JSON and the SKUs before recording the exception, so the
            // values come before the error in the log, and only then tells the listener.
            Logger.logValue(billingResult.responseCode.toString(), "Response Code")
            Logger.logValue((argument as Purchase).originalJson, "OriginalJson")
            Logger.logValue((argument as Purchase).skus.toString(), "Skus")
            Logger.logException(Throwable("Billing Error!"))
            (target as BecomeProInteractor).listener?.onPurchaseFailed()
        }
    }

    /**
     * Read-modify-write: the saved registration is loaded, its token is replaced with the new one
     * (possibly null), and it is saved back before the subscriber is told it succeeded, with a
     * null value.
     */
    override fun onSuccess(it: String?) {
        val registration = (target as DeviceRegistrationDataMapper).getRegistration()
        registration.token = it
        (target as DeviceRegistrationDataMapper).saveRegistration(registration)
        (argument as SingleSubscriber<DeviceRegistration>).onSuccess(null)
    }

    /**
     * If the request fails, no review flow starts and no listener is attached.
     */
    override fun onComplete(task: com.google.android.play.core.tasks.Task<ReviewInfo>) {
        if (task.isSuccessful) {
            // The same activity is the host of the review flow and the owner of the listener that
            // tracks its completion.
            val r = task.result
            (target as ReviewManager).launchReviewFlow(argument as FitnessBaseActivity, r).addOnCompleteListener(ReviewFlowListener(argument as FitnessBaseActivity))
        }
    }

    /**
     * Records the fetch outcome: -1 with the fetch time on success, 2 for a throttled fetch, 1 for
     * any other exception. A failed task with a null exception writes nothing. The task is
     * returned unchanged, so later continuations see the original result.
     */
    override fun then(task: Task<Any>): Any {
        if (task.isSuccessful) {
            val metadataClient = (target as ConfigFetchHandler).h
            // Every status write takes the same monitor, so concurrent updates to these metadata
            // entries do not interleave.
            synchronized(metadataClient.b) {
                // The fetch time is the millisecond value of the Date given at construction, not
                // the time this continuation runs; apply() saves asynchronously.
                metadataClient.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", (this.argument as Date).time).apply()
            }
        } else {
            val exception = task.exception
            if (exception != null) {
                if (exception is FirebaseRemoteConfigFetchThrottledException) {
                    val metadataClient = (target as ConfigFetchHandler).h
                    synchronized(metadataClient.b) {
                        metadataClient.a.edit().putInt("last_fetch_status", 2).apply()
                    }
                } else {
                    val metadataClient = (target as ConfigFetchHandler).h
                    synchronized(metadataClient.b) {
                        metadataClient.a.edit().putInt("last_fetch_status", 1).apply()
                    }
                }
            }
        }
        return task
    }

    constructor(target: MediaDownloadable, argument: Array<DownloadManager.Request>) : this(0, target, argument)

    /**
     * Kinds 1 and 2 share the BaseVideoView target and differ only in the type of their argument.
     */
    constructor(target: BaseVideoView, argument: Pair<*, *>) : this(1, target, argument)

    constructor(target: BaseVideoView, argument: Video) : this(2, target, argument)

    /**
     * Kind 4 pairs a track-selection factory with a bandwidth meter, which createSelection casts
     * back.
     */
    constructor(target: ExoTrackSelection.Factory, argument: BandwidthMeter) : this(4, target, argument)

    constructor(target: Deferred.DeferredHandler<*>, argument: Deferred.DeferredHandler<*>) : this(6, target, argument)

    constructor(target: TaskCompletionSource<Any>, argument: CrashlyticsReportWithSessionId) : this(7, target, argument)

    constructor(target: ConfigFetchHandler, argument: Date) : this(8, target, argument)

    constructor(target: View, argument: NestedScrollView) : this(9, target, argument)

    constructor(target: BecomeProInteractor, argument: Purchase) : this(10, target, argument)

    /**
     * Kind 11 has no case of its own in processEvent and is served by its else branch.
     */
    constructor(target: BrightcovePlayerActivity, argument: Bundle) : this(11, target, argument)

    constructor(target: DeviceRegistrationDataMapper, argument: SingleSubscriber<DeviceRegistration>) : this(12, target, argument)

    constructor(target: ReviewManager, argument: FitnessBaseActivity) : this(13, target, argument)

    /**
     * Casts that rely on the kind 4 constructor pairing.
     */
    private fun createSelection(definitions: ExoTrackSelection.Definition): ExoTrackSelection {
        return TrackSelectionFactorySupport.createTrackSelection(this.target as ExoTrackSelection.Factory, this.argument as BandwidthMeter, definitions)
    }
}
