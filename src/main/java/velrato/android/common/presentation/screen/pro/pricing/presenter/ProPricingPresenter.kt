/*
 * onViewReady connects to the store, with this presenter wrapped in a CallbackDispatcher as the
 * purchase listener, then queries the pro inventory. The results are kept in billingClient,
 * inventory and isListenerAdded for the view. With no connection or no products the empty state
 * shows; otherwise prices show and an option is preselected. view and activity must be set before
 * onViewReady. onDestroy clears BecomeProInteractor's listener and ends the store connection.
 */
package velrato.android.common.presentation.screen.pro.pricing.presenter

import android.app.Activity
import androidx.lifecycle.Lifecycle
import app.home.refresh.CallbackDispatcher
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInventory
import javax.inject.Inject

/**
 * The pro subscriptions offered for purchase. The store's purchase updates come back through
 * CallbackDispatcher kind 1 to [becomeProInteractor].
 */
class ProPricingPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showEmptyState()
        fun hideEmptyState()
        fun showPrices(first: String?, second: String?, third: String?)
        fun showFirstOptionSelected()
        fun showSecondOptionSelected()
        fun showThirdOptionSelected()
        fun launchSubscriptionPurchaseFlow(activity: Activity, params: BillingFlowParams)
        fun showPurchaseFailed()
        fun finish()
    }

    /**
     * Has to be set before onViewReady and before selectedSku is assigned, because the setter
     * calls it.
     */
    lateinit var view: View

    @Inject
    lateinit var lifecycle: Lifecycle

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var proIabInteractor: ProIabInteractor

    @Inject
    lateinit var becomeProInteractor: BecomeProInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /** The screen the purchase flow starts from; set with the view. */
    var activity: Activity? = null

    /**
     * Stays open after onViewReady so the purchase flow can use it; onDestroy ends it.
     */
    var billingClient: BillingClient? = null

    var inventory: ProIabInventory? = null

    /** Whether the store connection reports purchases here, so a purchase can be started. */
    var isListenerAdded = false

    /** Choosing an option marks it on screen and ends the wait for it. */
    var selectedSku: SkuDetails? = null
        set(value) {
            field = value
            val inventory = inventory
            when {
                // There is nothing to mark without a choice or an inventory, but the loader is
                // still hidden below.
                value == null || inventory == null -> Unit
                value == inventory.firstOptionSku() -> view.showFirstOptionSelected()
                value == inventory.secondOptionSku() -> view.showSecondOptionSelected()
                value == inventory.thirdOptionSku() -> view.showThirdOptionSelected()
            }
            view.hideLoading()
        }

    override fun onViewReady() {
        // onPurchaseSuccess closes the screen. onPurchaseFailed, which BecomeProInteractor calls
        // for a null purchase list, shows an error.
        becomeProInteractor.listener = object : BecomeProInteractor.Listener {
            override fun onPurchaseSuccess() = view.finish()
            override fun onPurchaseFailed() = view.showPurchaseFailed()
        }
        view.showLoading()
        presenterScope.launch {
            val client = proIabInteractor.iabInteractor.connect(CallbackDispatcher(this@ProPricingPresenter))
            billingClient = client
            // A null client also leaves inventory null, which leads to the empty state below.
            isListenerAdded = client != null
            inventory = client?.let { proIabInteractor.queryInventory(it) }
            val inventory = inventory
            if (inventory == null || inventory.skuDetails.isEmpty()) {
                view.hideLoading()
                view.showEmptyState()
            } else {
                view.hideEmptyState()
                view.showPrices(inventory.firstOptionSku()?.price, inventory.secondOptionSku()?.price, inventory.thirdOptionSku()?.price)
                // The monthly option is preferred. If the store lacks it, the first product
                // returned is chosen: with only quarterly and yearly on sale, whichever the store
                // listed first is selected.
                selectedSku = inventory.firstOptionSku() ?: inventory.skuDetails.first()
            }
        }
    }

    override fun trackScreenView() {
        analyticsInteractor.trackScreen(AnalyticsScreen.PRO_PRICING)
    }

    fun onDestroy() {
        becomeProInteractor.listener = null
        billingClient?.endConnection()
        billingClient = null
    }
}
