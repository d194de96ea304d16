/*
 * Binds CoachClientListItem rows to a RecyclerView. The selection is kept in each item's selected
 * flag, so it lives in the item list and not in the adapter. Replacing items or switching
 * selection mode redraws the whole list. Each bind stores the item in its holder and gives the row
 * a ClickDispatcher built from the adapter and that holder.
 */
package velrato.android.virtuagym.presentation.adapter.clientlist.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import click.ClickDispatcher
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The coach's clients: picture, name and e-mail. With [selectionModeEnabled] a checkbox is shown
 * and a tap toggles it (see [ClickDispatcher] kind 4); otherwise a tap opens the client.
 */
class CoachClientListAdapter(
    private val imageLoader: ImageLoader,
    val listener: Listener
) : RecyclerView.Adapter<CoachClientListAdapter.ViewHolder>() {

    interface Listener {
        fun onItemClicked(item: CoachClientListItem)
        fun onItemSelectionChanged(item: CoachClientListItem)
    }

    var items: List<CoachClientListItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectionModeEnabled: Boolean = false
        set(value) {
            field = value
            // Leaving selection mode clears every flag first, so selectedItems is empty afterwards
            // and entering the mode again starts with nothing ticked.
            if (!value) items.forEach { it.selected = false }
            notifyDataSetChanged()
        }

    /**
     * Filters items on each read, so it reflects flags changed since the last bind.
     */
    val selectedItems: List<CoachClientListItem>
        get() = items.filter { it.selected }

    class ViewHolder(view: View, val listener: Listener) : RecyclerView.ViewHolder(view) {
        lateinit var item: CoachClientListItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_coach_client_list_item, parent, false), listener)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        val view = holder.itemView
        view.findViewById<TextView>(R.id.client_name).text = item.client.fullName
        view.findViewById<TextView>(R.id.client_email).apply {
            text = item.client.email ?: ""
            // The text is set to an empty string when the e-mail is null, so a recycled row shows
            // no old address; a null or empty e-mail also hides the line.
            visibility = if (item.client.email.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        imageLoader.loadImage(item.client.getProfilePictureUrl()).centerCrop()
            .intoView(view.findViewById<ImageView>(R.id.client_picture))
        view.findViewById<BrandAwareCheckBox>(androidx.appcompat.R.id.checkbox).apply {
            visibility = if (selectionModeEnabled) View.VISIBLE else View.GONE
            isChecked = item.selected
            // Not clickable, so a tap on the box goes to the row's click listener, and the tick
            // only changes when the row is bound again from item.selected.
            isClickable = false
        }
        // A new dispatcher is set on every bind, so the row always targets the holder whose item
        // was just assigned.
        view.setOnClickListener(ClickDispatcher(this, holder))
    }

    override fun getItemCount(): Int = items.size
}
