// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout fragment_coach_client_account.
package kotlinx.android.synthetic.main.fragment_coach_client_account

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import velrato.android.common.presentation.widget.card.base.BaseCardView.BottomActionCard
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.ClientInfoCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * These throw before the view exists or after it is destroyed, via requireView, and on a missing
 * id; the plugin's accessors give null there and cache the views.
 */
val Fragment.swipe_refresh: BrandAwareSwipeRefreshLayout get() = requireView().findViewById(R.id.swipe_refresh)!!
val Fragment.scroll_view: NestedScrollView get() = requireView().findViewById(R.id.scroll_view)!!
val Fragment.coach_tip_card: TipCard get() = requireView().findViewById(R.id.coach_tip_card)!!
val Fragment.activate_coach_client_card: ActivateCoachClientCard get() = requireView().findViewById(R.id.activate_coach_client_card)!!
val Fragment.client_info_card: ClientInfoCard get() = requireView().findViewById(R.id.client_info_card)!!
val Fragment.product_card: ClubMemberProductCard get() = requireView().findViewById(R.id.product_card)!!
val Fragment.disconnect_client_card: DisconnectClientCard get() = requireView().findViewById(R.id.disconnect_client_card)!!
val Fragment.client_unsubscribe_card: BottomActionCard get() = requireView().findViewById(R.id.client_unsubscribe_card)!!
