package velrato.android.common.data.iab

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.suspendCancellableCoroutine
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlin.coroutines.resume

/** Talks to the store's billing service for the in-app purchases. */
class IabInteractor @Inject constructor() {

    @Inject
    lateinit var billingClientBuilder: BillingClient.Builder

    /**
     * A client connected to the billing service that reports purchase updates to [listener], or
     * null when the service is not available (e.g. no store on the device).
     */
    suspend fun connect(listener: PurchasesUpdatedListener): BillingClient? {
        val client = billingClientBuilder.enablePendingPurchases().setListener(listener).build()
        return suspendCancellableCoroutine { continuation ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (!continuation.isActive) return
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        continuation.resume(client)
                    } else {
                        Logger.log("Billing setup failed: ${result.responseCode} ${result.debugMessage}")
                        continuation.resume(null)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            })
        }
    }

    /** The store's details of the products [skus] of [skuType]; null when the store fails. */
    suspend fun querySkuDetails(client: BillingClient, skus: List<String>, skuType: String): List<SkuDetails>? =
        suspendCancellableCoroutine { continuation ->
            val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build()
            client.querySkuDetailsAsync(params) { result, details ->
                if (continuation.isActive) {
                    continuation.resume(if (result.responseCode == BillingClient.BillingResponseCode.OK) details.orEmpty() else null)
                }
            }
        }

    /** What the user owns of [skuType]; empty when the store fails. */
    suspend fun queryPurchases(client: BillingClient, skuType: String): List<Purchase> =
        suspendCancellableCoroutine { continuation ->
            client.queryPurchasesAsync(skuType) { result, purchases ->
                if (continuation.isActive) {
                    continuation.resume(if (result.responseCode == BillingClient.BillingResponseCode.OK) purchases else emptyList())
                }
            }
        }
}
