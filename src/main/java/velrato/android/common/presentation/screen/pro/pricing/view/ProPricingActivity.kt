/*
 * Hosts ProPricingPresenter. onCreate injects, attaches the click listeners, then hands itself to
 * the presenter as view and activity before onViewReady starts loading. The presenter calls back
 * through the View methods to show loading, prices and the chosen option. The three option
 * TextViews serve both as price labels and as selection targets, matched by index 0 to 2 to first,
 * second and third. onDestroy lets the presenter end the store connection before its activity
 * reference is cleared.
 */
package velrato.android.common.presentation.screen.pro.pricing.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.android.billingclient.api.BillingFlowParams
import pro.pricing.click.ProPricingClickListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The pro subscriptions with their prices: pick one (ProPricingClickListener 0 to 2), buy it (3)
 * or close (4). "pro_message" may name the feature that led here.
 */
class ProPricingActivity : BaseActivity(), ProPricingPresenter.View {

    @Inject
    lateinit var presenter: ProPricingPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Lazy, so the lookups run after setContentView. The order first, second, third is the index
     * that showPrices and select rely on.
     */
    private val options by lazy {
        listOf(findViewById<TextView>(R.id.pro_option_first)!!, findViewById<TextView>(R.id.pro_option_second)!!, findViewById<TextView>(R.id.pro_option_third)!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_pricing)
        CommonInjector.getActivityComponent(this).injectProPricingActivity(this)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // The key equals ProFeaturesActivity's, so the message it passes on arrives here; 0 means
        // none.
        val message = intent.getIntExtra(EXTRA_PRO_MESSAGE, 0)
        if (message != 0) {
            findViewById<TextView>(R.id.pro_message)!!.setText(message)
        }
        options.forEachIndexed { index, option -> option.setOnClickListener(ProPricingClickListener(this, index)) }
        findViewById<View>(R.id.pro_buy)!!.setOnClickListener(ProPricingClickListener(this, 3))
        findViewById<View>(R.id.pro_close)!!.setOnClickListener(ProPricingClickListener(this, 4))

        // Both are set before onViewReady, which calls the view at once.
        presenter.view = this
        presenter.activity = this
        presenter.onViewReady()
    }

    override fun onResume() {
        super.onResume()
        presenter.trackScreenView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        presenter.activity = null
        super.onDestroy()
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.progress)!!.setVisible()
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.progress)!!.setGone()
    }

    override fun showEmptyState() {
        findViewById<TextView>(R.id.empty_state)!!.setVisible()
    }

    override fun hideEmptyState() {
        findViewById<TextView>(R.id.empty_state)!!.setGone()
    }

    override fun showPrices(first: String?, second: String?, third: String?) {
        // zip pairs prices and options by position. A null price hides its option, so a product
        // the store does not offer cannot be tapped.
        listOf(first, second, third).zip(options).forEach { (price, option) ->
            if (price == null) {
                option.setGone()
            } else {
                option.text = price
                option.setVisible()
            }
        }
    }

    override fun showFirstOptionSelected() = select(0)

    override fun showSecondOptionSelected() = select(1)

    override fun showThirdOptionSelected() = select(2)

    private fun select(index: Int) {
        // Exactly one option is marked: select(1) selects the second option and clears the other
        // two.
        options.forEachIndexed { i, option -> option.isSelected = i == index }
    }

    override fun launchSubscriptionPurchaseFlow(activity: Activity, params: BillingFlowParams) {
        // Does nothing when the presenter has no store connection.
        presenter.billingClient?.launchBillingFlow(activity, params)
    }

    override fun showPurchaseFailed() {
        dialogFactory.createErrorDialog(R.string.pro_purchase_failed).show()
    }

    companion object {
        const val EXTRA_PRO_MESSAGE = "pro_message"
    }
}
