package velrato.android.common.presentation.screen.pro.pricing.model

import com.android.billingclient.api.SkuDetails
import velrato.android.common.domain.model.payment.IABSubscription

/** The pro subscriptions on sale, as the store describes them; a missing one is null. */
class ProIabInventory(val skuDetails: List<SkuDetails>) {

    fun firstOptionSku(): SkuDetails? = find(IABSubscription.PRO_MONTHLY)

    fun secondOptionSku(): SkuDetails? = find(IABSubscription.PRO_QUARTERLY)

    fun thirdOptionSku(): SkuDetails? = find(IABSubscription.PRO_YEARLY)

    private fun find(subscription: IABSubscription): SkuDetails? = skuDetails.firstOrNull { it.sku == subscription.sku }
}
