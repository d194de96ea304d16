/*
 * Lists the activities of one training post in a nested RecyclerView: each assignment to items
 * replaces the whole list and redraws it, and each row shows the name, an icon loaded by the
 * injected ImageLoader and a details line built from duration and energy. Dependencies are
 * injected in init, so they exist before any row is bound.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The activities of a training post: icon, name and duration (and energy when known). */
class StreamItemActivitiesListItemAdapter : RecyclerView.Adapter<StreamItemActivitiesListItemAdapter.ViewHolder>() {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var durationFormatter: DurationFormatter

    /**
     * Every assignment redraws all rows with notifyDataSetChanged; no items are compared.
     */
    var items: List<StreamItem.PostActivity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        Injector.getApplicationComponent().injectStreamItemActivitiesListItemAdapter(this)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.stream_activity_icon)
        val name: TextView = view.findViewById(R.id.stream_activity_name)
        val details: TextView = view.findViewById(R.id.stream_activity_details)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_stream_item_activity, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        val seconds = item.durationSeconds
        // Splits whole seconds into hours, minutes and seconds: 3725 becomes 1, 2 and 5; 59
        // becomes 0, 0 and 59. Hours are not capped at 24.
        val duration = Duration(seconds / 3600, seconds / 60 % 60, seconds % 60, 0)
        val parts = mutableListOf<String>()
        // A duration or energy of zero or less is left out; with both the line reads the formatted
        // duration, a middle dot, then for example "450 kcal", and with neither the line is hidden
        // instead of left empty.
        if (seconds > 0) parts.add(durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.SHORT))
        if (item.kcal > 0) parts.add("${item.kcal} kcal")
        holder.details.text = parts.joinToString(" · ")
        holder.details.visibility = if (parts.isEmpty()) View.GONE else View.VISIBLE
        // Run on every bind so a recycled row gets the new item's icon; imageUrl may be null and
        // is passed as it is.
        imageLoader.loadImage(item.imageUrl).intoView(holder.icon)
    }

    override fun getItemCount(): Int = items.size
}
