/*
 * Card with a RecyclerView of workout previews fed by WorkoutsLibraryCardPresenter. inject links
 * the presenter to this card and loadContent asks for a load without forcing a refresh. The
 * presenter answers through showLoading, then showWorkouts or showEmptyState. A tapped item comes
 * back through onItemClicked and goes to the presenter, and detaching from the window cancels the
 * presenter's pending load.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.listeners.DispatchingClickListener
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter.WorkoutsLibraryCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** A few of the club's workouts; "show all" opens the workout overview. */
class WorkoutsLibraryCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), WorkoutsLibraryCardPresenter.View, WorkoutPreviewViewHolder.OnItemClickedListener {

    @Inject lateinit var presenter: WorkoutsLibraryCardPresenter

    /**
     * Created when the card is constructed, before initView attaches it to the list.
     */
    private val adapter = Adapter(this)
    /**
     * Set in initView; the show* callbacks read it, so a presenter callback arriving before
     * initView would throw.
     */
    private lateinit var content: View

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        content = LayoutInflater.from(context).inflate(R.layout.view_workouts_library_card, null)
        content.findViewById<RecyclerView>(R.id.workouts_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@WorkoutsLibraryCard.adapter
            // Turns off nested scrolling so this short list does not take scroll gestures from the
            // screen that scrolls around it.
            isNestedScrollingEnabled = false
        }
        content.findViewById<View>(R.id.show_all_button).setOnClickListener(DispatchingClickListener(this))
        setContentView(content)
        setTitle(R.string.workouts_library_card_title)
    }

    override fun loadContent() {
        // false asks for a load without a forced refresh.
        presenter.loadWorkouts(false)
    }

    override fun onDetachedFromWindow() {
        // Clearing before super stops a load still in flight from calling back into a detached
        // card.
        presenter.clear()
        super.onDetachedFromWindow()
    }

    override fun showLoading() {
        content.findViewById<View>(R.id.workouts_loading).visibility = View.VISIBLE
        content.findViewById<View>(R.id.workouts_empty).visibility = View.GONE
    }

    override fun showWorkouts(items: List<WorkoutPreviewListItem>) {
        content.findViewById<View>(R.id.workouts_loading).visibility = View.GONE
        content.findViewById<View>(R.id.workouts_empty).visibility = View.GONE
        // The whole list is rebound; at most three items come from the presenter.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun showEmptyState() {
        content.findViewById<View>(R.id.workouts_loading).visibility = View.GONE
        content.findViewById<View>(R.id.workouts_empty).visibility = View.VISIBLE
        // Emptying the adapter removes workouts left from an earlier successful load.
        adapter.items = emptyList()
        adapter.notifyDataSetChanged()
    }

    override fun onItemClicked(item: WorkoutPreviewListItem) {
        presenter.onWorkoutClicked(item)
    }

    /**
     * Every view holder it creates gets the same listener, which is this card.
     */
    private class Adapter(val listener: WorkoutPreviewViewHolder.OnItemClickedListener) : RecyclerView.Adapter<WorkoutPreviewViewHolder>() {
        var items: List<WorkoutPreviewListItem> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutPreviewViewHolder =
            WorkoutPreviewViewHolder.create(parent, listener)

        /**
         * Positions run from 0 to items.size minus 1 because getItemCount returns items.size.
         */
        override fun onBindViewHolder(holder: WorkoutPreviewViewHolder, position: Int) = holder.bind(items[position])

        override fun getItemCount(): Int = items.size
    }
}
