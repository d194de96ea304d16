package velrato.android.common.presentation.screen.pro.pricing.model

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import velrato.android.common.data.iab.IabInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.logging.Logger
import javax.inject.Inject

class ProIabInteractor @Inject constructor() {

    @Inject
    lateinit var iabInteractor: IabInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var becomeProInteractor: BecomeProInteractor

    /** The pro subscriptions on sale; null when the store cannot be asked. */
    suspend fun queryInventory(client: BillingClient): ProIabInventory? =
        iabInteractor.querySkuDetails(client, PRO_SKUS, BillingClient.SkuType.SUBS)?.let { ProIabInventory(it) }

    /**
     * Completes pro subscriptions bought but not yet acknowledged, e.g. when the app closed during
     * the purchase. Without a store it does nothing.
     */
    suspend fun refresh() {
        val client = iabInteractor.connect(PurchasesUpdatedListener { result, _ ->
            Logger.log("Purchases updated while refreshing: ${result.responseCode}")
        }) ?: return
        // The connection stays open: the acknowledgements answer on it after this returns.
        val purchases = iabInteractor.queryPurchases(client, BillingClient.SkuType.SUBS)
            .filter { purchase -> purchase.skus.any { it in PRO_SKUS } }
        becomeProInteractor.handlePurchases(purchases, client)
    }

    companion object {
        val PRO_SKUS = listOf(IABSubscription.PRO_MONTHLY.sku, IABSubscription.PRO_QUARTERLY.sku, IABSubscription.PRO_YEARLY.sku)
    }
}
