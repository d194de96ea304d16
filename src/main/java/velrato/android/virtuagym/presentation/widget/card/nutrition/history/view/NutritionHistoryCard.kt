/*
 * Shows the food diary card and switches among four mutually exclusive states: loading, day list,
 * empty and error. An access message is shown or hidden on its own, apart from those four. The
 * presenter drives the card through the View methods after loadContent calls loadHistory; inject
 * must run first, as it fills presenter and connects it back. Days are drawn by the private
 * DayAdapter, which renders either energy eaten against the goal or a greyed placeholder,
 * depending on hasAccess. onDestroyView clears the presenter's subscriptions, so a result arriving
 * later does not reach this card.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.listeners.DispatchingClickListener
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryItemJsonModel
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter.NutritionHistoryCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * The food diary of the last days: energy eaten against the goal per day. Users without food
 * access see placeholder days with a button that leads to the food app.
 */
class NutritionHistoryCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), NutritionHistoryCardPresenter.View {

    @Inject lateinit var presenter: NutritionHistoryCardPresenter

    /**
     * One adapter lives for the whole card; showHistory swaps its data in place.
     */
    private val adapter = DayAdapter()
    private lateinit var content: View

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        content = LayoutInflater.from(context).inflate(R.layout.view_nutrition_history_card, null)
        content.findViewById<RecyclerView>(R.id.nutrition_days_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@NutritionHistoryCard.adapter
            // Nested scrolling is off, so the list does not take part in nested scrolling with the
            // scroll container around the card.
            isNestedScrollingEnabled = false
        }
        content.findViewById<View>(R.id.nutrition_open_food_app).setOnClickListener(DispatchingClickListener(this))
        setContentView(content)
        setTitle(R.string.nutrition_history_card_title)
    }

    override fun loadContent() {
        presenter.loadHistory()
    }

    override fun onDestroyView() {
        presenter.subscriptions.clear()
    }

    override fun showLoading() {
        show(R.id.nutrition_loading)
    }

    override fun showHistory(items: List<NutritionHistoryItemJsonModel>, hasAccess: Boolean) {
        show(R.id.nutrition_days_list)
        // hasAccess is set before the items and the notify, so every rebound row uses the new
        // flag.
        adapter.hasAccess = hasAccess
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun showAccessRestricted() {
        // This only reveals the message; the state chosen by show() stays as it is, so the message
        // can sit on top of a placeholder list.
        content.findViewById<View>(R.id.nutrition_access_restricted).visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        show(R.id.nutrition_empty)
    }

    override fun hideContent() {
        // Unlike show(), this also hides the access message; loading, empty and error keep their
        // visibility.
        content.findViewById<View>(R.id.nutrition_days_list).visibility = View.GONE
        content.findViewById<View>(R.id.nutrition_access_restricted).visibility = View.GONE
    }

    override fun showErrorState() {
        show(R.id.nutrition_error)
    }

    /** Shows the view with [id] and hides the other states; the access message is left as it is. */
    private fun show(id: Int) {
        // Exactly one of these four is visible afterwards; for example, show(nutrition_empty)
        // hides loading, list and error.
        listOf(R.id.nutrition_loading, R.id.nutrition_days_list, R.id.nutrition_empty, R.id.nutrition_error).forEach {
            content.findViewById<View>(it).visibility = if (it == id) View.VISIBLE else View.GONE
        }
    }

    private class DayAdapter : RecyclerView.Adapter<DayAdapter.ViewHolder>() {
        /**
         * Replaced as a whole; showHistory calls notifyDataSetChanged after setting it.
         */
        var items: List<NutritionHistoryItemJsonModel> = emptyList()
        var hasAccess = true

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val date: TextView = view.findViewById(R.id.nutrition_day_date)
            val kcal: TextView = view.findViewById(R.id.nutrition_day_kcal)
            val progress: ProgressBar = view.findViewById(R.id.nutrition_day_progress)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_nutrition_history_day, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.date.text = item.date
            // Rows without access are drawn at 40% opacity.
            holder.itemView.alpha = if (hasAccess) 1f else 0.4f
            if (hasAccess) {
                // Values are rounded: 1834.6 eaten against a goal of 2000 reads "1835 / 2000
                // kcal".
                holder.kcal.text = String.format(Locale.getDefault(), "%d / %d kcal", item.kcal.roundToInt(), item.kcalGoal.roundToInt())
                // The fraction is clamped before scaling: 0.917 gives 92, while 2500 of 2000 kcal
                // gives 1.25, clamped to 1, so 100. A day with no goal gives 0.
                holder.progress.progress = (item.goalFraction.coerceIn(0f, 1f) * 100).roundToInt()
            } else {
                // Placeholder days show only their date.
                holder.kcal.text = "-"
                holder.progress.progress = 0
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
