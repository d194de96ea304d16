package velrato.android.virtuagym.presentation.screen.coach.membership.model

import app.dispatch2.MultiCallbackHandler
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import velrato.android.common.data.iab.IabInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.model.payment.IABSubscription
import javax.inject.Inject

/**
 * The store side of the coach membership tiers: their prices, what the user owns, and completing
 * a purchase (acknowledged, stored for the payment sync and remembered as the club's tier).
 */
class CoachIabInteractor @Inject constructor() {

    interface PurchaseSuccessListener {
        fun onPurchaseSuccess(purchase: Purchase)
        fun onPurchaseError(responseCode: Int, purchase: Purchase)
    }

    /** The membership subscriptions on sale, as the store describes them. */
    class CoachIabInventory(val skuDetails: List<SkuDetails>) {

        /** The store's formatted price of [sku], e.g. "€ 9,99"; "" when it is not on sale. */
        fun getPrice(sku: String): String = skuDetails.firstOrNull { it.sku == sku }?.price ?: ""
    }

    @Inject
    lateinit var iabInteractor: IabInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var iabPaymentDataMapper: IABPaymentDataMapper

    /** Null when the store cannot be asked. */
    suspend fun queryInventory(client: BillingClient): CoachIabInventory? =
        iabInteractor.querySkuDetails(client, MEMBERSHIP_SKUS, BillingClient.SkuType.SUBS)?.let { CoachIabInventory(it) }

    /** The membership subscriptions the store account owns. */
    suspend fun queryPurchases(client: BillingClient): List<Purchase> =
        iabInteractor.queryPurchases(client, BillingClient.SkuType.SUBS)
            .filter { purchase -> purchase.skus.any { it in MEMBERSHIP_SKUS } }

    /**
     * A bought membership that is not acknowledged yet is acknowledged; the answer completes it
     * and tells [listener]. Pending and acknowledged purchases are left alone.
     */
    fun handlePurchase(purchase: Purchase, billingClient: BillingClient, listener: PurchaseSuccessListener?) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.acknowledgePurchase(params, MultiCallbackHandler(this, purchase, listener))
        }
    }

    companion object {
        val MEMBERSHIP_SKUS = listOf(
            IABSubscription.MONTHLY_COACHING_SILVER_MEMBERSHIP_SKU,
            IABSubscription.MONTHLY_COACHING_GOLD_MEMBERSHIP_SKU,
            IABSubscription.MONTHLY_COACHING_DIAMOND_MEMBERSHIP_SKU
        )
    }
}
