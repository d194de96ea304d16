/*
 * Binds the group header row: name, member count in plural form, thumbnail and a description
 * capped at DESCRIPTION_LINES. After binding, a UiUpdateRunnable built on the description and the
 * holder is posted to the description view. DescriptionExpandingListener undoes the cap: it lifts
 * the line limit, removes the description's click listener and hides the more link.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.animation2.UiUpdateRunnable
import app.rx.dispatch.CallbackDispatcher
import velrato.android.common.extensions.setGone
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailHeaderItem
import velrato.android.virtuagym.presentation.screen.group.detail.presenter.GroupDetailPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Draws the group header. A description too long for its lines gets a "more" link that shows it
 * whole; the member count opens the members.
 */
class GroupDetailHeaderItemDelegateAdapter(
    private val presenter: GroupDetailPresenter,
    private val imageLoader: ImageLoader
) : ViewTypeDelegateAdapter {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /** Shows the whole description and drops the "more" link. */
    class DescriptionExpandingListener(private val viewHolder: ViewHolder) : (View) -> Unit {
        override fun invoke(view: View) {
            val description = viewHolder.itemView.findViewById<TextView>(R.id.group_description)
            // Int.MAX_VALUE lifts the line limit entirely.
            description.maxLines = Int.MAX_VALUE
            description.setOnClickListener(null)
            viewHolder.itemView.findViewById<View>(R.id.group_description_more).setGone()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_group_detail_header, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val group = (item as GroupDetailHeaderItem).group
        val view = holder.itemView
        view.findViewById<TextView>(R.id.group_name).text = group.name
        // memberCount is both the plural selector and the format argument, so 1 picks the singular
        // string and 12 picks the plural with "12".
        view.findViewById<TextView>(R.id.group_members).text =
            view.resources.getQuantityString(R.plurals.group_member_count, group.memberCount, group.memberCount)
        // A tap creates a CallbackDispatcher on the presenter and calls it with null.
        view.findViewById<View>(R.id.group_members).setOnClickListener { CallbackDispatcher(presenter).call(null) }
        imageLoader.loadThumbnail(group.imageUrl, ImageQualityPath.GROUP_THUMB_600_600)
            .errorResource(R.drawable.placeholder_group_small)
            .centerCrop()
            .intoView(view.findViewById<ImageView>(R.id.group_image))
        val description = view.findViewById<TextView>(R.id.group_description)
        // Reset on every bind because holders are recycled and an earlier expansion may have
        // lifted the limit.
        description.maxLines = DESCRIPTION_LINES
        description.text = group.description ?: ""
        // The more link starts hidden on each bind.
        view.findViewById<View>(R.id.group_description_more).setGone()
        // Posting defers the runnable until after this bind returns, through the view's message
        // queue.
        description.post(UiUpdateRunnable(description, holder as ViewHolder))
    }

    companion object {
        private const val DESCRIPTION_LINES = 3
    }
}
