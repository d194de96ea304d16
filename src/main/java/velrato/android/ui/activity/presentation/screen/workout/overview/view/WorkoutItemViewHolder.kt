package velrato.android.ui.activity.presentation.screen.workout.overview.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** One workout plan in a workout overview list; a tap reports the plan. */
class WorkoutItemViewHolder(view: View, val listener: OnItemClickedListener) : RecyclerView.ViewHolder(view) {

    interface OnItemClickedListener {
        fun onItemClicked(item: ElraLor)
    }

    /** Set only by bind; a tap before the first bind throws. */
    lateinit var item: ElraLor

    init {
        itemView.setOnClickListener { listener.onItemClicked(item) }
    }

    fun bind(item: ElraLor) {
        this.item = item
        itemView.findViewById<TextView>(R.id.workout_name).text = item.name
    }

    companion object {
        fun inflate(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_workout_item, parent, false)
    }
}
