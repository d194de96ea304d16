/*
 * Shows body composition metrics with a single row type. Setting items replaces them and rebinds
 * every row, and each new holder gets the listener passed in here.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class BodyCompositionListAdapter(private val listener: BodyCompositionListViewHolder.Listener) : RecyclerView.Adapter<BodyCompositionListViewHolder>() {

    var items: List<BodyCompositionItem> = emptyList()
        set(value) {
            field = value
            // No diff is computed, so all visible rows rebind even when only one value changed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BodyCompositionListViewHolder =
        BodyCompositionListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_onyx_metric, parent, false), listener)

    override fun onBindViewHolder(holder: BodyCompositionListViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
