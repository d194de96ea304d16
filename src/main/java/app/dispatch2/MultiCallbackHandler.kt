/*
 * Bundles three unrelated callbacks into one object that stores a target, a payload and an extra
 * as untyped fields. Each public constructor fixes the case id and the field types, and the
 * interface method invoked later casts the fields back. processEvent forwards a player event
 * together with the captured component, video and source. onAcknowledgePurchaseResponse sorts a
 * billing response code into silence, error reporting or storing the coaching membership. then()
 * decides whether a finished remote config fetch is chained onward or reported as a false task.
 */
package app.dispatch2


import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brightcove.player.display.VideoDisplayComponent
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.brightcove.player.model.Source
import com.brightcove.player.model.Video
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor


import org.json.JSONObject

import app.remoteconfig.RemoteConfigContinuation

/**
 * Each interface method assumes its matching constructor was used (processEvent 0, then() 4,
 * onAcknowledgePurchaseResponse 5), and any other pairing fails on the first cast.
 *
 * Cases 1 to 3 were the transport runtime's own lambdas (DefaultScheduler's critical section and
 * SQLiteEventStore's persist and load): the served transport-runtime keeps that state private and
 * runs its own copies, so they have no constructor here.
 */
class MultiCallbackHandler private constructor(val caseId: Int, val target: Any?, val payload: Any?, val extra: Any?) : EventListener,
        Continuation<Any?, Any?>, AcknowledgePurchaseResponseListener {

    override fun processEvent(event: Event) {
        VideoDisplayComponent.f(target as VideoDisplayComponent, payload as Video, extra as Source, event)
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        val interactor = target as CoachIabInteractor
        val purchase = payload as Purchase
        val purchaseSuccessListener = extra as CoachIabInteractor.PurchaseSuccessListener?
        val responseCode = billingResult.responseCode
        when (responseCode) {
            // Codes 1, 2 and 7 end the call with no log and no listener callback, so the listener
            // hears nothing for them.
            1, 2, 7 -> {
            }
            // Codes 3 to 6 log the code, the raw purchase JSON and the SKU list, record a generic
            // exception, then call onPurchaseError when a listener was given.
            6, 3, 4, 5 -> {
                Logger.logTagged(responseCode.toString(), "Response Code")
                Logger.logTagged(purchase.originalJson, "OriginalJson")
                Logger.logTagged(purchase.skus.toString(), "Skus")
                Logger.logException(Throwable("Billing Error!"))
                purchaseSuccessListener?.onPurchaseError(responseCode, purchase)
            }
            else -> {
                val details = JSONObject(purchase.originalJson)
                val signaturePrefix = IABSubscription.SIGNATURE_PREFIX_COACHING_MEMBERSHIP_SUBSCRIPTION
                // The club id is appended to the prefix, so club 42 yields the prefix followed by
                // "42"; put replaces any developerPayload already present in the purchase JSON.
                details.put("developerPayload", signaturePrefix + interactor.userDetails.clubId)
                val iabSubscription = IABPayment(
                        "coach.coach_membership_payment_data",
                        details.toString()
                )
                Logger.log("Purchase successful : $iabSubscription")
                interactor.iabPaymentDataMapper.storePayment(iabSubscription)
                Logger.log("Purchase successful : $purchase")
                // first() throws NoSuchElementException if the purchase lists no SKU, and that
                // happens before any preference is written.
                val sku = purchase.skus.first()
                // A SKU that matches no membership type falls back to FREE, and all three
                // preferences then hold FREE's values.
                val membershipType = CoachMembership.Type.values().find { it.androidTechnicalName == sku }
                        ?: CoachMembership.Type.FREE
                VelratoAppBase.prefs.putString("primary_club.coach_app_membership_type", membershipType.androidTechnicalName)
                VelratoAppBase.prefs.putString("primary_club.coach_app_membership_tier", membershipType.simpleName)
                VelratoAppBase.prefs.putInt("primary_club.coach_app_membership_max_clients", membershipType.maxClients)
                // The listener hears of success only after the payment is stored and the
                // preferences are written.
                purchaseSuccessListener?.onPurchaseSuccess(purchase)
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        val config = target as FirebaseRemoteConfig
        val fetchTask = payload as Task<*>
        val activatedConfigsTask = extra as Task<*>
        // Yields a false task at once when the fetch failed or returned no container.
        return if (fetchTask.isSuccessful && fetchTask.result != null) { // If the last call to fetch was successful.
            val newContainer = fetchTask.result as ConfigContainer
            // If the activated-config task failed, the comparison is skipped and the new container
            // is chained onward.
            if (activatedConfigsTask.isSuccessful) {
                // Equal c fields on the fetched and the activated container count as no change; a
                // null activated result still counts as a change.
                val container = activatedConfigsTask.result as ConfigContainer?
                if (container != null && newContainer.c.equals(container.c)) {
                    return Tasks.forResult(false) // if there is no diff
                }
            }
            // Otherwise the new container goes to config.d.c, and RemoteConfigContinuation built
            // with case 1 is attached to the task that call returns.
            config.d.c(newContainer).continueWith(
                    config.b,
                    RemoteConfigContinuation(config, 1)
            )
        } else {
            Tasks.forResult(false)
        }
    }

    /**
     * The event itself is not captured here; it arrives later through processEvent.
     */
    constructor(component: VideoDisplayComponent, video: Video, source: Source) : this(0, component, video, source)

    constructor(config: FirebaseRemoteConfig, fetchTask: Task<*>, activatedConfigsTask: Task<*>)
            : this(4, config, fetchTask, activatedConfigsTask)

    constructor(
            interactor: CoachIabInteractor,
            purchase: Purchase,
            purchaseSuccessListener: CoachIabInteractor.PurchaseSuccessListener?
    ) : this(5, interactor, purchase, purchaseSuccessListener)
}
