/*
 * Draws the membership tier screen and sends its taps to CoachMembershipPresenter, which fills it
 * in through the View methods here: titles, prices, client counts, the action button's text and
 * state, the selected tier and the dialogs. The presenter gets this activity as its view in
 * onCreate and is then told the view is ready, after the layout is set and injection is done. The
 * billing flow needs an Activity, so launchSubscriptionPurchaseFlow starts it from here. The
 * presenter's billing connection is ended when the activity is destroyed.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The coach membership tiers with their store prices and client limits; buys or changes the
 * club's tier.
 */
class CoachMembershipActivity : BaseActivity(), CoachMembershipPresenter.View {

    companion object {
        /**
         * The selected tier is drawn 5% larger than the others; unselected tiers use a scale of 1.
         */
        private const val SELECTED_SCALE = 1.05f

        fun constructIntent(context: Context): Intent = Intent(context, CoachMembershipActivity::class.java)
    }

    @Inject
    lateinit var presenter: CoachMembershipPresenter

    /**
     * Each dialog here is built new on each call and shown at once.
     */
    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Looked up again on each use; the !! throws if the view is missing, so these are read only
     * after setContentView.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)!!

    private val actionButton: Button get() = findViewById(R.id.action_button)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_membership)
        // The layout is set before injection and before any findViewById below; injection must
        // come before the presenter calls at the end.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        findViewById<View>(R.id.tier_silver)!!.setOnClickListener { presenter.onMembershipTypeSelected(CoachMembership.Type.SILVER) }
        findViewById<View>(R.id.tier_gold)!!.setOnClickListener { presenter.onMembershipTypeSelected(CoachMembership.Type.GOLD) }
        findViewById<View>(R.id.tier_diamond)!!.setOnClickListener { presenter.onMembershipTypeSelected(CoachMembership.Type.DIAMOND) }
        actionButton.setOnClickListener { presenter.launchPurchaseFlow() }
        // The cancel button bypasses the presenter and only shows the message dialog.
        findViewById<View>(R.id.cancel_membership_button)!!.setOnClickListener { showCancelMembershipDialog() }

        // The view is set first so the presenter can reach it once onViewReady runs.
        presenter.view = this
        presenter.onViewReady()
    }

    override fun setFreeMembershipScreenTitle() = toolbar.setTitle(R.string.upgrade_to_premium)

    override fun setSilverMembershipScreenTitle() = toolbar.setTitle(R.string.tier_silver)

    override fun setGoldMembershipScreenTitle() = toolbar.setTitle(R.string.tier_gold)

    override fun setDiamondMembershipScreenTitle() = toolbar.setTitle(R.string.tier_diamond)

    private fun setClients(textId: Int, clients: Int) {
        // The count fills both the plural choice and the number in the text, so 10 gives the
        // plural form reading 10.
        findViewById<TextView>(textId)!!.text = resources.getQuantityString(R.plurals.coach_membership_clients, clients, clients)
    }

    override fun setAmountOfClientsSilverMembership(clients: Int) = setClients(R.id.tier_silver_clients, clients)

    override fun setAmountOfClientsGoldMembership(clients: Int) = setClients(R.id.tier_gold_clients, clients)

    override fun setAmountOfClientsDiamondMembership(clients: Int) = setClients(R.id.tier_diamond_clients, clients)

    override fun setActionButtonTextFreeMembership() = actionButton.setText(R.string.coach_membership_buy)

    override fun setActionButtonTextPaidMembership() = actionButton.setText(R.string.coach_membership_change)

    override fun showCancelMembershipButton() = findViewById<View>(R.id.cancel_membership_button)!!.setVisible()

    override fun hideCancelMembershipButton() = findViewById<View>(R.id.cancel_membership_button)!!.setGone()

    override fun setPriceSilverMembership(price: String) {
        findViewById<TextView>(R.id.tier_silver_price)!!.text = price
    }

    override fun setPriceGoldMembership(price: String) {
        findViewById<TextView>(R.id.tier_gold_price)!!.text = price
    }

    override fun setPriceDiamondMembership(price: String) {
        findViewById<TextView>(R.id.tier_diamond_price)!!.text = price
    }

    override fun hideLoader() = findViewById<View>(R.id.loader)!!.setGone()

    override fun showTiers() = findViewById<View>(R.id.tiers)!!.setVisible()

    override fun showNetworkRequiredDialog() {
        dialogFactory.createErrorDialog(R.string.error_action_requires_network).show()
    }

    /** Subscriptions are cancelled in the store's own subscription settings, not in the app. */
    override fun showCancelMembershipDialog() {
        dialogFactory.createMessageDialog(R.string.coach_membership_cancel_title, R.string.coach_membership_cancel_message).show()
    }

    override fun enableActionButton() {
        actionButton.isEnabled = true
    }

    override fun disableActionButton() {
        actionButton.isEnabled = false
    }

    override fun showErrorLoadingPricesMessage() {
        dialogFactory.createErrorDialog(R.string.coach_membership_prices_error).show()
    }

    override fun showMessageMembershipBoughtOniOS() {
        dialogFactory.createMessageDialog(R.string.coach_membership_bought_elsewhere).show()
    }

    override fun showPageUnavailableInDebugDialog() {
        dialogFactory.createMessageDialog(R.string.coach_membership_unavailable_in_debug).show()
    }

    override fun showErrorHandlingPaymentMessage() {
        dialogFactory.createErrorDialog(R.string.coach_membership_payment_error).show()
    }

    override fun launchSubscriptionPurchaseFlow(billingClient: BillingClient, billingFlowParams: BillingFlowParams) {
        // launchBillingFlow needs an Activity, so the call is made here with the presenter's
        // client and parameters.
        billingClient.launchBillingFlow(this, billingFlowParams)
    }

    override fun showConfirmationMessage() {
        dialogFactory.createMessageDialog(R.string.coach_membership_changed).show()
    }

    override fun selectSilverTier(animated: Boolean, upgrade: Boolean) = selectTier(R.id.tier_silver, animated, upgrade)

    override fun selectGoldTier(animated: Boolean, upgrade: Boolean) = selectTier(R.id.tier_gold, animated, upgrade)

    override fun selectDiamondTier(animated: Boolean, upgrade: Boolean) = selectTier(R.id.tier_diamond, animated, upgrade)

    /**
     * The picked tier is raised above the others; [upgrade] marks it as the tier just bought on
     * this device.
     */
    private fun selectTier(tierId: Int, animated: Boolean, upgrade: Boolean) {
        // Every tier is visited, not only the picked one, so the tier selected before is
        // unselected and scaled back to 1. With Gold picked, Gold goes to 1.05 and Silver and
        // Diamond go to 1.
        for (id in intArrayOf(R.id.tier_silver, R.id.tier_gold, R.id.tier_diamond)) {
            val tier = findViewById<View>(id)!!
            val selected = id == tierId
            tier.isSelected = selected
            val scale = if (selected) SELECTED_SCALE else 1f
            // With animation the tier eases to its new scale; without it the scale jumps straight
            // to the value.
            if (animated) {
                tier.animate().scaleX(scale).scaleY(scale).start()
            } else {
                tier.scaleX = scale
                tier.scaleY = scale
            }
        }
        findViewById<TextView>(R.id.tier_bought_label)!!.apply {
            // The label depends only on upgrade, not on which tier is picked.
            if (upgrade) setVisible() else setGone()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips ending the connection when the presenter holds no billing client.
        presenter.billingClient?.endConnection()
    }
}
