/*
 * Shows one metric's name and its formatted value. bind stores the item for the row's click
 * handling and fills both text views, and the row's click listener is set once when the holder is
 * created.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clicklistener.DispatchingClickListener
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DecimalFormat

/** One body composition metric: its name and latest value; tapping it opens its graph. */
class BodyCompositionListViewHolder(itemView: View, val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    interface Listener {
        fun onItemClicked(item: BodyCompositionItem)
    }

    lateinit var item: BodyCompositionItem

    init {
        itemView.setOnClickListener(DispatchingClickListener(this))
    }

    fun bind(item: BodyCompositionItem) {
        this.item = item
        itemView.findViewById<TextView>(R.id.name).text = item.name
        // Shows at most one decimal, then the unit when there is one: 72.0 with kg gives 72 kg,
        // and 18.3 with no unit gives 18.3.
        itemView.findViewById<TextView>(R.id.value).text = listOfNotNull(DecimalFormat("0.#").format(item.value), item.unit).joinToString(" ")
    }
}
