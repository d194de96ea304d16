/*
 * Binds clients to rows with a name, a picture and a check mark. items and selection are plain
 * fields that the screen replaces and then notifies itself. Each row's click goes through
 * DispatchingClickListener with its ViewHolder, which carries the listener and the bound item.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click2.DispatchingClickListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.coach.client.select.model.CoachClientSelection
import velrato.android.virtuagym.presentation.screen.coach.client.select.model.SelectableCoachClientItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Client rows of the select-clients screen, with a check mark on the picked ones. The screen uses
 * it for the club's clients and for the row of picked clients above them.
 */
class SelectedCoachClientAdapter(
    private val imageLoader: ImageLoader,
    private val listener: Listener
) : RecyclerView.Adapter<SelectedCoachClientAdapter.ViewHolder>() {

    interface Listener {
        fun onItemClicked(item: SelectableCoachClientItem)
    }

    /**
     * Replaced wholesale by the screen, which calls notifyDataSetChanged afterwards; empty until
     * then.
     */
    var items: List<SelectableCoachClientItem> = emptyList()
    /**
     * A fresh empty selection until the screen sets the shared one, so no row is checked before
     * that.
     */
    var selection: CoachClientSelection = CoachClientSelection()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_select_coach_client, parent, false), listener)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Stored so a click on a recycled row reaches the client bound now, not the one it showed
        // before.
        holder.item = item
        holder.name.text = item.client.fullName
        imageLoader.loadImage(item.client.getProfilePictureUrl()).centerCrop().errorResource(R.drawable.ic_gender_neutral).intoView(holder.picture)
        // isSelected compares localMemberId, so a client shows checked in either list even when
        // the item objects differ; both branches run because rows are recycled.
        if (selection.isSelected(item)) holder.check.setVisible() else holder.check.setGone()
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View, val listener: Listener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set in onBindViewHolder; a row can only be tapped once it is bound.
         */
        lateinit var item: SelectableCoachClientItem

        val picture: ImageView = itemView.findViewById(R.id.client_picture)
        val name: TextView = itemView.findViewById(R.id.client_name)
        val check: ImageView = itemView.findViewById(R.id.client_check)

        init {
            itemView.setOnClickListener(DispatchingClickListener(this))
        }
    }
}
