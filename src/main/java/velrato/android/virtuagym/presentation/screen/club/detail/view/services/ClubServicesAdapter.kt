/*
 * Feeds a RecyclerView with club service rows, inflating each row from one item layout and
 * wrapping it in a ClubDetailServiceItemViewHolder, which onBindViewHolder then expects by cast.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflateWithDefaults
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class ClubServicesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every view type gets the same layout, so viewType is ignored here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflateWithDefaults(R.layout.view_holder_club_detail_service_item)
        return ClubDetailServiceItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ClubDetailServiceItemViewHolder
        throw NullPointerException()
    }

    override fun getItemCount(): Int {
        throw NullPointerException()
    }
}
