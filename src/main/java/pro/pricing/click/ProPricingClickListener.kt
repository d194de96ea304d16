/*
 * Click listener for the pro pricing screen, with behaviour set by operation code. Codes 0 to 2
 * show loading and record the first, second or third SKU from the presenter's inventory as
 * selectedSku. Code 3 reads that selection back and starts a subscription purchase with it, and
 * other codes finish the screen. A selection must therefore be made before the purchase click, or
 * code 3 does nothing.
 */
package pro.pricing.click

import android.view.View
import com.android.billingclient.api.BillingFlowParams
import velrato.android.common.domain.encryption.Crypto
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity

class ProPricingClickListener(private val activity: ProPricingActivity, private val operation: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (operation) {
            0 -> {
                val presenter = activity.presenter
                presenter.view.showLoading()
                presenter.view.hideEmptyState()
                // With no inventory loaded, the safe call yields null, which clears any earlier
                // selection.
                val skuDetailsList = presenter.inventory?.firstOptionSku()
                presenter.selectedSku = skuDetailsList
            }
            1 -> {
                val presenter2 = activity.presenter
                presenter2.view.showLoading()
                presenter2.view.showSecondOptionSelected()
                val skuDetailsList2 = presenter2.inventory?.secondOptionSku()
                presenter2.selectedSku = skuDetailsList2
            }
            2 -> {
                val presenter3 = activity.presenter
                presenter3.view.showLoading()
                presenter3.view.showThirdOptionSelected()
                val skuDetailsList3 = presenter3.inventory?.thirdOptionSku()
                presenter3.selectedSku = skuDetailsList3
            }
            3 -> {
                val presenter4 = activity.presenter
                val skuDetails = presenter4.selectedSku
                if (skuDetails != null) {
                    val it = presenter4.activity
                    // The purchase only starts when the presenter holds an activity and its
                    // listener flag is set; otherwise the click is silently ignored.
                    if (it != null && presenter4.isListenerAdded) {
                        // The user id is encrypted and passed to billing as the account id.
                        val loginState = Crypto.encrypt(presenter4.userDetails.userId.toString())
                        val billingFlowParams = BillingFlowParams.newBuilder()
                                                    .apply { setSkuDetails(skuDetails) }
                                                    .setObfuscatedAccountId(loginState)
                                                    .build()
                        presenter4.view.launchSubscriptionPurchaseFlow(it, billingFlowParams)
                    }
                }
            }
            else -> {
                activity.presenter.view.finish()
            }
        }
    }
}
