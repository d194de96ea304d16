package app.dispatch2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brightcove.player.display.VideoDisplayComponent
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.brightcove.player.model.Source
import com.brightcove.player.model.Video
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.AutoValue_EventInternal
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.AutoValue_PersistedEvent
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.datatransport.runtime.util.PriorityMapping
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

import java.util.Arrays
import java.util.Collections
import java.util.HashMap

import org.json.JSONObject

import app.eventstore.SqliteCursorFunctions
import app.remoteconfig.RemoteConfigContinuation

/**
 * apply() is the only method that checks caseId. The other interface methods assume their matching
 * constructor was used (processEvent 0, execute 1, b 4, f 5), and any other pairing fails on the
 * first cast.
 */
class MultiCallbackHandler private constructor(val caseId: Int, val target: Any?, val payload: Any?, val extra: Any?) : EventListener,
        SynchronizationGuard.CriticalSection<Any?>, SQLiteEventStore.Function<Any?, Any?>, Continuation<Any?, Any?>,
        AcknowledgePurchaseResponseListener {

    override fun processEvent(event: Event) {
        VideoDisplayComponent.f(target as VideoDisplayComponent, payload as Video, extra as Source, event)
    }

    /**
     * Records the event through scheduler.d, then calls scheduler.a with the same context and 1.
     * Always returns null.
     */
    override fun execute(): Any? {
        val scheduler = target as DefaultScheduler
        val transportContext = payload as TransportContext
        val eventInternal = extra as EventInternal
        scheduler.d.P1(transportContext, eventInternal)
        scheduler.a.a(transportContext, 1)
        return null
    }

    override fun apply(o: Any?): Any? {
        return when (caseId) {
            2 -> {
                val eventStore = target as SQLiteEventStore
                val context = payload as TransportContext
                val eventInternal = extra as EventInternal
                val database = o as SQLiteDatabase
                val pageCount = eventStore.b().compileStatement("PRAGMA page_count").simpleQueryForLong()
                // The event is dropped once the database has reached its size limit
                if (eventStore.b().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount >= eventStore.d.e()) {
                    -1L
                } else {
                    // An existing transport_contexts row is reused, so one context maps to one
                    // row. A new row starts with next_request_ms 0.
                    val existingContextId = eventStore.c(database, context)
                    val contextId = if (existingContextId != null) {
                        existingContextId
                    } else {
                        val contextValues = ContentValues()
                        contextValues.put("backend_name", context.b())
                        contextValues.put("priority", PriorityMapping.a(context.d()))
                        contextValues.put("next_request_ms", 0)
                        if (context.c() != null) {
                            // Flag 0 is Base64.DEFAULT. Extras are stored only when present.
                            contextValues.put("extras", Base64.encodeToString(context.c(), 0))
                        }
                        database.insert("transport_contexts", null, contextValues)
                    }
                    val maxBlobSize = eventStore.d.d()
                    val payloadBytes = eventInternal.d().b
                    // Payloads larger than the blob limit are stored in separate chunks
                    val isInline = payloadBytes.size <= maxBlobSize
                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", eventInternal.g())
                    values.put("timestamp_ms", eventInternal.e())
                    values.put("uptime_ms", eventInternal.h())
                    values.put("payload_encoding", eventInternal.d().a.a)
                    values.put("code", eventInternal.c())
                    values.put("num_attempts", 0)
                    values.put("inline", isInline)
                    // Non-inline rows keep an empty payload. The bytes live only in
                    // event_payloads.
                    values.put("payload", if (isInline) payloadBytes else ByteArray(0))
                    val eventId = database.insert("events", null, values)
                    if (!isInline) {
                        // For example, 2500 bytes with a 1000-byte limit gives 3 chunks: [0,1000),
                        // [1000,2000) and [2000,2500). sequence_num is 1-based, and readers
                        // reassemble the chunks ordered by it.
                        val chunkCount = Math.ceil(payloadBytes.size.toDouble() / maxBlobSize).toInt()
                        for (i in 1..chunkCount) {
                            val chunk = Arrays.copyOfRange(payloadBytes, (i - 1) * maxBlobSize, Math.min(i * maxBlobSize, payloadBytes.size))
                            val chunkValues = ContentValues()
                            chunkValues.put("event_id", eventId)
                            chunkValues.put("sequence_num", i)
                            chunkValues.put("bytes", chunk)
                            database.insert("event_payloads", null, chunkValues)
                        }
                    }
                    // Each metadata entry becomes one row, and every key and value must be a
                    // String.
                    for (entry in Collections.unmodifiableMap(eventInternal.b()).entries) {
                        val metadataValues = ContentValues()
                        metadataValues.put("event_id", eventId)
                        metadataValues.put("name", entry.key as String)
                        metadataValues.put("value", entry.value as String)
                        database.insert("event_metadata", null, metadataValues)
                    }
                    // Returns the new events row id.
                    eventId
                }
            }
            else -> {
                // Reached with caseId 3. Column positions are fixed: 0 id, 1 transport name, 2
                // timestamp, 3 uptime, 4 encoding, 5 inline payload, 6 code, 7 inline flag. The
                // cursor's query must select them in this order.
                val eventStore = target as SQLiteEventStore
                val list = payload as MutableList<Any?>
                val context = extra as TransportContext
                val cursor = o as Cursor
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val isInline = cursor.getInt(7) != 0
                    val builder = AutoValue_EventInternal.Builder()
                    builder.f = HashMap()
                    builder.f(cursor.getString(1))
                    builder.e(cursor.getLong(2))
                    builder.g(cursor.getLong(3))
                    if (isInline) {
                        val string = cursor.getString(4)
                        // A null encoding falls back to SQLiteEventStore.e.
                        builder.d(EncodedPayload(if (string == null) SQLiteEventStore.e else Encoding(string), cursor.getBlob(5)))
                    } else {
                        val string = cursor.getString(4)
                        builder.d(EncodedPayload(
                                if (string == null) SQLiteEventStore.e else Encoding(string),
                                SQLiteEventStore.f(
                                        eventStore.b().query("event_payloads", arrayOf("bytes"), "event_id = ?", arrayOf(id.toString()), null, null, "sequence_num"),
                                        SqliteCursorFunctions.PAYLOAD_BYTES_READER
                                ) as ByteArray
                        ))
                    }
                    // A null code column leaves the builder's code unset.
                    if (!cursor.isNull(6)) {
                        builder.b = cursor.getInt(6)
                    }
                    // Results are appended to the caller's list, and apply itself returns null.
                    list.add(AutoValue_PersistedEvent(id, context, builder.b()))
                }
                null
            }
        }
    }

    /**
     * Codes 1, 2 and 7 are ignored without notifying the listener. Codes 3–6 are logged and
     * reported as failures. Every other code, 0 included, takes the success path.
     */
    override fun f(billingResult: BillingResult) {
        val interactor = target as CoachIabInteractor
        val purchase = payload as Purchase
        val purchaseSuccessListener = extra as CoachIabInteractor.PurchaseSuccessListener?
        val responseCode = billingResult.a
        when (responseCode) {
            1, 2, 7 -> {
            }
            6, 3, 4, 5 -> {
                Logger.logTagged(responseCode.toString(), "Response Code")
                Logger.logTagged(purchase.a, "OriginalJson")
                Logger.logTagged(purchase.b().toString(), "Skus")
                Logger.logException(Throwable("Billing Error!"))
                purchaseSuccessListener?.onPurchaseFailed(responseCode, purchase)
            }
            else -> {
                val details = JSONObject(purchase.a)
                val signaturePrefix = IABSubscription.SIGNATURE_PREFIX_COACHING_MEMBERSHIP_SUBSCRIPTION
                // Any developerPayload in the purchase JSON is replaced with the coaching prefix
                // followed by the club id.
                details.put("developerPayload", signaturePrefix + interactor.userDetails.clubId)
                val iabSubscription = IABPayment(
                        "coach.coach_membership_payment_data",
                        details.toString()
                )
                Logger.log("Purchase successful : $iabSubscription")
                // The payment is stored before the listener hears of success.
                interactor.iabPaymentDataMapper.storePayment(iabSubscription)
                Logger.log("Purchase successful : $purchase")
                // Only the first SKU is considered, and first() throws on an empty list. A SKU
                // that matches no type maps to FREE.
                val sku = purchase.b().first()
                val membershipType = CoachMembership.Type.values().find { it.androidTechnicalName == sku }
                        ?: CoachMembership.Type.FREE
                VelratoAppBase.prefs.putString("primary_club.coach_app_membership_type", membershipType.androidTechnicalName)
                VelratoAppBase.prefs.putString("primary_club.coach_app_membership_tier", membershipType.simpleName)
                VelratoAppBase.prefs.putInt("primary_club.coach_app_membership_max_clients", membershipType.maxClients)
                purchaseSuccessListener?.onPurchaseSuccessful(purchase)
            }
        }
    }

    /**
     * Returns a Task of false when the fetch failed, gave no result, or matches the activated
     * container. Otherwise it runs config.d.c on the new container and continues with
     * RemoteConfigContinuation on config.b.
     */
    override fun b(task: Task<Any?>): Any? {
        val config = target as FirebaseRemoteConfig
        val fetchTask = payload as Task<*>
        val activatedConfigsTask = extra as Task<*>
        return if (fetchTask.o() && fetchTask.k() != null) { // If the last call to fetch was successful.
            val newContainer = fetchTask.k() as ConfigContainer
            // A failed or empty activated-configs task does not block the update.
            if (activatedConfigsTask.o()) {
                val container = activatedConfigsTask.k() as ConfigContainer?
                if (container != null && newContainer.c.equals(container.c)) {
                    return Tasks.e(false) // if there is no diff
                }
            }
            config.d.c(newContainer).h(
                    config.b,
                    RemoteConfigContinuation(config, 1)
            )
        } else {
            Tasks.e(false)
        }
    }

    constructor(component: VideoDisplayComponent, video: Video, source: Source) : this(0, component, video, source)

    constructor(scheduler: DefaultScheduler, transportContext: TransportContext, eventInternal: EventInternal)
            : this(1, scheduler, transportContext, eventInternal)

    constructor(eventStore: SQLiteEventStore, transportContext: TransportContext, eventInternal: EventInternal)
            : this(2, eventStore, transportContext, eventInternal)

    /**
     * This constructor shares its first argument type with the caseId 2 constructor. The second
     * argument's type (a list rather than an EventInternal) selects caseId 3.
     */
    constructor(eventStore: SQLiteEventStore, events: MutableList<*>, transportContext: TransportContext)
            : this(3, eventStore, events, transportContext)

    constructor(config: FirebaseRemoteConfig, fetchTask: Task<*>, activatedConfigsTask: Task<*>)
            : this(4, config, fetchTask, activatedConfigsTask)

    constructor(
            interactor: CoachIabInteractor,
            purchase: Purchase,
            purchaseSuccessListener: CoachIabInteractor.PurchaseSuccessListener?
    ) : this(5, interactor, purchase, purchaseSuccessListener)
}
