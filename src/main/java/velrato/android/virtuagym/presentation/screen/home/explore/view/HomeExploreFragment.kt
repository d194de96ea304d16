/*
 * Shows the explore tab and serves as HomeExplorePresenter's View. onCreate injects the presenter.
 * onViewCreated links itself to it, sets the refresh listener and makes the search bar card open
 * the explore screen through the presenter's navigator. The presenter answers a pull to refresh
 * with reloadCards followed at once by hideRefreshIndicator.
 */
package velrato.android.virtuagym.presentation.screen.home.explore.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.home.refresh.CallbackDispatcher
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.explore.presenter.HomeExplorePresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.card.searchbar.SearchBarCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The explore tab of the home screen: a search bar over a column of explore cards; pull to refresh reloads them. */
class HomeExploreFragment : Fragment(), HomeExplorePresenter.View, BottomNavigationItem.BottomNavItemView {

    @Inject lateinit var presenter: HomeExplorePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_explore, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.view = this
        view.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(CallbackDispatcher(this))
        view.findViewById<SearchBarCard>(R.id.search_bar_card).apply {
            setHint(getString(R.string.explore_search_hint))
            setOnClickListener { presenter.navigator.openExploreScreen() }
        }
    }

    override fun reloadCards() {
        // Only direct children of explore_cards that are BaseCardView instances refresh; other
        // children and cards nested deeper are skipped, and without a view nothing happens.
        val cards = view?.findViewById<ViewGroup>(R.id.explore_cards) ?: return
        for (i in 0 until cards.childCount) {
            (cards.getChildAt(i) as? BaseCardView)?.refresh()
        }
    }

    override fun hideRefreshIndicator() {
        // The presenter calls this straight after reloadCards, so the spinner stops as soon as the
        // refresh calls have been made.
        view?.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }

    override fun onBottomNavItemSelected() = Unit

    override fun onBottomNavItemReselected() {
        // Reselecting the tab returns the scroll container to x 0, y 0.
        view?.findViewById<View>(R.id.explore_scroll)?.scrollTo(0, 0)
    }

    override fun onBottomNavItemHidden() = Unit

    override fun onBottomNavPositionChanged(position: Int) = Unit

    override fun onBottomNavOffsetChanged(offset: Int) = Unit
}
