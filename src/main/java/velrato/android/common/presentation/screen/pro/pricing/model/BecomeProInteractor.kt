package velrato.android.common.presentation.screen.pro.pricing.model

import app.callback.TaggedCallback
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import javax.inject.Inject

/**
 * Completes pro purchases: a bought subscription is acknowledged with the store; once that
 * succeeds (TaggedCallback kind 10) the payment is stored for the sync, the user becomes pro and
 * [listener] hears of it.
 */
class BecomeProInteractor @Inject constructor() {

    interface Listener {
        fun onPurchaseSuccess()
        fun onPurchaseFailed()
    }

    @Inject
    lateinit var iabPaymentDataMapper: IABPaymentDataMapper

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    var listener: Listener? = null

    /** A null list means the store reported an error or a cancelled purchase. */
    fun handlePurchases(purchases: List<Purchase>?, billingClient: BillingClient) {
        if (purchases == null) {
            listener?.onPurchaseFailed()
            return
        }
        purchases
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
            .forEach { purchase ->
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params, TaggedCallback(this, purchase))
            }
    }
}
