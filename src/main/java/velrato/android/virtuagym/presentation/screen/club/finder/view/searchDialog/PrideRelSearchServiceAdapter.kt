/*
 * Feeds the search dialog's list: one row per entry of services, each inflated from
 * view_holder_club_search_service and filled by the holder's bind.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The services the club search offers. */
class PrideRelSearchServiceAdapter(var services: List<PrideRelSearchServiceItem>) :
    RecyclerView.Adapter<PrideRelSearchServiceItemViewHolder>() {

    override fun getItemCount(): Int = services.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrideRelSearchServiceItemViewHolder =
        PrideRelSearchServiceItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_club_search_service, parent, false)
        )

    /**
     * Rows are recycled, so bind runs again for each position shown and has to set every field
     * from the item.
     */
    override fun onBindViewHolder(holder: PrideRelSearchServiceItemViewHolder, position: Int) {
        holder.bind(services[position])
    }
}
