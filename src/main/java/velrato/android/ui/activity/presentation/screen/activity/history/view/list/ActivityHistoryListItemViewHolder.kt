package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** One row of the history list; a tap is posted on the history bus with the row's position. */
class ActivityHistoryListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject
    lateinit var activityHistoryBus: ActivityHistoryBus

    /** The event of a tap on the row at [position]. */
    inner class ListItemClicked(val position: Int)

    init {
        InjectorActivityUI.from(view).inject(this)
        itemView.setOnClickListener { ActivityHistoryBus.listItemClicked.onNext(ListItemClicked(adapterPosition)) }
    }

    fun bind(dateLabel: String, details: String, isSelected: Boolean) {
        itemView.findViewById<TextView>(R.id.history_date).text = dateLabel
        itemView.findViewById<TextView>(R.id.history_details).text = details
        itemView.isSelected = isSelected
        itemView.isActivated = isSelected
    }
}
