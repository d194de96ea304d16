/*
 * Runs a coach-membership tier screen backed by the Play billing client. When the view is ready,
 * the presenter takes a snapshot of the current membership. If the network is connected, a
 * coroutine connects billing, queries the inventory, shows the prices and preselects a tier, then
 * queries purchases and sets the titles, client counts and buttons. The inventory, selected
 * SkuDetails and purchases are shared state that loading fills in, and later tier taps and
 * launchPurchaseFlow read it. Purchase results arrive through the PurchaseSuccessListener
 * callbacks, which schedule a payment sync, log analytics, and then either confirm or close the
 * screen.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.presenter

import app.home.refresh.CallbackDispatcher
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import velrato.android.common.data.AppPackage
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.encryption.Crypto
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.common.domain.sync.worker.CommonSyncWorkerType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor.CoachIabInventory
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor.PurchaseSuccessListener
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class CoachMembershipPresenter @Inject constructor() : ScreenPresenter(), PurchaseSuccessListener {
    /**
     * Must be assigned before onViewReady, because every loading step and callback calls into it.
     */
    internal lateinit var view: CoachMembershipPresenter.View
    /**
     * Set by loadPrices from connect and null before that; launchPurchaseFlow returns early while
     * it is null.
     */
    var billingClient: BillingClient? = null

    /**
     * Non-null only after queryInventory returns one; selectTier dereferences it with !!, so tier
     * selection is valid only after a successful load.
     */
    private var inventory: CoachIabInventory? = null

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var coachMembershipInteractor: CoachMembershipInteractor

    @Inject
    lateinit var coachIabInteractor: CoachIabInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var appPackage: AppPackage

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Chooses both the proration mode in launchPurchaseFlow and whether onPurchaseSuccess shows a
     * confirmation or finishes the screen.
     */
    private var useProratedUpdate = false
    /**
     * Read once in onViewReady; the titles, buttons, the isActive guard and updateActionButton all
     * use this snapshot rather than calling getMembership again.
     */
    private lateinit var currentMembership: CoachMembership
    /**
     * Assigned only by selectTier, so onMembershipTypeSelected, updateActionButton and
     * launchPurchaseFlow throw if they read it before selectTier has run.
     */
    private lateinit var selectedMembershipSkutDetails: SkuDetails

    private var subscriptions = CompositeSubscription()
    /**
     * True only when the inventory held SKU details; launchPurchaseFlow refuses to start without
     * it.
     */
    private var pricesLoaded: Boolean = false
    /**
     * Filled after loading and searched by launchPurchaseFlow for a subscription to replace.
     */
    var purchases: List<Purchase>? = null

    private suspend fun loadPrices() {
        // The dispatcher is built around this presenter, which implements PurchaseSuccessListener.
        val dispatcher = CallbackDispatcher(this)
        billingClient = coachIabInteractor.iabInteractor.connect(dispatcher)
        billingClient?.let {
            inventory = coachIabInteractor.queryInventory(it)
            inventory?.let { inventory ->
                if (inventory.skuDetails.isNotEmpty()) {
                    // Each price is looked up by its fixed SKU constant, and the String it returns
                    // goes straight to the view.
                    view.setPriceSilverMembership(inventory.getPrice(IABSubscription.MONTHLY_COACHING_SILVER_MEMBERSHIP_SKU))
                    view.setPriceGoldMembership(inventory.getPrice(IABSubscription.MONTHLY_COACHING_GOLD_MEMBERSHIP_SKU))
                    view.setPriceDiamondMembership(inventory.getPrice(IABSubscription.MONTHLY_COACHING_DIAMOND_MEMBERSHIP_SKU))
                    pricesLoaded = true
                }
                view.hideLoader()
                view.showTiers()
            }
        }
        // Only a null inventory (no billing client, or the store failed) shows the error, and
        // nothing is selected then. A non-null inventory with no SKU details still hides the
        // loader and shows the tiers, with no prices and pricesLoaded left false.
        if (inventory == null) {
            view.showErrorLoadingPricesMessage()
            return
        }

        // Preselect diamond for gold or diamond members, gold for everyone else
        val selectedCoachType = coachMembershipInteractor.getMembership()
        // This reads the membership again through getMembership instead of using the
        // currentMembership snapshot.
        when (selectedCoachType.type) {
            // Passing false skips the animation for this first selection, whereas user taps in
            // onMembershipTypeSelected animate.
            CoachMembership.Type.GOLD, CoachMembership.Type.DIAMOND -> selectTier(CoachMembership.Type.DIAMOND, false)
            else -> selectTier(CoachMembership.Type.GOLD, false)
        }
        // Runs after the preselection so the button reflects it: for example, a SILVER member with
        // GOLD preselected gets an enabled button.
        updateActionButton()
    }

    override fun onViewReady() {
        currentMembership = coachMembershipInteractor.getMembership()
        // Without a connection nothing loads, so billingClient stays null and launchPurchaseFlow
        // returns early.
        if (networkDetector.isConnected()) loadMembership() else view.showNetworkRequiredDialog()
    }

    protected fun loadMembership() {
        // loadPrices suspends inside this coroutine, so the steps below run only after prices and
        // the preselection are done.
        scope.launch {
            loadPrices()
            // Without an inventory loadPrices has shown the error and the screen stops there;
            // with one, billingClient is set.
            if (inventory == null) return@launch
            purchases = coachIabInteractor.queryPurchases(billingClient!!)

            // Types outside these four fall into the empty branch and leave the title unset.
            when (currentMembership.type) {
                CoachMembership.Type.FREE -> view.setFreeMembershipScreenTitle()
                CoachMembership.Type.SILVER -> view.setSilverMembershipScreenTitle()
                CoachMembership.Type.GOLD -> view.setGoldMembershipScreenTitle()
                CoachMembership.Type.DIAMOND -> view.setDiamondMembershipScreenTitle()
                else -> {
                }
            }

            // Client counts come from the enum's maxClients rather than from the store, and they
            // are shown only once an inventory exists.
            view.setAmountOfClientsSilverMembership(CoachMembership.Type.SILVER.maxClients)
            view.setAmountOfClientsGoldMembership(CoachMembership.Type.GOLD.maxClients)
            view.setAmountOfClientsDiamondMembership(CoachMembership.Type.DIAMOND.maxClients)

            // FREE members get the free button text and no cancel button; every other type,
            // including those that got no title, gets the paid text and the cancel button.
            when (currentMembership.type) {
                CoachMembership.Type.FREE -> view.setActionButtonTextFreeMembership()
                else -> view.setActionButtonTextPaidMembership()
            }

            when (currentMembership.type) {
                CoachMembership.Type.FREE -> view.hideCancelMembershipButton()
                else -> view.showCancelMembershipButton()
            }
        }
    }

    override fun onPurchaseSuccess(purchase: Purchase) {
        // The payment sync is scheduled first, before analytics and any view change.
        syncWorkerManager.scheduleSync(CommonSyncWorkerType.IAB_PAYMENT_SYNC.type)

        val eventParameterBuilder = AnalyticsParameterBuilder()
        // Only the first SKU of the purchase is logged as the content name.
        eventParameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, purchase.skus.first())
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FREEMIUM_MEMBERSHIP_PURCHASED, eventParameterBuilder)

        // View changes are made inside scope.launch rather than directly in the callback.
        scope.launch {
            if (useProratedUpdate) {
                view.showConfirmationMessage()
            } else {
                view.finish()
            }
        }
    }

    /**
     * The response code and the purchase are ignored, so every error shows the same message.
     */
    override fun onPurchaseError(responseCode: Int, purchase: Purchase) {
        view.showErrorHandlingPaymentMessage()
    }

    fun launchPurchaseFlow() {
        // Both guards return without telling the user anything.
        if (billingClient == null || !pricesLoaded) {
            return
        }

        // An active membership in the snapshot also ends here, with no feedback.
        if (currentMembership.isActive) {
            return
        }

        // Generate an obfuscated user id for the purchase
        val obfuscatedUserId = Crypto.encrypt(userDetails.userId.toString())

        // Setup the purchase
        val flowParamsBuilder = BillingFlowParams.newBuilder()
        flowParamsBuilder.setSkuDetails(selectedMembershipSkutDetails)
        flowParamsBuilder.setObfuscatedAccountId(obfuscatedUserId)

        // Check if the user is currently already subscribed to a 'tier'
        // If that's the case, we want to change their current subscription to the selected one (upgrade/downgrade)
        val activeSubscriptionPurchase = purchases?.firstOrNull { it.isAutoRenewing && it.isAcknowledged && it.purchaseToken != null }
        // The first auto-renewing, acknowledged purchase with a token is the one replaced; if
        // there is none, the flow is a plain new purchase.
        activeSubscriptionPurchase?.let { purchase ->
            val oldSku = purchase.purchaseToken
            // With proration on, the price difference is charged at once; otherwise the switch is
            // immediate and nothing is prorated.
            val mode = if (useProratedUpdate) {
                BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE
            } else {
                BillingFlowParams.ProrationMode.IMMEDIATE_WITHOUT_PRORATION
            }

            val subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldSkuPurchaseToken(oldSku)
                .setReplaceSkusProrationMode(mode)
                .build()
            flowParamsBuilder.setSubscriptionUpdateParams(subscriptionUpdateParams)
        }

        val flowParams = flowParamsBuilder.build()
        view.launchSubscriptionPurchaseFlow(billingClient!!, flowParams)
    }

    fun onMembershipTypeSelected(membershipType: CoachMembership.Type) {
        // Tapping the tier that is already selected does nothing. This check uses exact equality,
        // while selectTier matches a SKU with contains.
        if (membershipType.androidTechnicalName == selectedMembershipSkutDetails.sku) {
            return
        }

        selectTier(membershipType, true)
        updateActionButton()
    }

    private fun selectTier(membershipType: CoachMembership.Type, animate: Boolean) {
        // Throws when no SKU contains the tier's androidTechnicalName; loadPrices reaches this
        // when the inventory has no SKU details too.
        selectedMembershipSkutDetails = inventory!!.skuDetails.firstOrNull { skuDetails ->
            skuDetails.sku.contains(membershipType.androidTechnicalName)
        }!!

        // upgrade is true only when the chosen SKU equals the interactor's selectedType technical
        // name exactly.
        val upgrade = selectedMembershipSkutDetails.sku == coachMembershipInteractor.selectedType.androidTechnicalName
        // For FREE or any other type, the SKU is still assigned but no tier is highlighted in the
        // view.
        when (membershipType) {
            CoachMembership.Type.SILVER -> view.selectSilverTier(animated = animate, upgrade = upgrade)
            CoachMembership.Type.GOLD -> view.selectGoldTier(animated = animate, upgrade = upgrade)
            CoachMembership.Type.DIAMOND -> view.selectDiamondTier(animated = animate, upgrade = upgrade)
            else -> {
            }
        }
    }

    private fun updateActionButton() {
        // The selected SKU is compared with the snapshot's technical name, so choosing the tier
        // the member already holds disables purchasing.
        if (selectedMembershipSkutDetails.sku == currentMembership.type.androidTechnicalName) {
            view.disableActionButton()
        } else {
            view.enableActionButton()
        }
    }

    /**
     * Implemented by the screen; the presenter calls it from the loading coroutines and from the
     * purchase callbacks.
     */
    interface View {
        fun setFreeMembershipScreenTitle()
        fun setSilverMembershipScreenTitle()
        fun setGoldMembershipScreenTitle()
        fun setDiamondMembershipScreenTitle()
        fun setAmountOfClientsSilverMembership(clients: Int)
        fun setAmountOfClientsGoldMembership(clients: Int)
        fun setAmountOfClientsDiamondMembership(clients: Int)
        fun setActionButtonTextFreeMembership()
        fun setActionButtonTextPaidMembership()
        fun showCancelMembershipButton()
        fun hideCancelMembershipButton()
        fun setPriceSilverMembership(price: String)
        fun setPriceGoldMembership(price: String)
        fun setPriceDiamondMembership(price: String)
        fun hideLoader()
        fun showTiers()

        fun showNetworkRequiredDialog()
        fun showCancelMembershipDialog()
        fun enableActionButton()
        fun disableActionButton()
        fun showErrorLoadingPricesMessage()
        fun showMessageMembershipBoughtOniOS()
        fun showPageUnavailableInDebugDialog()
        fun showErrorHandlingPaymentMessage()
        fun launchSubscriptionPurchaseFlow(billingClient: BillingClient, billingFlowParams: BillingFlowParams)
        fun showConfirmationMessage()
        fun finish()
        fun selectSilverTier(animated: Boolean, upgrade: Boolean)
        fun selectGoldTier(animated: Boolean, upgrade: Boolean)
        fun selectDiamondTier(animated: Boolean, upgrade: Boolean)
    }
}
