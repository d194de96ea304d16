/*
 * Shows a coach's client account screen as a vertical stack of cards and serves as the View for
 * CoachClientAccountPresenter. Dependencies are injected in onViewCreated before the presenter
 * gets its view, so later lifecycle calls can use them. onResume starts listening for client
 * changes and refreshes each card, and onPause stops those listeners again. The presenter then
 * calls back into this fragment to show dialogs, the loading spinner and the tab tip, to refresh
 * the product card, or to close the activity.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.view

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.CoachClientAccountPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.fragment_coach_client_account.*

import javax.inject.Inject

class CoachClientAccountFragment : Fragment(), CoachClientAccountPresenter.View {

    @Inject
    lateinit var presenter: CoachClientAccountPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accent: AccentColor

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var userDetails: UserDetails

    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coach_client_account, parent, false)
    }

    /**
     * Undoes what onResume registered so each pause and resume pair stays balanced. The client
     * info card's own presenter is stopped directly.
     */
    override fun onPause() {
        super.onPause()

        presenter.stopListeningToCoachClientChanges()
        activate_coach_client_card.clearSubscriptions()
        client_info_card.presenter.stopListeningToCoachClientChanges()
    }

    /**
     * Runs after onViewCreated, so the injected presenter already has its view. The unsubscribe
     * card is only made visible here, and only when the presenter reports permission to edit
     * members.
     */
    override fun onResume() {
        super.onResume()

        presenter.showTabTipIfNecessary()
        presenter.listenToCoachClientChanges()

        if (presenter.userHasPermissionToEditMembers()) {
            showUnsubscribeCard()
        }

        activate_coach_client_card.refresh()
        client_info_card.refresh()
        product_card.refresh()
        disconnect_client_card.refresh()

        updateProductCardMargins()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first: every lateinit field used below and in onResume would throw
        // UninitializedPropertyAccessException if read before injection.
        Injector.getFragmentComponent(this).inject(this)

        swipe_refresh.setOnRefreshListener({ presenter.onPullToRefresh() })

        // Adds the navigation bar height to the existing bottom padding so the last card can
        // scroll clear of the bar, e.g. a 48px bar plus 16px padding gives 64px.
        val paddingBottom = requireContext().getNavigationBarHeight() + scroll_view.paddingBottom
        scroll_view.setPadding(scroll_view.paddingLeft, scroll_view.paddingTop, scroll_view.paddingRight, paddingBottom)

        // Disconnecting a client closes the hosting activity.
        disconnect_client_card.setListener { finish() }

        client_unsubscribe_card.setText(R.string.unsubscribe)
        client_unsubscribe_card.setTextColor(ContextCompat.getColor(requireContext(), R.color.error))
        client_unsubscribe_card.setTextGravityAlignment(Gravity.CENTER)
        client_unsubscribe_card.setCardClickListener({ presenter.userTappedUnsubscribeCard() })

        presenter.view = this
    }

    override fun showUnsubscribeCard() {
        client_unsubscribe_card.setVisible()
    }

    override fun showTabTip(tabExplanation: String) {
        val tabTipListener = object : TipCard.Listener {
            override fun onDismiss() {
                // Dismissing the tip stores false under this prefs key.
                VelratoAppBase.prefs.putBoolean("coach.tab_tip_coach_account_enabled", false)
            }
        }
        coach_tip_card.showTip(resources.getString(R.string.account_tab_tip_title), tabExplanation, tabTipListener)
        coach_tip_card.setPointerOffset(5, 5)
    }

    /**
     * Reloading products is followed by an activation card refresh and a margin update, the same
     * pair onResume runs.
     */
    override fun refreshProductCard() {
        product_card.presenter.reloadProducts()
        activate_coach_client_card.refresh()

        updateProductCardMargins()
    }

    /**
     * Replaces product_card's layout params with fresh MATCH_PARENT/WRAP_CONTENT params on each
     * call, so only the top margin comes from here. The margin is 8dp converted to pixels (16px at
     * density 2) when a client is selected and the prefs pending flag is false; otherwise it is 0.
     */
    fun updateProductCardMargins() {
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)

        var topMargin = 0

        if (userDetails.hasSelectedCoachClient) {
            if (!VelratoAppBase.prefs.getBoolean("selected_coach_client.is_pending", false)) {
                // Only a selected client that is not pending gets a top margin
                topMargin = dimensionConverter.dpToPx(8f)
            }
        }

        layoutParams.setMargins(0, topMargin, 0, 0)
        product_card.layoutParams = layoutParams
    }

    override fun showUnsubscribeFinancialLinkError() {
        dialogFactory.createPromptDialog(
                R.string.error,
                R.string.coach_client_unsubscribe_client_financial_link_error).show()
    }

    override fun showLoading() {
        // Without an attached activity the field becomes null, and the safe calls below then do
        // nothing.
        loadingDialog = if (activity == null) null else LoadingDialog(activity!!, R.string.please_wait)
        loadingDialog?.accentColor = accent.getColor()
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showUnsubscribeDialog() {
        val deleteClientDialog = dialogFactory.createPromptDialog(
                R.string.dialog_coach_client_unsubscribe_title,
                R.string.dialog_coach_client_unsubscribe_message)
        deleteClientDialog.listener = object : OkCancelDialog.Listener {
            // Cancel only closes the dialog; the presenter is not told.
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }

            override fun onOkClicked(dialog: Dialog?) {
                // The presenter is notified before the dialog is dismissed.
                presenter.onUnsubscribeClickedFromDialog()
                dialog?.dismiss()
            }
        }
        deleteClientDialog.show()
    }

    override fun showServerTimeoutError() {
        dialogFactory.createPromptDialog(R.string.error_server_timeout, R.string.signuplogin_error_network_message).show()
    }

    override fun showNetworkRequiredDialog() {
        dialogFactory.createMessageDialog(getString(R.string.error_action_requires_network)).show()
    }

    override fun finish() {
        activity?.finish()
    }

    /**
     * Ends the spinner that the pull-to-refresh listener set in onViewCreated started.
     */
    override fun stopRefreshing() {
        swipe_refresh.setRefreshing(false)
    }
}
