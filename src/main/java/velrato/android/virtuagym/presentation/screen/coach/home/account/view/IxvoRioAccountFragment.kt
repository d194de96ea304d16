package velrato.android.virtuagym.presentation.screen.coach.home.account.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.AccountNavigationCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The coach home's own tab: the coach's avatar and name, and the account shortcuts (professional
 * profile, membership tier and FAQ, or feedback). The shortcuts load again each time the coach
 * comes back to the tab, so a tier bought meanwhile shows.
 */
class IxvoRioAccountFragment : Fragment(), BottomNavigationItem.BottomNavItemView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coach_account, container, false)

    override fun onResume() {
        super.onResume()
        refreshCards()
    }

    override fun onBottomNavItemSelected() = refreshCards()

    override fun onBottomNavItemReselected() {}

    override fun onBottomNavItemHidden() {}

    override fun onBottomNavPositionChanged(position: Int) {}

    override fun onBottomNavOffsetChanged(offset: Int) {}

    private fun refreshCards() {
        view?.findViewById<AccountNavigationCard>(R.id.account_navigation_card)?.refresh()
    }
}
