package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.ui.dispatch.UiActionRunnable
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The first row of a workout plan's detail list: a pager with the plan's description on the first
 * page and its days and duration on the second.
 */
class WorkoutDetailHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    class HeaderItem(val elraLor: ElraLor) : ListItem {
        override fun getViewType(): Int = VIEW_TYPE
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @Inject
        lateinit var primaryColor: PrimaryColor

        var tabAdapter = TabAdapter(emptyList())

        init {
            Injector.getViewComponent(view).inject(this)
        }

        /** The pager and its indicator are set up once the row is attached (see [UiActionRunnable]). */
        fun bind(item: HeaderItem) {
            val context = itemView.context
            val elraLor = item.elraLor
            val pages = mutableListOf<String>()
            elraLor.description?.takeIf { it.isNotBlank() }?.let { pages.add(it) }
            val days = context.resources.getQuantityString(R.plurals.workout_days, elraLor.dayCount, elraLor.dayCount)
            // As on the discover card, a duration the plan does not know yet (0) is left out.
            pages.add(
                if (elraLor.durationMinutes > 0) days + " · " +
                    context.resources.getQuantityString(R.plurals.duration_minutes, elraLor.durationMinutes, elraLor.durationMinutes) else days
            )
            tabAdapter = TabAdapter(pages)
            itemView.post(UiActionRunnable(this))
        }
    }

    /** One page of text per entry of [pages]. */
    class TabAdapter(private val pages: List<String>) : PagerAdapter() {

        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = LayoutInflater.from(container.context).inflate(R.layout.page_workout_detail_header, container, false) as TextView
            page.text = pages[position]
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_workout_detail_header, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ViewHolder).bind(item as HeaderItem)
    }

    companion object {
        const val VIEW_TYPE = 10
    }
}
