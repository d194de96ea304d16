/*
 * Shows the club's next classes in a horizontal RecyclerView. loadContent asks the presenter to
 * load, and the presenter answers through showEvents or hideCard. A tapped tile reaches
 * onItemClicked through the adapter and is passed to the presenter, which opens the class detail.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.listeners.DispatchingClickListener
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.widget.card.explore.event.presenter.EventExploreCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The club's next classes, side by side; the header action opens the schedule. */
class EventExploreCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), EventExploreCardPresenter.View, EventExploreCardAdapter.OnItemClickedListener {

    @Inject lateinit var presenter: EventExploreCardPresenter

    /**
     * Created at construction with this card as the item listener; the adapter needs no injected
     * objects, so it can be built before inject.
     */
    private val adapter = EventExploreCardAdapter(this)

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@EventExploreCard.adapter
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        setContentView(list)
        setTitle(R.string.event_explore_card_title)
        setActionButton(R.string.achievements_show_all, DispatchingClickListener(this))
    }

    override fun loadContent() {
        presenter.loadEvents()
    }

    override fun onDestroyView() {
        // Drops pending loads, so no result reaches the card after its view is destroyed.
        presenter.subscriptions.clear()
    }

    override fun showEvents(events: List<ScheduleEvent>) {
        // Made visible again in case an earlier empty or failed load hid the card.
        visibility = VISIBLE
        // The adapter's items setter refreshes the whole list.
        adapter.items = events
    }

    override fun hideCard() {
        visibility = GONE
    }

    override fun onItemClicked(event: ScheduleEvent) {
        presenter.onEventClicked(event)
    }
}
