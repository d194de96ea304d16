/*
 * Binds ScheduleEvent items to tiles for the explore card. Setting items replaces the list and
 * rebinds every tile. Each holder carries the listener given to the adapter and formats its event
 * when bound.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import click.ClickDispatcher
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DateFormat
import java.util.Date

/** Half-width class tiles: day and time, title and location; a tap goes to [listener]. */
class EventExploreCardAdapter(private val listener: OnItemClickedListener?) :
    RecyclerView.Adapter<EventExploreCardAdapter.EventExploreItemViewHolder>() {

    interface OnItemClickedListener {
        fun onItemClicked(event: ScheduleEvent)
    }

    var items: List<ScheduleEvent> = emptyList()
        set(value) {
            field = value
            // Every visible tile is rebound, since no per-item change is reported.
            notifyDataSetChanged()
        }

    class EventExploreItemViewHolder(view: View, val listener: OnItemClickedListener?) : RecyclerView.ViewHolder(view) {

        fun bind(event: ScheduleEvent) {
            val start = Date(event.start.getMillis())
            // Both formats follow the device's default locale, and the day and time are joined
            // with a comma.
            val day = DateFormat.getDateInstance(DateFormat.MEDIUM).format(start)
            val time = DateFormat.getTimeInstance(DateFormat.SHORT).format(start)
            itemView.findViewById<TextView>(R.id.event_time).text = "$day, $time"
            // A null title or location shows as an empty string rather than the text null.
            itemView.findViewById<TextView>(R.id.event_title).text = event.title ?: ""
            itemView.findViewById<TextView>(R.id.event_location).apply {
                text = event.location ?: ""
                // The location row is hidden when there is no location, so it takes no space in
                // the tile.
                visibility = if (event.location.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // Set on every bind because a recycled tile must point at its new event.
            itemView.setOnClickListener(ClickDispatcher(this, event))
        }
    }

    /**
     * Inflated with the parent but not attached, because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventExploreItemViewHolder =
        EventExploreItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_event_explore_item, parent, false),
            listener
        )

    override fun onBindViewHolder(holder: EventExploreItemViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size
}
