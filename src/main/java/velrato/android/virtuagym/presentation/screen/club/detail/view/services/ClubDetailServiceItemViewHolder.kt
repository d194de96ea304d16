/*
 * Shows one service of the club detail by its name in the row's club_service_name text. The item's
 * icon address is not used here.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** A row of the club's services: the service's name. */
class ClubDetailServiceItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(item: ClubServiceItem) {
        itemView.findViewById<TextView>(R.id.club_service_name).text = item.name
    }
}
