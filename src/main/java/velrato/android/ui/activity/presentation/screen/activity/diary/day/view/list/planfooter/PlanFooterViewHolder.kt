/*
 * Binds a plan footer row: it writes the plan name into the row's text view and sets a click
 * listener built from the holder and the item. Clicks go out through OnItemClickedListener.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planfooter

import click.ClickDispatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Shows a [PlanFooterItem]; a tap reports the item, e.g. to open the plan. */
class PlanFooterViewHolder(view: View, val listener: OnItemClickedListener) : RecyclerView.ViewHolder(view) {

    interface OnItemClickedListener {
        fun onItemClicked(item: PlanFooterItem)
    }

    fun bind(item: PlanFooterItem) {
        itemView.findViewById<TextView>(R.id.plan_footer_name).text = item.planName
        // A new listener is set on every bind, so a recycled row carries the item it was last
        // bound to.
        itemView.setOnClickListener(ClickDispatcher(this, item))
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView adds the view itself; the parent only
         * supplies layout params.
         */
        fun inflate(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_plan_footer, parent, false)
    }
}
