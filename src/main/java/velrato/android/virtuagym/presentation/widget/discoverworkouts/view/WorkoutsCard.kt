/*
 * A dashboard card that shows workouts through a presenter. `inject` fills the lateinit presenter
 * and registers the card as its view. `initView` inflates the content and attaches the adapter,
 * and `loadContent` asks the presenter for data. So `inject` and `initView` must both have run
 * before `loadContent` or any of the View callbacks, because those use `presenter` and `content`.
 * The presenter then calls back with a list, a message or a cleared state, and picks the title.
 * Tapping a discovered workout opens its detail directly through the presenter's navigator.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.widget.discoverworkouts.presenter.WorkoutsCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The workouts of the last week, or workouts to discover; a discovered workout opens its detail. */
class WorkoutsCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), WorkoutsCardPresenter.View, WorkoutPreviewViewHolder.OnItemClickedListener {

    @Inject lateinit var presenter: WorkoutsCardPresenter

    /**
     * Created with the card itself as click listener, so taps on preview rows come back to
     * `onItemClicked`.
     */
    private val adapter = Adapter(this)
    private lateinit var content: View

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        // Inflated with a null parent, so the layout's root layout attributes are ignored.
        // `setContentView` places the view.
        content = LayoutInflater.from(context).inflate(R.layout.view_workouts_card, null)
        content.findViewById<RecyclerView>(R.id.workouts_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@WorkoutsCard.adapter
            // The list does not take part in nested scrolling, so a scrolling parent handles the
            // drag.
            isNestedScrollingEnabled = false
        }
        setContentView(content)
        setTitle(R.string.workouts)
    }

    override fun loadContent() {
        presenter.loadData(false)
    }

    /**
     * The card counts as active only while it is attached to a window.
     */
    override fun isActive(): Boolean = isAttachedToWindow

    override fun showMessage(messageResId: Int) {
        // The list is emptied before the message is shown, so the message appears alone.
        // `showWorkouts` hides it again.
        clearContent()
        content.findViewById<TextView>(R.id.workouts_empty).apply {
            setText(messageResId)
            visibility = View.VISIBLE
        }
    }

    override fun showNoDiscoverableWorkouts() = showMessage(R.string.workout_card_no_content)

    override fun clearContent() {
        adapter.items = emptyList()
        // The whole list is replaced without a diff, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    override fun showWorkouts(listItems: List<ListItem>) {
        content.findViewById<View>(R.id.workouts_empty).visibility = View.GONE
        adapter.items = listItems
        adapter.notifyDataSetChanged()
    }

    override fun showHistoryWorkouts() = setTitle(R.string.workouts)

    override fun showDiscoverableWorkouts() = setTitle(R.string.workouts_library_card_title)

    override fun onItemClicked(item: WorkoutPreviewListItem) {
        // The detail is opened for the item's local id, with the current moment as its timestamp.
        presenter.navigator.openWorkoutDetail(item.elraLorLocalId, Timestamp.now())
    }

    /** Discovered workouts as previews; done workouts by their title. */
    private class Adapter(val listener: WorkoutPreviewViewHolder.OnItemClickedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<ListItem> = emptyList()

        /**
         * Type 1 is used for `WorkoutHistoryItem` and type 0 for everything else. Any item that is
         * neither a history item nor a `WorkoutPreviewListItem` fails the cast in
         * `onBindViewHolder`.
         */
        override fun getItemViewType(position: Int): Int = if (items[position] is WorkoutHistoryItem) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 1) object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_diary_entry, parent, false)) {}
            else WorkoutPreviewViewHolder.create(parent, listener)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            if (holder is WorkoutPreviewViewHolder) {
                holder.bind(item as WorkoutPreviewListItem)
            } else {
                // A history row shows only its title.
                holder.itemView.findViewById<TextView>(R.id.diary_item_title).text = (item as WorkoutHistoryItem).title
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
