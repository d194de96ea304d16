/*
 * Shows joinable challenges in a horizontal RecyclerView. initView builds the adapter, whose item
 * tap calls the presenter's navigator to open that challenge's detail. loadContent asks the
 * presenter to load, and the presenter answers through showChallenges or hideCard. onDestroyView
 * clears the presenter's subscriptions so that a late result is not delivered.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.challenge.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.listeners.DispatchingClickListener
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeGridAdapter
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.presenter.ChallengeExploreCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** Challenges to join, side by side; the header action opens all challenges. */
class ChallengeExploreCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), ChallengeExploreCardPresenter.View {

    @Inject lateinit var presenter: ChallengeExploreCardPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var durationFormatter: DurationFormatter

    /**
     * It is lateinit because the adapter needs the injected imageLoader and durationFormatter,
     * which exist only after inject.
     */
    private lateinit var adapter: ChallengeGridAdapter

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        adapter = ChallengeGridAdapter(imageLoader, durationFormatter, 1) { presenter.navigator.openChallengeDetail(it) }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@ChallengeExploreCard.adapter
            // The list is full width and as tall as its items.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        setContentView(list)
        setTitle(R.string.challenges)
        setActionButton(R.string.achievements_show_all, DispatchingClickListener(this))
    }

    override fun loadContent() {
        presenter.loadChallenges()
    }

    override fun onDestroyView() {
        // Clearing rather than unsubscribing leaves the CompositeSubscription usable if content is
        // loaded again.
        presenter.subscriptions.clear()
    }

    override fun showChallenges(challenges: List<Challenge>) {
        // Set back to VISIBLE because an earlier empty or failed load may have hidden the card.
        visibility = VISIBLE
        adapter.setItems(challenges.map { ChallengeItem(it, false) })
    }

    override fun hideCard() {
        visibility = GONE
    }
}
